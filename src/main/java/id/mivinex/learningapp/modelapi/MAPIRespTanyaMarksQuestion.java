package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.model.ModelLayoutTanyaMarkChitChat;

import java.util.ArrayList;

/**
 * Description : Get Question List from User
 */
@SuppressWarnings("unused")
public class MAPIRespTanyaMarksQuestion extends ModelAPIResp.Success {

    /**
     * array : question message base model
     */

    public ArrayList<ModelLayoutTanyaMarkChitChat.Base> questions;
}
