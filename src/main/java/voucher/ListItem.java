/*
 * Base list row whose viewType field picks the row layout.
 */
package voucher;

public class ListItem {
    public int viewType;
}
