/*
 * Holds batch data for a class and user: ids, a switch count, a mode with two named constants,
 * guideline texts, a list of BatchData with weekly time tables, and several untyped lists. Each
 * BatchData has its own mode and a list of TimeTable entries, each holding a day index and the
 * Timing rows for that day.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSAHBatchDetails extends ModelAPIResp.Success {
    /**
     * The mode fields are ints that start at 0, which equals MODE_TRIAL, so an instance whose mode
     * was never set reads as MODE_TRIAL.
     */
    public final static int MODE_TRIAL = 0;
    public final static int MODE_SWITCH = 1;

    /**
     * response_code is a String here but an int in MAPIRespSAHBatchCount.
     */
    public String response_code;
    public String  class_id;
    public String  user_id;
    public String  board_id;
    public String total_batch_switched;
    public String school_id;

    public String message;
    public int mode;
    public String non_recurring_guideline;
    public String server_date;

    public ArrayList<BatchData> batch_data;
    /**
     * These are raw ArrayList types: elements come back as Object and need a cast, and the
     * compiler cannot check what is added.
     */
    public ArrayList batch_switch_reasons;
    public ArrayList foundation_info;
    public ArrayList faculty_details;
    public ArrayList dummy_live_classes;

    public ArrayList<BatchSwitchGuidelines> batch_switch_guidelines;

    public static class BatchSwitchGuidelines{
        public String  message;
    }

    public static class BatchData{
        /**
         * This mode is separate from the outer mode field; no code here links the two.
         */
        public int mode;
        public String  batch_id;
        public String  per_session_duration_mins;
        public String  total_sessions_per_week;
        public String  days;
        public String  frequency_of_classes;
        public String  subjects;
        public String  section_end_date;
        public String  batch_language;
        public String  is_filling_fast;

        public String  home_school_id;
        public String  home_section_id;
        public String  home_section_name;

        public String batch_start_msg;
        public ArrayList<TimeTable> time_table;
        public static class TimeTable{
            /**
             * day_index is a String, so comparing two indexes compares text, e.g. "10" sorts
             * before "2".
             */
            public String  day_index;
            public ArrayList<Timing> timings;
            public static class Timing{
                public String  subject;
                public String  class_start_time;
                public String  class_end_time;
            }
        }
    }


}
