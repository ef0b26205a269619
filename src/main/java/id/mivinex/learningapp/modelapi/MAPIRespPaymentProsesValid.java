/*
 * Extends ModelAPIResp.Success with a message plus auth QR and auth URL strings.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespPaymentProsesValid extends ModelAPIResp.Success {

	public String message;
	public String auth_qr;
	public String auth_url;


}
