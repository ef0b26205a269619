/*
 * Carries the reply to a password-reset request: a message, an integer mode, and SMS and WhatsApp
 * delivery details held as strings.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespSMSForgetPassword extends ModelAPIResp.Success {
    public String message;
    public int mode;
    public String sms;
    public String smsserver;
    public String wa_smsserver;
    public String wa_message;
    public String wa_content;
    public String wa_link;
}
