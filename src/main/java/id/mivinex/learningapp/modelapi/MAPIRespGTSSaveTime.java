/*
 * Holds a message together with the assign_auto_id and res_auto_id strings returned in this
 * response.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespGTSSaveTime extends ModelAPIResp.Success {
    public String message;
    public String assign_auto_id;

    public String res_auto_id;
}
