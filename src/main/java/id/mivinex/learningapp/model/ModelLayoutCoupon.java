/*
 * Describes a coupon request by package id and total amount. Its package kind defaults to REGULAR,
 * and it has an optional child user id.
 */
package id.mivinex.learningapp.model;

public class ModelLayoutCoupon {

    public enum CouponPackage {
        REGULAR, COIN
    }

    public String packageId;
    public double totalAmount;
    public String childUserId;
    /**
     * REGULAR is the default, so the two-argument constructor yields a regular package. Passing
     * null as the type to the other constructors replaces it with null.
     */
    public CouponPackage type = CouponPackage.REGULAR;

    public ModelLayoutCoupon(String packageId, double totalAmount) {
        this.packageId = packageId;
        this.totalAmount = totalAmount;
    }

    public ModelLayoutCoupon(String packageId, double totalAmount, CouponPackage type) {
        this.packageId = packageId;
        this.totalAmount = totalAmount;
        this.type = type;
    }

    public ModelLayoutCoupon(String packageId, double totalAmount, CouponPackage type, String childUserId) {
        this.packageId = packageId;
        this.totalAmount = totalAmount;
        this.type = type;
        this.childUserId = childUserId;
    }
}
