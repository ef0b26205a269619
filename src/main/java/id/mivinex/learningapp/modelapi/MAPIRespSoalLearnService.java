/*
 * Holds a status and a list of learning sessions, each with a title, details and video url, id and
 * icon; data starts null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalLearnService extends ModelAPIResp.Success {

    public String response_code;
    public String message;
    public String status;
    public ArrayList<Data> data = null;

    public static class Data {

        public String session_id;
        public String title;
        public String content_details;
        public String video_url;
        public String video_id;
        public String video_icon;

    }

}
