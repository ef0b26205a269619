/*
 * Handles the end-test dialog for McqQuestionsFragment. On confirm it sorts every question in the
 * fragment's questionList into correct, wrong and unanswered entries, works out time and speed
 * figures, and posts the answers to the server. The signaled flag blocks a second confirm while a
 * submission is pending, and SubmitCallback clears it on failure or success. On success the report
 * built while grading is passed to a new screen, and the test activity is finished. All access to
 * the fragment's activity, loading state and request queue goes through McqQuestionsFragment's
 * static accessors.
 */
package mcq.ui;

import com.google.gson.Gson;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;
import id.mivinex.learningapp.modelapi.MAPIReqPostResultMCQ;
import id.mivinex.learningapp.modelapi.MAPIRespMCQQuestions;
import id.mivinex.learningapp.modelapi.ModelAPIResp;
import api.ApiRequests;
import learning.ui.TestDialogs;

public class ResultListener implements TestDialogs.TestDialogCallback {
    public final McqQuestionsFragment f;
    /**
     * Set on the first confirm and cleared only by SubmitCallback.
     */
    public boolean signaled;

    public ResultListener(McqQuestionsFragment fragment) {
        this.f = fragment;
        this.signaled = false;
    }

    @Override
    public void onConfirm(Object param) {
        // Repeated confirms are ignored until the submission completes and resets this flag.
        if (signaled) return;
        signaled = true;
        ModelLayoutReportAfterTest testresult = new ModelLayoutReportAfterTest();
        testresult.test = "MCQ Pilihan Ganda | Level " + f.questionList.mapiRespMCQLevels.content.expectedLevel;
        testresult.chapter = f.questionList.chapter.chapter_name;
        int correct = 0;
        int wrong = 0;
        int unanswered = 0;
        // 1-based question number stored in each report entry.
        int i = 1;

        for (MAPIRespMCQQuestions.Data data : f.questionList.mapiRespMCQQuestions.data) {
            // An answer of 0 counts as unanswered. Any other value is compared only with the
            // answerid of the first right answer.
            int use = data.useranswerdata.getUserAnswer();
            if (use == 0) {
                testresult.questionUnanswered.add(new ModelLayoutReportAfterTest.Question(i, Integer.parseInt(data.questiondata.questionid), data.questiondata.question,
                        0, "", "", data.rightanswerdata.rightanswer.get(0).answerid,
                        data.rightanswerdata.rightanswer.get(0).answer, optionLetter(Integer.parseInt(data.rightanswerdata.rightanswer.get(0).order)),
                        data.questiondata.explanatation));
                unanswered++;
            } else if (use == data.rightanswerdata.rightanswer.get(0).answerid) {
                correct++;
                int j = 1;
                String letter = "-";
                // The letter for the chosen option is its 1-based position in the options list, so
                // the third option gives C; it stays "-" if no option id matches. The right
                // answer's letter comes from its order field parsed as a number.
                for (MAPIRespMCQQuestions.Data.Optiondata.Options option : data.optiondata.options) {
                    if (option.optionid == use) letter = optionLetter(j);
                    j++;
                }

                testresult.questionCorrect.add(new ModelLayoutReportAfterTest.Question(i, Integer.parseInt(data.questiondata.questionid), data.questiondata.question,
                        use, data.useranswerdata.useranswerHTML, letter,
                        data.rightanswerdata.rightanswer.get(0).answerid,
                        data.rightanswerdata.rightanswer.get(0).answer, optionLetter(Integer.parseInt(data.rightanswerdata.rightanswer.get(0).order)),
                        data.questiondata.explanatation));
            } else {
                // Same letter lookup as for a correct answer.
                int j = 1;
                String letter = "-";
                for (MAPIRespMCQQuestions.Data.Optiondata.Options option : data.optiondata.options) {
                    if (option.optionid == use) letter = optionLetter(j);
                    j++;
                }
                testresult.questionWrong.add(new ModelLayoutReportAfterTest.Question(i, Integer.parseInt(data.questiondata.questionid), data.questiondata.question,
                        use, data.useranswerdata.useranswerHTML, letter, data.rightanswerdata.rightanswer.get(0).answerid,
                        data.rightanswerdata.rightanswer.get(0).answer, optionLetter(Integer.parseInt(data.rightanswerdata.rightanswer.get(0).order)),
                        data.questiondata.explanatation));
                wrong++;
            }
            i++;
        }
        // Full allowed time in milliseconds: 30 minutes gives 1,800,000.
        long given = f.questionList.mapiRespMCQQuestions.timeDuration * 60 * 1000;
        AppUtils.logDebug("GIVEN"+given);
        AppUtils.logDebug("millisUntilFinished"+f.millisLeft);

        testresult.correct = correct;
        testresult.wrong = wrong;
        testresult.unanswered = unanswered;
        // The division is done in floating point, so it rounds to the nearest minute: 1,800,000 given
        // minus 1,000,000 left is 800,000 ms, which becomes 13 minutes. A minimum of 1 keeps the speed
        // division below from dividing by zero.
        testresult.totalTime = Math.round((given - f.millisLeft) / (60 * 1000f));
        if (testresult.totalTime == 0) testresult.totalTime = 1;
        // Ideal pace in questions per minute of allowed time: 20 questions over 1,800,000 ms, that
        // is 30 minutes, gives about 0.67.
        testresult.speedTimeIdeal = f.questionList.mapiRespMCQQuestions.data.size() / (given / (60 * 1000d));
        // Actual pace counts answered questions, correct plus wrong, per minute used.
        testresult.speedTime = (correct + wrong) / testresult.totalTime;

        AppUtils.logDebug("modelLayoutMCQQuestionList.mapiRespMCQQuestions.data.size():"+f.questionList.mapiRespMCQQuestions.data.size());
        AppUtils.logDebug("speedTimeIdeal:"+testresult.speedTimeIdeal);
        AppUtils.logDebug("speedTime:"+testresult.speedTime);
        submitResult(testresult);
    }


