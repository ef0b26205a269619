/*
 * List row carrying a date header label, marked with view type 1.
 */
package notification;

public class DateHeaderItem2 extends ListItem {
    public String text;

    public DateHeaderItem2() {
        this.viewType = 1;
    }

    public DateHeaderItem2(String text) {
        this();
        this.text = text;
    }
}
