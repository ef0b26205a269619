/*
 * Builds a batch-count request for the stored user's class and custom board, with the course type
 * fixed to "3".
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

public class MAPIReqSAHBatchCount {
    public String action;
    public String apikey;
    public String board_id;
    public String checksum;
    public String class_id;
    public String course_type;
    public String user_id;

    public MAPIReqSAHBatchCount() {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        this.action = "get_batch_count";
        this.user_id = user.content.user_id;
        // This uses customBoardId, not boardId, unlike the profile update request.
        this.board_id = user.content.customBoardId;
        this.class_id = user.content.classId;
        this.course_type = "3";
        this.apikey = "YOUR_API_KEY";
        // The action is passed as a literal here, so it must be changed together with the action
        // field.
        this.checksum = AppUtils.Md5Util.md5Hash("get_batch_count", "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");
    }
}
