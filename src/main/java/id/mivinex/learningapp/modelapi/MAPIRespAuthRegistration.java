/*
 * Carries only a message and a numeric response_code beyond the shared success type.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespAuthRegistration extends ModelAPIResp.Success {
    public String message;
    public int response_code;
}
