/*
 * Extends ModelAPIResp.Success with just an auth id and an auth URL string.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespPaymentProsesCCV extends ModelAPIResp.Success {

	public String auth_id;
	public String auth_url;


}
