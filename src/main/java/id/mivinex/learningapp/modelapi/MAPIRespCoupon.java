/*
 * Describes one coupon. The amounts use int and long, but minimum_cart_value is a String, so
 * comparing them requires parsing it first.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespCoupon extends ModelAPIResp.Success {
    public String Flagtype;
    public String code;
    public int coupon_amount;
    public int coupon_id;
    public String coupon_type;
    public long discounted_amount;
    public String message;
    public String minimum_cart_value;
    public String sub1;
    public String sub2;
    public String title;
}
