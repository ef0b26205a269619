/*
 * Holds the single order_id String returned for an order.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespP2POrder extends ModelAPIResp.Success{

    public String order_id;

}
