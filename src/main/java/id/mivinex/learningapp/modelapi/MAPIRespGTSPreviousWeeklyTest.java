/*
 * Holds the previous weekly tests next to a currentTime string. Each PreviousTest keeps its paper
 * timing, marks, duration, category and attempt status as raw strings, and only the start time has
 * a converting getter.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

public class MAPIRespGTSPreviousWeeklyTest extends ModelAPIResp.Success {


    public String currentTime;
    public ArrayList<PreviousTest> previous_test;

    public class PreviousTest {
        public String assign_auto_id;
        public String paper_id;
        public String paper_name;
        public String paper_start_time;
        public String paper_end_time;
        public String marks;
        public String paper_duration;
        public String subject_id;
        public String category_id;
        public String category_name;
        public String attempt_status;
        public String attempt_status_id;
        public String isSelroLin;
        /**
         * user_paper_start_time and user_paper_end_time are typed Object, so their runtime type
         * depends on how the response is filled. Check it before casting.
         */
        public Object user_paper_start_time;
        public Object user_paper_end_time;
        /**
         * report_display_time is a boxed Integer and stays null when absent, so unboxing it in
         * arithmetic would throw.
         */
        public Integer report_display_time;


        /**
         * Passes paper_start_time through AppUtils.convertTimezone on every call and leaves the raw
         * field as received.
         */
        public String getPaperStartTime() {

            return AppUtils.convertTimezone(paper_start_time);
        }
    }
}
