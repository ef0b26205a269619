/*
 * Server reply with a boxed status, which is null when absent, and a message.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRegisterOTP extends ModelAPIResp.Success {

    public Integer status;
    public String message;
}
