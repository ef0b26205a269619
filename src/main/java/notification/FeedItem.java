/*
 * A base feed entry whose type field selects the list row layout.
 */
package notification;

public class FeedItem
{
    public static final int TYPE_TEXT	    = 1;
    public static final int TYPE_ROW	    = 2;

    public int  type;
}
