/*
 * Carries the paper type, a message and the assign id after a paper is submitted.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespSoalPaperSubmit extends ModelAPIResp.Success {

    public String paper_type;
    public String message;
    public String assign_auto_id;

}
