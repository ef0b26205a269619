/*
 * Builds a request that moves the user to newBatchId. The current batch and package ids come from
 * the school detail that SavingsBank.getSchoolDetail returns, and the user, board and class come
 * from the stored user.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

public class MAPIReqSAHBatchSwitch {
    public String action;
    public String apikey;
    public String board_id;
    public String checksum;
    public String class_id;
    public String current_batch_id;
    public String new_batch_id;
    public String package_id;
    public String user_id;

    public MAPIReqSAHBatchSwitch(String newBatchId) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        // getSchoolDetail must return a value with a non-null school_at_home, or reading batch_id
        // below throws a NullPointerException.
        MAPIRespLogAppInvoke schoolDetail = SavingsBank.getSchoolDetail();
        this.action = "switch_batch";
        this.user_id = "" + user.content.user_id;
        this.board_id = "" + user.content.customBoardId;
        this.class_id = "" + user.content.classId;
        // The "" + concatenation stringifies the id and turns a null into the text "null".
        this.current_batch_id = "" + schoolDetail.school_at_home.batch_id;
        // newBatchId is the only value taken from the caller. It is stored as given.
        this.new_batch_id = newBatchId;
        this.package_id = "" + schoolDetail.school_at_home.user_package_id;
        this.apikey = "YOUR_API_KEY";
        this.checksum = AppUtils.Md5Util.md5Hash(this.action, "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");
    }
}
