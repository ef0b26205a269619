/*
 * Holds upcoming tests and a currentTime string. The getters on the response and on each
 * UpcomingTest pass time strings through AppUtils.convertTimezone on every call and leave the
 * fields raw, so reading a field directly bypasses the conversion.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

public class MAPIRespGTSUpcomingPaperList extends ModelAPIResp.Success {


    public String currentTime;
    public ArrayList<UpcomingTest> upcoming_test;


    /**
     * Passes currentTime through AppUtils.convertTimezone on each call and leaves the field raw.
     */
    public String getCurrentTime() {
        return AppUtils.convertTimezone(currentTime);
    }

    public class UpcomingTest {
        public String assign_auto_id;
        public String paper_id;
        public String paper_name;
        public String paper_duration;
        public String paper_start_time;
        public String paper_end_time;
        public String paper_question_count;
        public String subject_id;
        public String attempt_status;
        public String attempt_status_id;
        public String paper_assign_time;
        public String isSelroLin;

        /**
         * Converts paper_end_time the same way as getPaperStartTime; paper_assign_time has no
         * converting getter and is read raw.
         */
        public String getPaperEndTime() {
            return AppUtils.convertTimezone(paper_end_time);
        }

        public String getPaperStartTime() {
            return AppUtils.convertTimezone(paper_start_time);
        }

    }
}
