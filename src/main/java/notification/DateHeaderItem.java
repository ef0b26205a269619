/*
 * A TYPE_TEXT feed entry that carries one header string, such as a date.
 */
package notification;

public class DateHeaderItem extends FeedItem
{

    public DateHeaderItem()
    {
        type    = TYPE_TEXT;
    }

    public DateHeaderItem(String text)
    {
        this();
        this.text   = text;
    }

    public String   text;
}
