package id.mivinex.learningapp.modelapi;

/**
 * Description : ModelApi for Socket Session
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
@SuppressWarnings("unused")
public class MAPIRespSocketSession extends ModelAPIResp.Success {
    /**
     * string : message
     * object : data
     */



    public String message;
    public Data data;

    public static class Data {
        /**
         * Both flags default to false, so false cannot be told from missing.
         */
        public boolean status;
        public boolean isExist;
    }
}
