/*
 * Extends ModelAPIResp.Success with bank, amount, expiry, message and auth fields; amount is a
 * boxed Integer, so it is null when not set.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespPaymentProses extends ModelAPIResp.Success {

	public String bank;
	public Integer amount;
	public String expired;
	public String message;
	public String auth_id;
	public String auth_qr;
	public String auth_url;
	public String accnbr;


}
