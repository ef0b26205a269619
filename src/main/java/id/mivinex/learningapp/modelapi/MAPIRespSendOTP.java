/*
 * Carries a single message string as the reply to sending a one-time code.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespSendOTP extends ModelAPIResp.Success {
    public String message;
};
