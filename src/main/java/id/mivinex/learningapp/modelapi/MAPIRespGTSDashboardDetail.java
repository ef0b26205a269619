/*
 * Holds the dashboard response as plain public fields, with no logic of its own. Top-level flags,
 * headings, counts and mode strings sit beside nested objects for progress, NTSE links, school
 * details and a school-at-home block. It also carries lists of feedback parameters, recently
 * studied entries and most-watched videos. Nothing is computed or converted here, so every value
 * reaches callers exactly as it was filled in.
 */
package id.mivinex.learningapp.modelapi;

import java.util.List;

public class MAPIRespGTSDashboardDetail extends ModelAPIResp.Success {

    public Integer response_code;
    public String message;
    /**
     * The flags come in mixed types. is_header_visible, is_footer_visible and the other Integer
     * flags are boxed and stay null when absent, so unboxing them in a condition throws.
     * is_school_reports_available and is_parent_test_available are Strings and must be compared as
     * text.
     */
    public Integer is_header_visible;
    public String header_heading;
    public String header_description;
    public Integer is_footer_visible;
    public String footer_heading;
    public String is_school_reports_available;
    public String is_parent_test_available;
    public Integer mct_remaining_count;
    public Integer quiz_challenge_this_week_attempted_count;
    public String competency_level;
    public String page_open_mode;
    public String subscribrd_subjects;
    public UserSelectedSubject user_selected_subject;
    public String user_stream_name;

    public Integer popup_value;

    public Integer is_interactive_banner_enable;

    public SubjectStreamData subject_stream_data;

    public Integer is_ntse_enable;

    public NtseeDetails ntsee_details;

    public MyProgress my_progress;

    /**
     * The list fields start as null rather than empty, so a reader must check for null before
     * iterating. recently_studied holds untyped Object entries that need a type check before a
     * cast.
     */
    public List<FeedbackParam> feedback_params = null;

    public List<Object> recently_studied = null;

    public List<MostWatchedVideo> most_watched_video = null;

    public SchoolAtHome school_at_home;

    public SchoolDetails school_details;

    public class FeedbackParam {
        public String feedback_title;
    }

    public class MostWatchedVideo {
        public String id;
        public String title;
        public String url;
        public String status;
        public String created_date;
        public String updated_date;
        public String chapter_id;
        public String item_type;
        public String content_id;
        public String subject_id;
        public String service_id;
        public String icon_path;
        public String chapter_name;
        public String topic_name;
        public String subject_name;
        public String lpt_status;
        public String service_name;
        public String class_id;
        /**
         * total_count and watch_count are Strings, so counting, summing or sorting by them needs
         * parsing first.
         */
        public String total_count;
        public String watch_count;
    }

    public class NtseeDetails {
        public String ntsee_web_url;

        public String ntse_web_url_more;
    }

    public class MyProgress {
        public Integer total_tests;
        public Integer total_correct;
        public Integer total_incorrect;
        public Integer total_skipped;
        public Integer overall_progress;
    }

    public class SchoolDetails {
        public String school_id;
        public String school_name;
        public String school_address;
        /**
         * The leading underscore is needed because class is a reserved word in Java and cannot
         * name a field.
         */
        public String _class;
        public String section;
        public String affiliation;
        public String section_id;
        public String school_emblem_url;
        public String is_registered_school_student;
        public String go_to_school_info;
    }

    public class SchoolAtHome {
        public Integer is_display_status;
        public String batch_start_msg;
        public String batch_language;
        public String user_package_id;
        public Integer batch_switch_count;
        public Integer total_allowed_switch;
        public Integer home_school_id;
        public String home_section_name;
        public String home_section_id;
    }

    /**
     * This class declares no fields, so a value in user_selected_subject carries no readable data.
     */
    public class UserSelectedSubject {
    }

    public class SubjectStreamData {

        public String keys;
    }
}
