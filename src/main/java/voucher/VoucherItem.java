/*
 * List row with no data, tagged with view type 2.
 */
package voucher;

public class VoucherItem extends ListItem {
    public VoucherItem() {
        this.viewType = 2;
    }
}
