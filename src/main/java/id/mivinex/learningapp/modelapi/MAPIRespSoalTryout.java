/*
 * Lists previous try-out papers, each with its attempt status, marks, duration and four time
 * strings, plus the server time. currentTime starts empty and previous_test starts as an empty
 * list, so neither is null before values are set.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

public class MAPIRespSoalTryout extends ModelAPIResp.Success {
    public String currentTime="";
    public ArrayList<PreviousTest> previous_test=new ArrayList<>();
    /**
     * Non-static inner class, so each PreviousTest needs an enclosing MAPIRespSoalTryout instance.
     */
    public class PreviousTest{
        public String assign_auto_id;
        public String paper_id;
        public String paper_name;
        public String attempt_status;
        public String attempt_status_id;
        public String marks;
        /**
         * report_display_time is the one int among otherwise String values.
         */
        public int report_display_time;
        public String category_id;
        public String category_name;
        public String paper_start_time;
        public String paper_end_time;
        public String user_paper_start_time;
        public String user_paper_end_time;
        public String paper_duration;


        /**
         * These getters return the raw time strings passed through AppUtils.convertTimezone; the
         * fields themselves stay unchanged.
         */
        public String getPaperEndTime(){
            return AppUtils.convertTimezone(paper_end_time);
        }
        public String getPaperStartTime(){
            return AppUtils.convertTimezone(paper_start_time);
        }
        public String getUserPaperEndTime(){
            return AppUtils.convertTimezone(user_paper_end_time);
        }
        public String getUserPaperStartTime(){
            return AppUtils.convertTimezone(user_paper_start_time);
        }
    }
}
