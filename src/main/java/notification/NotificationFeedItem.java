/*
 * A TYPE_ROW feed entry that wraps one notification from the API response; the wrapping
 * constructor chains to the one that sets the type.
 */
package notification;

import id.mivinex.learningapp.modelapi.MAPIRespNotification;

public class NotificationFeedItem extends FeedItem
{
    public NotificationFeedItem()
    {
        type    = TYPE_ROW;
    }

    public NotificationFeedItem(MAPIRespNotification.Embedded.Notifications item)
    {
        this();

        this.notification   = item;
    }

    public MAPIRespNotification.Embedded.Notifications    notification;
}
