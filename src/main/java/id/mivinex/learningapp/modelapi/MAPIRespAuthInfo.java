/*
 * Models the user-info response: a numeric response_code and a UserDetails record. The record
 * holds profile, location, board, class and school fields and a list of board and class
 * preferences. MAPIRespAuthSend reuses all of it by extending this class.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespAuthInfo extends ModelAPIResp.Success {
    public int response_code;
    public UserDetails user_details;

    public static class UserDetails {
        public String address;
        /**
         * A separate field from boardId with its own key; setting one never fills the other.
         */
        public String boardIdboardId;
        public String boardId;
        public String boardName;
        public String city;
        public String city_area;
        public String city_area_id;
        public String classId;
        public String class_name;
        public String country;
        public String country_id;
        public String county_code;
        public String customBoardId;
        public String display_name;
        public String dob;
        public String email;
        public String firstName;
        public String gender;
        /**
         * The is_* flags are ints, so a value never assigned reads as 0 rather than null.
         */
        public int is_city_updated;
        public int is_password_created;
        public int is_tleProfile;
        public String mobile;
        public String postalcode;
        public String school_name;
        public String state;
        public String state_id;
        public String tab_barcode_url;
        public String tle_profileType;
        public String user_city_id;
        public String user_id;
        /**
         * Uses this file's UserPreferences type, which is distinct from
         * MAPIRespAuthLogin.Content.UserPreference even though the fields match.
         */
        public ArrayList<UserPreferences> user_preferences;
        public String user_type;
        public String username;

        public static class UserPreferences {
            public String boardId;
            public String board_name;
            public String board_type;
            public String classId;
            public String class_name;
        }
    }
}
