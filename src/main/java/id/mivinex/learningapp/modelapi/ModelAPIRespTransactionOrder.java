/*
 * Order response with order id and invoice URL; the one-argument constructor builds a result
 * locally from an order id alone.
 */
package id.mivinex.learningapp.modelapi;

public class ModelAPIRespTransactionOrder extends ModelAPIResp.Success {
    public String order_id;
    public String invoice_url;

    public ModelAPIRespTransactionOrder() {
    }

    public ModelAPIRespTransactionOrder(String order_id) {
        this.order_id = order_id;
    }
}
