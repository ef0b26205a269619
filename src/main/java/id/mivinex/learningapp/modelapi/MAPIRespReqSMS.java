/*
 * Extends ModelAPIResp.Success with status and message Strings.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespReqSMS extends ModelAPIResp.Success {

	public String status;
	public String message;

}
