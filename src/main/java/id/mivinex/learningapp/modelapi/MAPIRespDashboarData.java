/*
 * Models the dashboard response: content sections with most-watched videos and subjects, the
 * user's progress summary, a page cursor and some top-level values. The two progress getters turn
 * stored float percentages into whole ints.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespDashboarData extends ModelAPIResp.Success {
    public String competency_level;
    public ArrayList<Content> content;
    public Progress my_progress;
    public Page page;
    public int popup_value;
    public String user_stream_name;

    public static class Content {
        public String id;
        public ArrayList<MostWatchedVideo> most_watched_video;
        public ArrayList<Subject> subjects;
        public String title;

        public static class MostWatchedVideo {
            public String chapter_id;
            public String chapter_name;
            public String class_id;
            public String content_id;
            public String created_date;
            public String group_color;
            public String group_name;
            public String icon_path;
            public String lpt_status;
            public String service_icon;
            public String service_id;
            public String service_name;
            public String subject_count;
            public String subject_id;
            public String subject_name;
            public String title;
            public String topic_name;
            public String total_count;
            public String url;
            public String watch_count;
        }

        public static class Subject {
            public ArrayList<ChapterList> chapter_list;
            public String color;
            public String icon;
            public String icon_lpt;
            /**
             * The is_*_available flags are ints, while is_purchase below is a String, so each
             * needs its own kind of check.
             */
            public int is_Adaptive_test_available;
            public int is_Animation_available;
            public int is_Lesson_available;
            public int is_NCERT_SOLUTIONS_available;
            public int is_Practice_Paper_available;
            public int is_QnA_available;
            public int is_mcq_available;
            public int is_optional;
            public String is_purchase;
            public String subject_id;
            public String subject_name;
            /**
             * Kept as a float; getTotalProgress returns the whole-number form.
             */
            public float total_progress;
            public int total_video;

            public static class ChapterList {
            }

            public int getTotalProgress() {
                // Math.floor before the cast always rounds down: 67.9 gives 67 and -0.5 gives -1,
                // where a plain cast would give 0. NaN gives 0, and values beyond the int range
                // clamp to its limits.
                return (int) Math.floor(this.total_progress);
            }
        }
    }

    public static class Page {
        public int offset;
        public int start;
    }

    public static class Progress {
        public float overall_progress;
        public int total_correct;
        public int total_incorrect;
        public int total_skipped;
        public int total_tests;

        public int getOverallProgress() {
            // Uses the same rounding as getTotalProgress, applied to overall_progress.
            return (int) Math.floor(this.overall_progress);
        }
    }
}
