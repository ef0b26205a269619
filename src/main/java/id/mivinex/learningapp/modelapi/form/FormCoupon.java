/*
 * Form sending a coupon code under the JSON key "code".
 */
package id.mivinex.learningapp.modelapi.form;

import com.google.gson.annotations.SerializedName;

public class FormCoupon extends FormBase {
    @SerializedName("code")
    public final String couponCode;

    public FormCoupon(String couponCode) {
        this.couponCode = couponCode;
    }

}
