/*
 * Holds an upload result: an uploaded object whose image field is a list of strings.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MAPIRespUploadFile extends ModelAPIResp.Success {

    /**
     * object : uploaded
     */

    public Uploaded uploaded;

    public static class Uploaded {
        /**
         * array : image
         */

        public ArrayList<String> image;

    }

}
