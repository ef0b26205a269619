package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * Description : ModelApi for Soal Upcoming Paper Listing
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
@SuppressWarnings("unused")
public class MAPIRespSoalUpcomingPaperListing extends ModelAPIResp.Success {

    /**
     * array : upcoming_test
     * string : currentTime
     * object : performance_info
     */
    public ArrayList<UpcomingTest> upcoming_test;
    /**
     * Kept as a string; parse it before comparing it with the paper start and end times.
     */
    public String currentTime;
    public PerformanceInfo performance_info;


    public static class UpcomingTest {
        /**
         * string : assign_auto_id
         * string : paper_id
         * string : paper_name
         * number : paper_question_count
         * string : paper_start_time
         * string : paper_end_time
         * string : paper_duration
         * string : attempt_status_id
         * string : attempt_status
         * string : paper_assign_time
         */
        public String assign_auto_id;
        public String paper_id;
        public String paper_name;
        /**
         * The only numeric field per test; it defaults to 0 unless filled.
         */
        public int paper_question_count;
        public String paper_start_time;
        public String paper_end_time;
        /**
         * Duration and times are strings and need parsing before arithmetic.
         */
        public String paper_duration;
        public String attempt_status_id;
        public String attempt_status;
        public String paper_assign_time;

    }

    public static class PerformanceInfo {
        /**
         * string : total_test_attempted
         * number : total_average_percentage
         * array : subjects_performance_info
         * string : percentage_title
         */
        public String total_test_attempted;
        /**
         * A float, while each subject_percentage is an int, so the average can carry a fraction
         * the subjects cannot.
         */
        public float total_average_percentage;
        /**
         * Null until filled, as is improve_area; check both before iterating.
         */
        public ArrayList<SubjectsPerformanceInfo> subjects_performance_info = null;
        public String percentage_title;

        public static class SubjectsPerformanceInfo {
            /**
             * string : subject_id
             * string : subject_name
             * string : subject_icon
             * string : color_code
             * number : subject_percentage
             * string : improve_status
             * array : improve_area
             * string : improve_message
             */
            public String subject_id;
            public String subject_name;
            public String subject_icon;
            public String color_code;
            public int subject_percentage;
            public String improve_status;
            public ArrayList<ImproveArea> improve_area = null;
            public String improve_message;

            public static class ImproveArea {
                /**
                 * string : chapter_id
                 * string : chapter_name
                 */
                public String chapter_id;
                public String chapter_name;

            }
        }
    }
}
