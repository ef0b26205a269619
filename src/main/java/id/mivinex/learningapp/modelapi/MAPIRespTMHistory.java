package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.model.ModelLayoutTanyaMarkChitChat;

import java.util.ArrayList;

/**
 * Description : History API Responder
 * <p>
 * Tag:ModelAPIResp.Success
 * </p>
 */
public class MAPIRespTMHistory extends ModelAPIResp.Success {

    /**
     * array : list questions
     */
    public ArrayList<ModelLayoutTanyaMarkChitChat.Self> questions;

}
