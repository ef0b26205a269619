/*
 * Builds a profile-update request whose user block and checksum both come from the user that
 * SavingsBank.getUser returns when the object is constructed. Field initializers run from top to
 * bottom, so userinfo exists before APIDetails reads it.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

public class MAPIReqProfileUpdate2 extends ModelAPIResp.Success {
    public String action = "update";
    public String subject_stream_name = "";
    public ArrayList subject_details = new ArrayList();
    public UserInfo userinfo = new UserInfo();
    /**
     * This line must stay below userinfo. The APIDetails constructor reads
     * update.userinfo.user_id, which would still be null if this initializer ran first.
     */
    public APIDetails api_details = new APIDetails(this);

    public static class APIDetails {
        public String apikey;
        public String checksum;

        public APIDetails(MAPIReqProfileUpdate2 update) {
            MAPIRespAuthLogin user = SavingsBank.getUser();
            this.apikey = "YOUR_API_KEY";
            // The user id, board and class sit in fixed argument positions among empty strings.
            this.checksum = AppUtils.Md5Util.md5Hash(update.userinfo.user_id, "", "", "", "", "", "", "", "", user.content.boardId, user.content.classId, "", "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");
        }
    }

    public static class UserInfo {
        public String board_id;
        public String class_id;
        public String user_id;

        public UserInfo() {
            MAPIRespAuthLogin.Content content = SavingsBank.getUser().content;
            this.user_id = content.user_id;
            this.board_id = content.boardId;
            this.class_id = content.classId;
        }
    }
}
