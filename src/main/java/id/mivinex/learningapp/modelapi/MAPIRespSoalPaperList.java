/*
 * Holds a list of papers, each with year, set, limits, progress, subject display details and
 * playlist position; paper_list starts empty, not null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalPaperList extends ModelAPIResp.Success {

    public String response_code;
    public String message;
    public ArrayList<PaperList> paper_list = new ArrayList<>();

    public static class PaperList {

        public String paper_id;
        public String year;
        public String set;
        public String max_marks;
        public String max_time;
        public int access_status;
        public int paperType;
        public String instruction;
        public String question_answered;
        public String marks_obtained;
        public String Subject_id;
        public int total_question;
        public String subject_icon;
        public String subject_name;
        public String color_code;
        public int playlist_id;
        public int position;
        public int essay;
        public String paper_title;

        /**
         * Leaves every int at 0 and every string null.
         */
        public PaperList() {
        }

        /**
         * Sets only essay and paper_title, so every other field keeps its default.
         */
        public PaperList(int essay, String paper_title) {
            this.essay = essay;
            this.paper_title = paper_title;
        }


    }

}
