/*
 * Carries upcoming try-out tests, a performance summary and the server time. The summary holds an
 * overall average, title and attempt count plus per-subject entries with display values, start and
 * end times and an improve_area list of Object. Upcoming tests expose start and end times
 * converted with AppUtils.convertTimezone through getters.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

public class MAPIRespSoalTryoutChapter extends ModelAPIResp.Success {
    public ArrayList<UpcomingTest> upcoming_test;
    public PerformanceInfo performance_info_obj;
    public String currentTime;
    /**
     * Same top-level values as MAPIRespSoalPerformanceReport.PerformanceInfo, but subject entries
     * here keep subject_percentage and subject_id as String.
     */
    public static class PerformanceInfo {
        public float total_average_percentage;
        public String percentage_title;
        public int total_test_attempted;

        /**
         * Inner class, so each entry needs an enclosing PerformanceInfo.
         */
        public class SubjectsPerformanceInfo {
            public String titile_tryout;
            public String subject_name;
            public String color_code;
            public String improve_message;
            public String subject_percentage;
            public String subject_id;
            public String subject_icon;
            public String improve_status;

            public String paper_start_time;

            public String paper_end_time;
            public ArrayList<Object> improve_area;
        }
        /**
         * Starts as an empty list, while upcoming_test and performance_info_obj start null.
         */
        public ArrayList<SubjectsPerformanceInfo> subjects_performance_info=new ArrayList<>();
    }

    /**
     * Named only as the element type of an unfilled list in SubjectTryoutFragment2; no member is read.
     */
    public static class PaperHistory {
    }

    public static class UpcomingTest {
        public String paper_name;
        public String paper_id;
        public String attempt_status;
        public String attempt_status_id;
        /**
         * paper_question_count is the only int here; duration and assign time are String.
         */
        public int paper_question_count;
        public String paper_duration;
        public String paper_assign_time;
        public String assign_auto_id;
        public String paper_start_time;
        public String paper_end_time;
        /**
         * Returns the times passed through AppUtils.convertTimezone and keeps the raw fields as
         * they are.
         */
        public String getPaperEndTime(){
            return AppUtils.convertTimezone(paper_end_time);
        }
        public String getPaperStartTime(){
            return AppUtils.convertTimezone(paper_start_time);
        }



    }
}
