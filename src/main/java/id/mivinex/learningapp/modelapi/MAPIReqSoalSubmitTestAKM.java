/*
 * Builds a submission that reuses MAPIReqSoalPaperSubmit.QuestionAnswer for its answers. It sets
 * the same fixed student type and action, and computes the checksum the same way, over upper-cased
 * request fields.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

public class MAPIReqSoalSubmitTestAKM {
    public String action;
    public String assign_auto_id;
    public String checksum;
    public ArrayList<MAPIReqSoalPaperSubmit.QuestionAnswer> question_answer = null;
    public String student_start_test_time;
    public String student_type;
    public String user_id;

    public MAPIReqSoalSubmitTestAKM(String startTestTime, ArrayList<MAPIReqSoalPaperSubmit.QuestionAnswer> answers, String assignAutoId) {
        this.assign_auto_id = assignAutoId;
        this.user_id = SavingsBank.getUser().content.user_id;
        this.student_type = "1";
        this.student_start_test_time = startTestTime;
        this.action = "submit_jee_test";
        // The argument order and the upper-casing must match the paper submission. assignAutoId
        // and startTestTime must be non-null, or toUpperCase throws a NullPointerException.
        this.checksum = AppUtils.Md5Util.md5Hash(this.assign_auto_id.toUpperCase(), this.user_id.toUpperCase(), this.student_type.toUpperCase(), this.student_start_test_time.toUpperCase(), this.action.toUpperCase(), "YOUR_TEST_API_KEY".toUpperCase(), "YOUR_TEST_SECRET".toUpperCase());
        // The answers list is stored as passed and is not copied.
        this.question_answer = answers;
    }
}
