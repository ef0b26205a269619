/*
 * Holds a subject dashboard: header and footer text with int visibility values, content sections
 * listing subjects and most-watched videos, sequence groups, paging, progress counts and a friend
 * list. Content and Subject are static, but the other seven nested types are inner classes, so
 * creating one needs an enclosing dashboard instance. challenge_id starts as an empty string,
 * while every other reference field starts null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;
import java.util.List;

public class MAPIRespSoalSubjectDasboard extends ModelAPIResp.Success {
    public String header_heading;
    public String header_description;
    public String footer_heading;
    /**
     * Visibility and enable values are int rather than boolean, so checks compare numbers.
     */
    public int is_header_visible;
    public int is_footer_visible;
    public String page_open_mode;
    public int popup_value;
    public int is_ntse_enable;
    public String competency_level;
    /**
     * Typed Object, so the runtime type depends on the response and needs checking before use.
     */
    public Object user_stream_name;
    public List<LptSequence> lpt_sequence;
    public String message;
    public ArrayList<Content> content;
    public List<Object> interactive_video_details;
    public NtseeDetails ntsee_details;
    public int is_interactive_banner_enable;
    public Page page;
    public MyProgress my_progress;
    public MAPIRespQuizFriendList.FriendList friendList;

    /**
     * Declares no fields, so an instance carries no data.
     */
    public class UserSelectedSubject {

    }

    public class SubjectStreamData {
        public String keys;

    }

    public static class Content {

        public String id;
        public String header_bg;
        public String title;
        public String url_icon;
        public ArrayList<Subject> subjects;
        public List<MostWatchedVideo> most_watched_video;
        public SubjectStreamData subjectStreamData;
        public UserSelectedSubject user_selected_subject;

        /**
         * Subject declares a two-argument constructor, so Java adds no no-arg constructor; code
         * that creates one directly must pass an id and a name.
         */
        public static class Subject {

            public String subject_id;
            public String subject_name;
            public String color;
            public String icon_lpt;
            public String icon;
            public int is_Lesson_available;
            public int is_Animation_available;
            public int is_Practice_Paper_available;
            public int is_QnA_available;
            public int is_NCERT_SOLUTIONS_available;
            public int is_Adaptive_test_available;
            public int is_mcq_available;
            public int total_progress;
            public int total_video;
            public int optional_id;
            public int is_optional;
            public String is_purchase;
            public List<Object> chapter_list;

            /**
             * Sets only id and name; every other field keeps its default of 0 or null.
             */
            public Subject(String subject_id, String subject_name) {
                this.subject_id = subject_id;
                this.subject_name = subject_name;
            }

        }

    }

    /**
     * Inner class of the dashboard, not of Content, even though Content holds the list of these.
     */
    public class MostWatchedVideo {
        public String service_id;
        public String service_name;
        public String subject_id;
        public String subject_name;
        public String class_id;
        public String content_id;
        public String chapter_name;
        public String chapter_id;
        public String lpt_status;
        public String watch_count;
        public String url;
        public String total_count;
        public String icon_path;
        /**
         * These fields are Object, so their runtime type depends on the response.
         */
        public Object title;
        public Object service_icon;
        public Object created_date;
        public Object group_name;
        public Object group_color;
        public Object topic_name;
        public Object subject_count;

    }

    public class NtseeDetails {
        public String ntsee_web_url;
        public String ntse_web_url_more;

    }

    public class Page {
        public String start;
        public String offset;

    }

    public class LptSequence {
        public String order;
        public String dashboard_group_id;
        public String group_name;
        public String group_color;
        public String product_board_id;

    }

    public class MyProgress {
        public int total_tests;
        public int total_correct;
        public int total_incorrect;
        public int total_skipped;
        public int overall_progress;


    }
    /**
     * Initialised to an empty string, so it stays non-null until something assigns null.
     */
    public String challenge_id = "";
}
