/*
 * Holds a performance report: an overall average with a title and attempt count, then one entry
 * per subject with its percentage, display values and a list of chapters to improve. Every list
 * starts empty rather than null, and the nested types are plain public fields with no logic.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * POJO class to maintain response of get performance info
 */
public class MAPIRespSoalPerformanceReport extends ModelAPIResp.Success {
    public PerformanceInfo performance_info_obj = new PerformanceInfo();

    public static class PerformanceInfo {
        public float total_average_percentage;
        public String percentage_title;
        public int total_test_attempted;
        public ArrayList<SubjectsPerformanceInfo> subjects_performance_info = new ArrayList<>();

        /**
         * Non-static inner class, so every instance is tied to an enclosing PerformanceInfo, and
         * ImproveArea is in turn tied to one of these.
         */
        public class SubjectsPerformanceInfo {
            public String improve_message,
                color_code, subject_icon;
            public float subject_percentage;
            public String subject_name;
            public int subject_id;
            public String improve_status;
            public MAPIRespSoalChapterAndTopicList mapiRespSoalChapterAndTopicList;
            public ArrayList<ImproveArea> improve_area = new ArrayList<>();

            public class ImproveArea {
                public String chapter_name;
                public String chapter_id;
            }
        }
    }

    public static class BlankPerformanceInfo {
        /**
         * Raw ArrayList, so elements come out as Object and need a cast before use.
         */
        public ArrayList performance_info;
    }
}
