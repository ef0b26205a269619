package id.mivinex.learningapp.modelapi;

/**
 * Description : ModelApi for Upload Homework
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
@SuppressWarnings("unused")
public class MAPIRespUploadHomework extends ModelAPIResp.Success {

    /**
     * The only field; null unless filled.
     */
    public String message;


}
