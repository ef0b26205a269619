/*
 * Form sending a coin amount as a long under the JSON key "coin".
 */
package id.mivinex.learningapp.modelapi.form;

import com.google.gson.annotations.SerializedName;

public class FormGETCoinInquiry extends FormBase {
    @SerializedName("coin")
    public final long coinAmount;

    public FormGETCoinInquiry(long coinAmount) {
        this.coinAmount = coinAmount;
    }
}
