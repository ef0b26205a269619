/*
 * List row holding a title string, tagged with view type 1.
 */
package voucher;

public class HeaderItem extends ListItem {
    public String title;

    public HeaderItem(String title) {
        this.title = title;
        this.viewType = 1;
    }
}
