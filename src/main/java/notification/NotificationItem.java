/*
 * List row wrapping one notification, marked with view type 2 so the adapter uses the notification
 * row layout.
 */
package notification;

import id.mivinex.learningapp.modelapi.MAPIRespNotification;

public class NotificationItem extends ListItem {
    public MAPIRespNotification.Embedded.Notifications notification;

    public NotificationItem() {
        this.viewType = 2;
    }

    public NotificationItem(MAPIRespNotification.Embedded.Notifications notification) {
        this();
        this.notification = notification;
    }
}
