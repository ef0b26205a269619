/*
 * Adds an order id, read from the JSON key order_id through @SerializedName, to ModelAPITanyaResp.
 */
package id.mivinex.learningapp.modelapi;

import com.google.gson.annotations.SerializedName;

public class MAPIRespCoinTopUpRequest extends ModelAPITanyaResp<ModelAPIRespTransactionOrder> {
    @SerializedName("order_id")
    public int orderId;
}
