/*
 * Builds the report for the adaptive test when the end-test dialog is confirmed, then posts the
 * result to "/api/v1.0/selrolin". onConfirm first fills the count up to ten through the fragment's
 * onSkipAnswer. It then sorts each served datum into unanswered, correct or wrong, and derives
 * counts, sorted lists and timing from the fragment's shared state: answeredCount,
 * adaptiveQuestionList, startTime and millisRemaining. submitResult sends the data and, on
 * success, hands the report to AppUtils.startBlank and finishes the host activity. The submitting
 * flag spans the whole build-and-send cycle and blocks a second confirm until the request succeeds
 * or fails.
 */
package selrolin;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;
import id.mivinex.learningapp.modelapi.MAPIReqPostResultMCQ;
import id.mivinex.learningapp.modelapi.MAPIRespAdaptive;
import id.mivinex.learningapp.modelapi.ModelAPIResp;
import learning.ui.TestDialogs;
import api.ApiRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AdaptiveDialogListener implements TestDialogs.TestDialogCallback {

    private final SelroLinFragment testFragment;
    /**
     * Set true when onConfirm starts and cleared only when the submit request succeeds or fails,
     * so confirms in between are ignored. It is public, so other code can read or reset it too.
     */
    public boolean submitting;

    public AdaptiveDialogListener(SelroLinFragment fragment) {
        this.testFragment = fragment;
        submitting = false;
    }

    /**
     * No action is taken for a retest from the dialog.
     */
    @Override
    public void onReTest(Object arg) {

    }

    public final void submitResult(final ModelLayoutReportAfterTest report, final ArrayList<MAPIRespAdaptive.Data> answers) {

        // The request carries the set's whole data list, including entries left out of the report,
        // and the milliseconds since the fragment's startTime. For example, a start 95000 ms ago
        // sends 95000.
        MAPIReqPostResultMCQ param = new MAPIReqPostResultMCQ(SelroLinFragment.hostActivityForSubmit(this.testFragment), this.testFragment.adaptiveQuestionList.mapiRespAdaptive.setID, this.testFragment.adaptiveQuestionList.mapiRespAdaptive.data, System.currentTimeMillis() - testFragment.startTime);
        // The request is queued through the fragment with this class as its key, and the callbacks
        // below run when it completes.
        SelroLinFragment.startRequest(testFragment, AdaptiveDialogListener.class, ApiRequests.postJsonDefault(SelroLinFragment.hostActivity(this.testFragment), "/api/v1.0/selrolin", param, ModelAPIResp.Success.class, new ApiRequests.ApiCallback<ModelAPIResp.Success>() {
            @Override
            public void onSuccess(ModelAPIResp.Success response) {
                // The report gets its answer list only after the server accepts the result, so it
                // holds the same entries that were counted.
                report.provided = answers;

                // AppUtils.startBlank receives the finished report before the host activity is
                // finished.
                AppUtils.startBlank(SelroLinFragment.hostActivityForPush(testFragment), 44, report);

                AdaptiveDialogListener.this.submitting=false;
                SelroLinFragment.hostActivityForFinish(testFragment).finish();
                SelroLinFragment.showProgress(testFragment, false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }

            @Override
            public void onFailure2(String errorCode, String errorMessage) {
                // Clearing the flag lets the user confirm again from the dialog, which rebuilds
                // the report and resends it.
                AdaptiveDialogListener.this.submitting=false;
                SelroLinFragment.hideProgress(testFragment, false);
            }
        }));
    }

    @Override
    public void onConfirm(Object arg) {
        if (!this.submitting) {
            this.submitting=true;

            // The three lists start empty so the sorts below work even when a category gets no
            // entries.
            ModelLayoutReportAfterTest report = new ModelLayoutReportAfterTest();
            report.questionUnanswered = new ArrayList<>();
            report.questionWrong = new ArrayList<>();
            report.questionCorrect = new ArrayList<>();
            report.test = "Adaptive Test";
            report.chapter = testFragment.adaptiveQuestionList.chapter.chapter_name;
            // p is taken before the skip loop raises answeredCount, so it is the position after
            // the last counted answer. For example, answeredCount 6 gives p 7.
            int p = testFragment.answeredCount + 1;
            ArrayList<MAPIRespAdaptive.Data> answers = new ArrayList<>();
            int q=testFragment.answeredCount;
            // r is how many counts remain to reach ten, e.g. 6 answered leaves r 4. When q is
            // above ten, r is negative and the loop below does not run.
            int r=10-q;

            // skip the remaining questions so the test counts all ten
            if(this.submitting&&q!=10){
                // Each onSkipAnswer(true) call raises answeredCount by one. While its bank still
                // has data, it marks one more datum as skipped and numbers it without showing it.
                int c=1;
                while(c<=r){
                    testFragment.onSkipAnswer(true);
                    c++;
                }
            }


            int QUESTIONCORRECT = 0;
            int QUESTIONWRONG = 0;
            int QUESTIONUNANSWERED = 0;


            // Each datum falls into exactly one category. Data whose skipped flag is null are left
            // out of the counts, the lists and answers.
            for (MAPIRespAdaptive.Data datum : testFragment.adaptiveQuestionList.mapiRespAdaptive.data) {

                if(datum.useranswerdata.skipped==null){
                    continue;
                }

                // A datum is unanswered only when it is skipped and its user answer is 0. A
                // skipped datum with another answer goes on to the correct and wrong checks, and
                // only the first right answer's answerid is compared.
                if(datum.useranswerdata.skipped&&datum.useranswerdata.getUserAnswer()==0){

                    ModelLayoutReportAfterTest.Question model = new ModelLayoutReportAfterTest.Question();
                    model.option = datum.useranswerdata.useranswerHTML;
                    model.optionAlphabet = datum.useranswerdata.useranswerAlphabet;
                    model.answer = datum.rightanswerdata.rightanswer.get(0).answer;
                    model.answerAlphabet = AppUtils.gradeLetter(AppUtils.parseIntSafe(datum.rightanswerdata.rightanswer.get(0).order));
                    model.question = datum.questiondata.getQuestion();
                    model.questionId = Integer.parseInt(datum.questiondata.questionid);
                    // submitting is already true here, so only a zero questionNbr decides. Such a
                    // datum takes p, e.g. 7, instead of its own number.
                    if (this.submitting&&datum.useranswerdata.questionNbr == 0) {
                        model.questionNbr = p;
                    } else {
                        model.questionNbr = datum.useranswerdata.questionNbr;
                    }
                    model.explanation = datum.questiondata.explanatation;
                    report.questionUnanswered.add(model);
                    QUESTIONUNANSWERED++;
                }else if (datum.useranswerdata.getUserAnswer() == datum.rightanswerdata.rightanswer.get(0).answerid) {
                    ModelLayoutReportAfterTest.Question model = new ModelLayoutReportAfterTest.Question();
                    model.option = datum.useranswerdata.useranswerHTML;
                    model.optionAlphabet = datum.useranswerdata.useranswerAlphabet;
                    model.answer = datum.rightanswerdata.rightanswer.get(0).answer;
                    model.answerAlphabet = AppUtils.gradeLetter(AppUtils.parseIntSafe(datum.rightanswerdata.rightanswer.get(0).order));
                    model.question = datum.questiondata.getQuestion();
                    model.questionId = Integer.parseInt(datum.questiondata.questionid);
                    if (this.submitting&&datum.useranswerdata.questionNbr == 0) {
                        model.questionNbr = p;
                    } else {
                        model.questionNbr = datum.useranswerdata.questionNbr;
                    }
                    model.explanation = datum.questiondata.explanatation;
                    report.questionCorrect.add(model);
                    QUESTIONCORRECT++;

                } else {
                    ModelLayoutReportAfterTest.Question model = new ModelLayoutReportAfterTest.Question();
                    model.option = datum.useranswerdata.useranswerHTML;
                    model.optionAlphabet = datum.useranswerdata.useranswerAlphabet;
                    model.answer = datum.rightanswerdata.rightanswer.get(0).answer;
                    model.answerAlphabet = AppUtils.gradeLetter(AppUtils.parseIntSafe(datum.rightanswerdata.rightanswer.get(0).order));
                    model.question = datum.questiondata.getQuestion();
                    model.questionId = Integer.parseInt(datum.questiondata.questionid);
                    if (this.submitting&&datum.useranswerdata.questionNbr == 0) {
                        model.questionNbr = p;
                    } else {
                        model.questionNbr = datum.useranswerdata.questionNbr;
                    }
                    model.explanation = datum.questiondata.explanatation;
                    report.questionWrong.add(model);
                    QUESTIONWRONG++;

                }
                // answers receives exactly the counted entries, in data order.
                answers.add(datum);
            }
            // GIVEN is the full time limit in milliseconds, e.g. timeDuration 15 gives 900000.
            long GIVEN=testFragment.adaptiveQuestionList.mapiRespAdaptive.timeDuration * 60 * 1000;
            AppUtils.logDebug("GIVEN"+GIVEN);

            AppUtils.logDebug("millisUntilFinished"+testFragment.millisRemaining);


            report.correct = QUESTIONCORRECT;
            report.wrong = QUESTIONWRONG;
            report.unanswered = QUESTIONUNANSWERED;
            // Each list is ordered by ascending questionNbr. Equal numbers compare as 0, and
            // Collections.sort is stable, so those keep their data order.
            Collections.sort(report.questionUnanswered, new Comparator<ModelLayoutReportAfterTest.Question>() {
                public int compare(ModelLayoutReportAfterTest.Question a, ModelLayoutReportAfterTest.Question b) {
                    return a.questionNbr==b.questionNbr?0:(a.questionNbr>b.questionNbr?1:-1);
                }
            });
            Collections.sort(report.questionCorrect, new Comparator<ModelLayoutReportAfterTest.Question>() {
                public int compare(ModelLayoutReportAfterTest.Question a, ModelLayoutReportAfterTest.Question b) {
                    return a.questionNbr==b.questionNbr?0:(a.questionNbr>b.questionNbr?1:-1);
                }
            });
            Collections.sort(report.questionWrong, new Comparator<ModelLayoutReportAfterTest.Question>() {
                public int compare(ModelLayoutReportAfterTest.Question a,  ModelLayoutReportAfterTest.Question b) {
                    return a.questionNbr==b.questionNbr?0:(a.questionNbr>b.questionNbr?1:-1);
                }
            });

            // The long division truncates before Math.round, so elapsed time is whole minutes
            // rounded down. For example, 900000 minus 750000 remaining is 150000 ms, which gives
            // 2. If the timer never ticked, millisRemaining is 0 and the full limit counts as
            // elapsed.
            report.totalTime = Math.round((GIVEN-testFragment.millisRemaining) / (1000 * 60));

            int speedTimeRaw=1;
            // Under one elapsed minute the shown total becomes 1, while speedTimeRaw 0 makes
            // speedTime 0 instead of 1 divided by the count.
            if (report.totalTime == 0) {
                report.totalTime = 1;
                speedTimeRaw=0;
            }
            // The ideal speed spreads ten questions over the whole limit, e.g. 10 over 15 minutes
            // is about 0.667.
            report.speedTimeIdeal = 10.0/((double)GIVEN/(1000 * 60));
            if(speedTimeRaw==0){
                // Both branches divide in double, so with no counted datum the result is NaN here
                // and Infinity below rather than an exception. For example, 2 minutes over 10
                // questions gives 0.2.
                report.speedTime = (double) speedTimeRaw / (QUESTIONCORRECT + QUESTIONWRONG + QUESTIONUNANSWERED);
            } else {
                report.speedTime = (double)report.totalTime / (QUESTIONCORRECT + QUESTIONWRONG + QUESTIONUNANSWERED);
            }


            // Sending starts only after the report is fully built, and submitting stays true until
            // the request ends.
            submitResult(report,answers);
        }
    }

    /**
     * No action is taken when the dialog is cancelled, and submitting is left unchanged.
     */
    @Override
    public void onCancel(Object arg) {

    }
}
