/*
 * Carries a response code and message; PaperList describes one paper with every value, even time
 * and marks, kept as text.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespSoalPracticeList extends ModelAPIResp.Success {
    public String response_code;
    public String message;

    /**
     * Non-static inner class, so creating one needs an enclosing instance.
     */
    public class PaperList {
        public int playlistId;
        public String set;
        public String instruction;
        public String paperTitle;
        public String paperId;
        public String maxTime;
        public String year;
        public String maxMarks;
    }
}
