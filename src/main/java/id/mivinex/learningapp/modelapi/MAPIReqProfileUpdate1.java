/*
 * Builds the profile update request. The outer constructor clears a "-NA-" gender or school name,
 * then builds UserInfo, which mixes caller values with the saved login and the country from
 * SavingsBank. It then creates APIDetails, whose constructor hashes a fixed list of UserInfo
 * fields with MD5. APIDetails has a second constructor, used by the photo update request, that
 * hashes a different field list.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;

public class MAPIReqProfileUpdate1 {
    public String action;
    public APIDetails api_details;
    public UserInfo userinfo;

    /**
     * Holds the apikey and checksum. The apikey field initializer runs before either constructor
     * body, so the hash always includes it.
     */
    public static class APIDetails {
        public String checksum;
        public String apikey = "YOUR_API_KEY";

        public APIDetails(MAPIReqProfileUpdate1 authUpdate) {
            // The hash order is fixed: user_id, name, gender, postalcode, phonecode, phonenumber,
            // country_id, city, state_id, board_id, class_id and school_name, then the key and
            // salt. Address, email, dob, city_id, state and the parent fields are not signed.
            this.checksum = AppUtils.Md5Util.md5Hash(
                    authUpdate.userinfo.user_id,
                    authUpdate.userinfo.name,
                    authUpdate.userinfo.gender,
                    authUpdate.userinfo.postalcode,
                    authUpdate.userinfo.phonecode,
                    authUpdate.userinfo.phonenumber,
                    authUpdate.userinfo.country_id,
                    authUpdate.userinfo.city,
                    authUpdate.userinfo.state_id,
                    authUpdate.userinfo.board_id,
                    authUpdate.userinfo.class_id,
                    authUpdate.userinfo.school_name,
                    apikey, "YOUR_CHECKSUM_SALT"
                    );
        }

        public APIDetails(MAPIReqProfilePhotoUpdate authUpdate) {
            // Photo-update signature: action, user_id, user_display_name, user_type, board_id and
            // class_id, then the key and salt.
            this.checksum = AppUtils.Md5Util.md5Hash(authUpdate.action, authUpdate.user_details.user_id,
                    authUpdate.user_details.user_display_name, authUpdate.user_details.user_type,
                    authUpdate.user_details.board_id, authUpdate.user_details.class_id,
                    apikey, "YOUR_CHECKSUM_SALT");
        }
    }

    public MAPIReqProfileUpdate1(String name,
                                 String gender,
                                 String phonenumber,
                                 String stateId,
                                 String state,
                                 String cityId,
                                 String city,
                                 String schoolName,
                                 String address,
                                 String email,
                                 String dob,
                                 String parentsName,
                                 String parentsPhone) {

        // equals is called on gender and schoolName, so both must be non-null; only an exact
        // "-NA-" is cleared.
        if (gender.equals("-NA-")) {
            gender = "";
        }

        if (schoolName.equals("-NA-")) {
            schoolName = "";
        }

        // The profile update sends an empty action, while the photo request carries its own action
        // field.
        this.action = "";
        userinfo = new UserInfo(name, gender, phonenumber, stateId, state, cityId,
                city, schoolName, address, email,dob,parentsName,parentsPhone);
        // Must follow the userinfo assignment, since APIDetails reads authUpdate.userinfo.
        api_details = new APIDetails(this);

    }

    public static class UserInfo {
        public String postalcode;
        public String  city_area,city_area_id;
        public String user_id, name, gender, phonecode, phonenumber, country_id,
                city, city_id,board_id, class_id, school_name, address, email, dob;
        public String parents_name, parents_phone,phone_parent, user_display_name, upload_img,avtar_id,user_type,user_name;
        public String state, state_id;

        public UserInfo(String name,
                        String gender,
                        String phoneNumber,
                        String stateId,
                        String state,
                        String cityId,
                        String city,
                        String schoolName,
                        String address,
                        String email,
                        String dob,
                        String parentsName,
                        String parentsPhone) {
            // A saved login and a country list must exist in SavingsBank, since fields are read
            // from both without null checks.
            MAPIRespAuthLogin authLogin = SavingsBank.getUser();

            this.user_id = authLogin.content.user_id;
            this.user_name=authLogin.content.username;

            this.name = name;
            this.gender = gender;
            this.postalcode = "";
            // Prefixes the stored phone code with "+"; for example, a phone_code of 62 gives
            // "+62".
            this.phonecode = "+" + SavingsBank.getCountryList().phone_code;
            this.phonenumber = phoneNumber;
            this.country_id = "" + SavingsBank.getCountryList().id;
            this.city = city;
            this.city_id = cityId;
            this.state = state;
            this.state_id = stateId;
            this.board_id = authLogin.content.customBoardId;
            this.class_id = authLogin.content.classId;
            this.school_name = schoolName;
            this.address = address;
            this.email = email;
            this.dob = dob;
            this.city_area = "";
            this.city_area_id = "";
            this.parents_name= parentsName;
            this.parents_phone= parentsPhone;
            // The parents' phone is sent twice, under parents_phone and phone_parent.
            this.phone_parent= parentsPhone;
            this.upload_img = "";
            avtar_id = "";
            user_display_name = "";
            // Photo-only fields start blank; the photo update request overwrites them after
            // construction.
            user_type = "";
        }
    }
}
