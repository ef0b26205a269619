/*
 * Computes request checksums for payloads that the Flutter side sends as JSON. Each method parses
 * the string with Gson into a request model. It passes selected fields, in a fixed order followed
 * by two fixed key strings, to AppUtils.Md5Util.md5HashUpper, then logs the result and returns it.
 */
package id.mivinex.learningapp.flutter;

import com.google.gson.Gson;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqDiffWiseQuestionAnalys;
import id.mivinex.learningapp.modelapi.MAPIReqGTSUjianSubmit;

public class ChecksumHelper {

    static {
        SavingsBank.initNordaliaEvents();
        SavingsBank.getUser();
    }

    public static String generateGtsSubmitChecksum(String params){
        final MAPIReqGTSUjianSubmit mapiReqGTSUjianSubmit = new Gson().fromJson(params,MAPIReqGTSUjianSubmit.class);
        final String checksum = AppUtils.Md5Util.md5HashUpper(mapiReqGTSUjianSubmit.assign_auto_id,mapiReqGTSUjianSubmit.student_id,mapiReqGTSUjianSubmit.student_type,mapiReqGTSUjianSubmit.student_start_test_time,mapiReqGTSUjianSubmit.auto_save,mapiReqGTSUjianSubmit.action, "YOUR_CHECKSUM_KEY_1", "YOUR_CHECKSUM_KEY_2");
        AppUtils.logDebug("result GTSUjianSubmit Checksum from native"+checksum);
        return checksum;
    }

    public static String generateDifficultQuestChecksum(String params){
        final MAPIReqDiffWiseQuestionAnalys mapiReqDiffWiseQuestionAnalys = new Gson().fromJson(params, MAPIReqDiffWiseQuestionAnalys.class);
        // Seven request fields come before the two key strings: assign_auto_id, user_id,
        // student_type, action, paper_type, paper_id and subject_id.
        final String checksum = AppUtils.Md5Util.md5HashUpper(mapiReqDiffWiseQuestionAnalys.assign_auto_id,mapiReqDiffWiseQuestionAnalys.user_id, mapiReqDiffWiseQuestionAnalys.student_type,
                mapiReqDiffWiseQuestionAnalys.action, mapiReqDiffWiseQuestionAnalys.paper_type, mapiReqDiffWiseQuestionAnalys.paper_id, mapiReqDiffWiseQuestionAnalys.subject_id, "YOUR_CHECKSUM_KEY_1", "YOUR_CHECKSUM_KEY_2");
        AppUtils.logDebug("generate ChecksumDifficultQuestAnalys "+checksum);
        return checksum;
    }
}
