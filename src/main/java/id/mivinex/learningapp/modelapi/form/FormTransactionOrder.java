/*
 * Form for placing an order: a numeric package id and a coupon id string, serialized as id_package
 * and id_coupon.
 */
package id.mivinex.learningapp.modelapi.form;

import com.google.gson.annotations.SerializedName;

public class FormTransactionOrder extends FormBase {

    @SerializedName("id_package")
    public final int idPackage;

    @SerializedName("id_coupon")
    public final String idCoupon;

    /**
     * A null id_coupon is left out of the JSON under default Gson settings.
     */
    public FormTransactionOrder(int id_package, String id_coupon) {
        this.idPackage = id_package;
        this.idCoupon = id_coupon;
    }
}
