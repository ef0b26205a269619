/*
 * Models the login response: a message, a response_code and a Content record. The record holds the
 * signed-in user's profile, session_id, token, board and class choices, and preferences.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * Its Content is read back through SavingsBank.getUser().content when MAPIReqUpdateProgress is
 * built.
 */
public class MAPIRespAuthLogin extends ModelAPIResp.Success {
    /**
     * If this is null when stored, building MAPIReqUpdateProgress throws, since that constructor
     * reads it without a check.
     */
    public Content content;
    public String message;
    public int response_code;

    public static class Content {
        public String address;
        public int avtar_id;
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
        /**
         * MAPIReqUpdateProgress sends this value as board_id, not boardId, and hashes it into its
         * checksum.
         */
        public String customBoardId;
        public String display_name;
        public String dob;
        public String email;
        public String firstName;
        public String gender;
        public int is_city_updated;
        public int is_password_created;
        public int is_tleProfile;
        public String mobile;
        public String parent_phone;
        public String parents_name;
        public String parents_phone;
        public String postalcode;
        public String pwdl;
        public String school_name;
        public String session_id;
        public String state;
        public String state_id;
        public String tab_barcode_url;
        public String tle_profileType;
        public String token;
        public String user_city_id;
        /**
         * Sent as user_id by MAPIReqUpdateProgress and placed first in its checksum input.
         */
        public String user_id;
        public String user_photo;
        /**
         * The element type is this class's UserPreference, separate from the same-shaped
         * MAPIRespAuthInfo.UserDetails.UserPreferences.
         */
        public ArrayList<UserPreference> user_preferences;
        public String user_type;
        public String username;

        public static class UserPreference {
            public String boardId;
            public String board_name;
            public String board_type;
            public String classId;
            public String class_name;
        }
    }
}
