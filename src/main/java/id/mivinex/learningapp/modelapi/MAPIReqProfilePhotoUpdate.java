/*
 * Builds the profile-picture update request. It reuses MAPIReqProfileUpdate1's UserInfo, then
 * overwrites the image, avatar, display name, class and user type using the saved login. Only then
 * does it build APIDetails, whose checksum reads action and those user_details fields.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;

public class MAPIReqProfilePhotoUpdate {

    public MAPIReqProfileUpdate1.APIDetails api_details;
    /**
     * Set by the field initializer before the constructor runs, so it is already in place when the
     * checksum hashes it.
     */
    public String action = "updateprofilepic";
    public MAPIReqProfileUpdate1.UserInfo user_details;

    public MAPIReqProfilePhotoUpdate(String name, String givenBase64ConvertedImage,
                                     String userType) {
        user_details = new MAPIReqProfileUpdate1.UserInfo("", "", name, "", "", "", "", "", "",
                "", "","","");
        this.user_details.class_id="";
        user_details.upload_img = givenBase64ConvertedImage;
        user_details.avtar_id = "0";
        MAPIRespAuthLogin authLogin = SavingsBank.getUser();
        user_details.user_display_name = authLogin.content.display_name;
        user_details.class_id = authLogin.content.classId;
        user_details.user_type = authLogin.content.user_type;

        // "-NA-" in any letter case is sent as an empty user type, and the checksum sees the
        // cleaned value; user_type must not be null.
        if (user_details.user_type.equalsIgnoreCase("-NA-")) {
            user_details.user_type = "";
        }
        // Must come last, since the checksum reads the finished user_details.
        api_details = new MAPIReqProfileUpdate1.APIDetails(this);
    }

}
