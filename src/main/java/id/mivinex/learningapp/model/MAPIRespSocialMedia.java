/*
 * A response shape with an int output, a message and a Detail payload, built on
 * ModelAPIResp.Success.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

public class MAPIRespSocialMedia extends ModelAPIResp.Success {

    public int output;
    public Detail data;
    public String message;

    /**
     * Adds name, email and picture strings on top of the fields inherited from MAPIRespAuthLogin.
     */
    public static class Detail extends MAPIRespAuthLogin{
        public String name;
        public String email;
        public String picture;
    }
}
