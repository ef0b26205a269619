/*
 * Models the reply to an app-start log call. It carries untyped user detail objects, a list of
 * grade-shift notices, the school details, a school-at-home batch record, and flags kept as
 * Strings. The nested classes are plain holders. The only logic is the constructor, which leaves
 * both lists empty. is_home_screen appears in both SchoolDetails and SchoolAtHome as separate
 * fields, so code must pick the right one.
 */
package id.mivinex.learningapp.modelapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MAPIRespLogAppInvoke extends ModelAPIResp.Success {

    /**
     * The elements are typed Object, so their runtime type depends on the parsed value and needs
     * checking before a cast.
     */
    public ArrayList<Object> emscc_user_details = new ArrayList<>();
    /**
     * Starts as an empty list, and the constructor sets it empty again, so a new instance begins
     * with no null lists.
     */
    public ArrayList<ShiftGradeDetails> shift_grade_details = new ArrayList<>();
    public SchoolDetails school_details;
    public String is_city_updated;
    public String message;
    public SchoolAtHome school_at_home;

    public static class SchoolDetails {

        public String go_to_school_info;
        public String school_id;
        public String affiliation;
        public String school_name;
        public String is_home_screen;
        public String board_id;
        public String section_id;
        public String section;
        public String school_emblem_url;
        public String class_id;
        public String is_registered_school_student;
        public String school_address;
        public String teams_user_name;

        public String teams_user_password;
        @SerializedName("class")
        public String _class;

    }

    public static class SchoolAtHome {
        public String is_display_status;
        public String batch_id;
        public String home_section_id;
        public String total_allowed_switch;
        public String batch_start_msg;
        public String user_package_id;
        public String batch_language;
        public String batch_validation;
        public String batch_switch_count;
        public String batch_state;
        public String home_section_name;
        public String home_school_id;
        public String is_home_screen;
    }

    public static class ShiftGradeDetails {
        public String next_class;
        public String notification_id;
        public String package_id;
        public String notification_text;
        public String class_id;
        public String subject_count;
        public String displaygrade_popup;
        public String custom_board_id;
    }

    /**
     * status and is_force_update are primitive ints, so they read 0 when not set.
     */
    public static class AppVersionDetails {
        public int status;
        public String version_publish_date;
        public String version_details;
        public String message;
        public String title;
        public int is_force_update;
    }

    /**
     * Runs after the field initializers and assigns fresh empty lists to both list fields.
     */
    public MAPIRespLogAppInvoke() {
        emscc_user_details = new ArrayList<>();
        shift_grade_details = new ArrayList<>();
    }
}
