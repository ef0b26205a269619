/*
 * Builds a test submission from the stored student's id and name plus the caller's answers and
 * warnings. Student type "2", auto_save "0" and action submit_weekly_test are fixed. The
 * constructor does not sign the request: calculateChecksum must run after the signed fields hold
 * their final values and before the request is sent.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

public class MAPIReqGTSUjianSubmit {

    public String assign_auto_id;
    public String student_id;
    public String student_name;
    public String student_type;
    public String student_start_test_time;
    public String auto_save;
    public String action;
    public ArrayList<QuestionAnswer> question_answer;
    public ArrayList<Warning> warnings;
    public int warning_count;
    public String checksum;

    public MAPIReqGTSUjianSubmit(final String assign_auto_id, final String student_start_test_time,
                                 final ArrayList<QuestionAnswer> Qas, final ArrayList<Warning> warnings) {
        // Requires a stored user. warnings must be non-null because its size becomes
        // warning_count; for example, three warnings give 3.
        MAPIRespAuthLogin u = SavingsBank.getUser();
        this.assign_auto_id = assign_auto_id;
        student_id = u.content.user_id;
        student_name = u.content.display_name;
        student_type = "2";
        this.student_start_test_time = student_start_test_time;
        auto_save = "0";
        action = "submit_weekly_test";
        question_answer = Qas;
        this.warnings = warnings;
        warning_count = warnings.size();
    }

    public static class QuestionAnswer {
        public String question_id, answer, time_taken;

        public QuestionAnswer(final String qid, final String ans, final String tt) {
            this.question_id = qid;
            this.answer = ans;
            this.time_taken = tt;
        }
    }

    public static class Warning {

        public String text, date_time;

        public Warning(final String warning, final String time) {
            text = warning;
            date_time = time;
        }
    }


    public void calculateChecksum() {
        // Signs the assign id, student id, type, start time, auto_save and action with the GTS key
        // strings; answers and warnings are not covered.
        checksum = AppUtils.Md5Util.md5HashUpper(assign_auto_id, student_id, student_type, student_start_test_time, auto_save,
                action, "YOUR_GTS_API_KEY", "YOUR_GTS_AUTH_KEY");
    }
}
