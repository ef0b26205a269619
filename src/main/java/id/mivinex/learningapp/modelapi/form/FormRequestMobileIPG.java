package id.mivinex.learningapp.modelapi.form;

import com.google.gson.annotations.SerializedName;

public class FormRequestMobileIPG extends FormBase {

    @SerializedName("cost_prev")
    public final String costPrev;

    @SerializedName("pickup_curr")
    public final String pickupCurr;

    @SerializedName("category_code")
    public final String categoryCode;

    @SerializedName("vendor")
    public final String vendor;

    @SerializedName("code")
    public final String code;

    @SerializedName("cost_curr")
    public final String costCurr;

    @SerializedName("order_id")
    public final String orderId;

    @SerializedName("name")
    public final String name;

    @SerializedName("mobile")
    public final String mobile;

    @SerializedName("email")
    public final String email;

    @SerializedName("source")
    public final String source;

    /**
     * The keys are the names the caller gives its values (the package id as cost_prev, the
     * payable amount as cost_curr); the server's own names are not in the code.
     */
    public FormRequestMobileIPG(String cost_prev, String pickup_curr, String category_code,
                                String vendor, String code, String cost_curr, String order_id,
                                String name, String mobile, String email, String source) {
        this.costPrev = cost_prev;
        this.pickupCurr = pickup_curr;
        this.categoryCode = category_code;
        this.vendor = vendor;
        this.code = code;
        this.costCurr = cost_curr;
        this.orderId = order_id;
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.source = source;
    }
}
