/*
 * Carries a response code, a message and the list of practice papers, each a PaperList whose time,
 * marks and year are kept as String.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalPracticeService extends ModelAPIResp.Success {
    public String response_code;
    public String message;
    public ArrayList<PaperList> paper_list;

    public static class PaperList {
        public int playlistId;
        public String set;
        public String instruction;
        public String paper_title;
        public String paper_id;
        public String max_time;
        public String year;
        public String max_marks;
    }
}
