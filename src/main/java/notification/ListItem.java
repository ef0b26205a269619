/*
 * Base list row whose viewType selects the adapter's layout and holder.
 */
package notification;

public class ListItem {
    public int viewType;
}