    /**
     * Maps 1 to 5 onto A to E; any other number, such as 0 or 6, gives "-".
     */
    public String optionLetter(int i) {
        String letter = "-";
        switch (i) {
            case 1:
                letter = "A";
                break;
            case 2:
                letter = "B";
                break;
            case 3:
                letter = "C";
                break;
            case 4:
                letter = "D";
                break;
            case 5:
                letter = "E";
                break;
        }
        return letter;
    }

    /**
     * Does nothing, so signaled and the running test are left as they were.
     */
    @Override
    public void onCancel(Object param) {

    }

    @Override
    public void onReTest(Object param) {

    }

    /**
     * Sends the user, chapter name, expected level, set id, every question's data and the
     * milliseconds since the fragment's startTime to the mcqquestionlist endpoint, tagged with
     * ResultListener.class. The report itself is not sent; SubmitCallback keeps it for the screen
     * opened on success.
     */
    public final void submitResult(ModelLayoutReportAfterTest mlrat) {
        MAPIReqPostResultMCQ mresult = new MAPIReqPostResultMCQ(McqQuestionsFragment.getActivityForUser(f),
                f.questionList.chapter.chapter_name,
                f.questionList.mapiRespMCQLevels.content.expectedLevel, f.questionList.mapiRespMCQQuestions.setID,
                f.questionList.mapiRespMCQQuestions.data,
                System.currentTimeMillis() - f.startTime);
        McqQuestionsFragment.postRequest(f, ResultListener.class, ApiRequests.postJsonDefault(McqQuestionsFragment.getActivityForSubmit(f),
                "/api/v1.0/mcqquestionlist", mresult, ModelAPIResp.Success.class,
                new SubmitCallback(mlrat)));
    }

    /**
     * Holds the report so it is shown only after the server accepts the submission.
     */
    public class SubmitCallback implements ApiRequests.ApiCallback<ModelAPIResp.Success> {

        public final ModelLayoutReportAfterTest report;

        public SubmitCallback(ModelLayoutReportAfterTest report) {
            super();
            this.report = report;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onFailure2(String error, String title) {
            // The loading indicator and signaled are cleared here, so a later confirm can
            // submit again.
            signaled = false;
            McqQuestionsFragment.setSubmittingFlagFromCallback(f, false);

        }

        @Override
        public void onSuccess(ModelAPIResp.Success response) {
            AppUtils.logDebug("MLRAT:" + new Gson().toJson(report));

            // Opens the report screen before finishing the test activity. signaled is cleared
            // afterwards.
            AppUtils.startBlank(McqQuestionsFragment.getActivityForResult(f), 44,
                    report);
            signaled = false;
            McqQuestionsFragment.getActivityForFinish(f).finish();
            McqQuestionsFragment.setSubmittingFlag(f, false);

        }


    }
}
