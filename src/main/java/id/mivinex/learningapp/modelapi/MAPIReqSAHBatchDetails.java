/*
 * Builds a batch-details request for the stored user's class and custom board. The no-argument
 * constructor asks for LIVE batches. The other constructor takes the batch type, for example DEMO
 * or LIVE.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

public class MAPIReqSAHBatchDetails {
    /**
     * These are the two batch type values this class defines. Callers pass one of them to the
     * String constructor.
     */
    public static final String DEMO = "demo";
    public static final String LIVE = "live";
    public String action;
    public String apikey;
    public String batch_type;
    public String board_id;
    public String checksum;
    public String class_id;
    public String user_id;

    public MAPIReqSAHBatchDetails() {
        MAPIRespAuthLogin.Content content = SavingsBank.getUser().content;
        this.class_id = content.classId;
        this.action = "get_batch_details";
        this.user_id = content.user_id;
        this.batch_type = LIVE;
        this.board_id = content.customBoardId;
        this.apikey = "YOUR_API_KEY";
        // The checksum repeats the action as a literal. Both constructors must keep it equal to
        // the action field.
        this.checksum = AppUtils.Md5Util.md5Hash("get_batch_details", "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");
    }

    public MAPIReqSAHBatchDetails(String batchType) {
        MAPIRespAuthLogin.Content content = SavingsBank.getUser().content;
        this.class_id = content.classId;
        this.action = "get_batch_details";
        this.user_id = content.user_id;
        // batchType is stored unchecked. Any string, including null, is sent as given.
        this.batch_type = batchType;
        this.board_id = content.customBoardId;
        this.apikey = "YOUR_API_KEY";
        this.checksum = AppUtils.Md5Util.md5Hash("get_batch_details", "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");
    }
}
