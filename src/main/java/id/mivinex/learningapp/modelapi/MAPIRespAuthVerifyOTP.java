/*
 * Models the OTP-check reply: message and response code, a subscription message and status, a
 * UserDetails profile, and a request field typed as MAPIReqAuthVerifyOTP.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespAuthVerifyOTP extends ModelAPIResp.Success {
    public String message;
    /**
     * Stored as given; nothing in this class reads from it.
     */
    public MAPIReqAuthVerifyOTP request;
    public int response_code;
    public String subscription_message;
    /**
     * An int, unlike subscription_message, so an unset value reads as 0.
     */
    public int subscription_status;
    public UserDetails user_details;

    /**
     * Has the same fields as MAPIRespAuthResetPassword.UserDetails but is a distinct type, so
     * values pass between them only by copying each field.
     */
    public static class UserDetails {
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
        public String postalcode;
        public String school_name;
        public String session_id;
        public String state;
        public String state_id;
        public String tab_barcode_url;
        public String tle_profileType;
        public String user_city_id;
        public String user_id;
        public String user_photo;
        public String user_type;
        public String username;
    }
}
