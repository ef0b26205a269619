/*
 * Holds an int mode, which defaults to 0, together with message and SMS strings and a separate
 * group of wa_ strings.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespRequestRegisterSMS extends ModelAPIResp.Success {

	public int mode;
	public String message;
	public String smsserver;
	public String sms;
	public String wa_smsserver;
	public String wa_message;
	public String wa_content;
	public String wa_link;

}
