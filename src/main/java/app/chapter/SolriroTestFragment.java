/*
 * Runs a timed multiple-choice test: one question per page in a ViewPager, with a horizontal strip
 * of numbered buttons above it and a countdown timer. The test model is restored from temp storage
 * in onCreate or loaded by id in inflated, and it is shared with the pager pages through EventBus
 * events that the number holders receive to store answers and recolour themselves. Ending the test
 * by button, back press or timeout saves the remaining time and submits every answer. A successful
 * submit chains to an analysis request, whose success computes and caches the score and shows the
 * result dialog. Confirming that dialog leads to finishTest, which opens the next screen and
 * closes this activity.
 */
package app.chapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.model.EventPageMark;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIReqSoalPaperSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import learning.ui.TestDialogs;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import storage.TempStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements the back-press hook so the host activity hands back presses to this fragment, and
 * acts as the click listener for the nav, preview, pause and end controls.
 */
public class SolriroTestFragment extends TrackerFragment implements View.OnClickListener, EventOnBackPressed {
    /**
     * Horizontal manager for the number strip; onPageSelected scrolls it so the number of the
     * current page stays in view.
     */
    public LinearLayoutManager layoutManager;

    /**
     * Remaining time in milliseconds. inflated sets it to the full duration, each tick overwrites
     * it, and onFinish zeroes it. Every restart of the countdown resumes from this value.
     */
    public long timeLeftMillis;
    /**
     * Holds the last ticked value, which onFinish copies here just before it zeroes
     * timeLeftMillis; saveMilisTaken falls back to it once time has run out.
     */
    public long millisOnPause;
    /**
     * Holds the time-up dialog so onResume can tell whether it is already showing and avoid
     * opening a second one.
     */
    public MaterialDialog dialog;
    /**
     * Set only when the submit request succeeds; onResume checks it so the time-up flow is not run
     * again after the answers have been sent.
     */
    public boolean submitted;
    public LinearLayout btnPreview;
    public View btnNext;
    public View btnPrev;
    /**
     * Test model holding the paper, its questions and the user's answers; the answer events write
     * into it and submitTest reads from it.
     */
    public ModelLayoutSolriroHarianTest test;
    public ViewPager pager;
    public QuestionPagerAdapter pagerAdapter;
    public TextView txtNext;
    public TextView txtPrev;
    public TextView btnEnd;
    public TextView txtTimer;
    public ImageView imgPrev;
    public ImageView imgNext;
    public ImageView imgPause;

    /**
     * Current date-time string taken once at inflate time and sent as the user key with the
     * submission.
     */
    public String userKey;

    public QuestionNumberAdapter questionNumberAdapter;
    public RecyclerView recyclerView;
    public CountDownTimer countDownTimer;
    /**
     * Every number holder adds itself here in its constructor, so onPause and onResume can
     * unregister and re-register all of them with the event bus.
     */
    public ArrayList<QuestionNumberViewHolder> questionNumberViewHolders;

    /**
     * Pause dialog callbacks: confirm cancels any running timer and starts a fresh one from
     * timeLeftMillis, which still holds the value from the last tick before the pause.
     */
    public TestDialogs.TestDialogCallback pauseDialogListener = new TestDialogs.TestDialogCallback() {
        @Override
        public void onConfirm(Object data) {
            AppUtils.logDebug("eventPauseTest:onConfirm:" + timeLeftMillis);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = startCountDown(timeLeftMillis);
        }

        @Override
        public void onCancel(Object data) {
            AppUtils.logDebug("eventPauseTest:CANCEL");
        }

        @Override
        public void onReTest(Object data) {

        }
    };
    /**
     * Used for the result dialog: confirm moves on through finishTest, and cancel starts the
     * countdown again from timeLeftMillis.
     */
    public TestDialogs.TestDialogCallback timeoutDialogListener = new TestDialogs.TestDialogCallback() {
        @Override
        public void onConfirm(Object data) {
            finishTest(test);
        }

        @Override
        public void onCancel(Object data) {
            countDownTimer = startCountDown(timeLeftMillis);
        }

        @Override
        public void onReTest(Object data) {

        }
    };

    /**
     * Analysis callbacks. On success the score is computed here from the local answers, not read
     * from the response, then cached for three paper lists and attached to the test before the
     * result dialog is shown.
     */
    public ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport> analysisCallback =
            new ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {
                @Override
                public void onFailure2(String error, String errorId) {
                    // On failure the loading state is switched off by passing false, and no result
                    // dialog appears.
                    hideAnalysisProgress(SolriroTestFragment.this, false);
                }

                @Override
                public void onSuccess(MAPIRespSoalDifficultyWiseQuestionAnalysisReport mapiRespSoalDifficultyWiseQuestionAnalysisReport) {
                    int correct = 0;
                    for (MAPIRespSoalSolriroHarianTest.PaperJson.Data d : test.mapiRespSoalSolriroHarianTest.paperJson.data) {
                        // An answer counts as correct when the stored answer matches the right
                        // answer id as a string, ignoring case. The page-answer handler stores
                        // answers as optionId + "", so the id is turned into a string the same
                        // way. For example, 7 matches out of 10 questions passes 7 and 10 to
                        // calculatePercent.
                        if (d.useranswerdata.useranswer.equalsIgnoreCase("" + d.rightAnsDetails.answerid)) {
                            correct++;
                        }
                    }
                    mapiRespSoalDifficultyWiseQuestionAnalysisReport.score = AppUtils.calculatePercent(correct, test.mapiRespSoalSolriroHarianTest.paperJson.data.size());
                    CacheHelper.cachePaperListUn(test.mapiRespSoalSolriroHarianTest.paper_id, mapiRespSoalDifficultyWiseQuestionAnalysisReport.score);
                    CacheHelper.cachePaperListUts(test.mapiRespSoalSolriroHarianTest.paper_id, mapiRespSoalDifficultyWiseQuestionAnalysisReport.score);
                    CacheHelper.cachePaperListUas(test.mapiRespSoalSolriroHarianTest.paper_id, mapiRespSoalDifficultyWiseQuestionAnalysisReport.score);

                    test.mapiRespSoalDifficultyWiseQuestionAnalysisReport = mapiRespSoalDifficultyWiseQuestionAnalysisReport;
                    TestDialogs.showTryoutResultDialog(activityOfAnalysis(SolriroTestFragment.this), timeoutDialogListener, null, test.mapiRespSoalDifficultyWiseQuestionAnalysisReport.score);
                }

                @Override
                public boolean shouldIgnoreStatus() {
                    return false;
                }
            };

    /**
     * Submit callbacks: failure restarts the countdown from timeLeftMillis and clears loading, and
     * success marks the test submitted and then requests the analysis.
     */
    public ApiRequests.ApiCallback<MAPIRespSoalPaperSubmit> submitCallback = new ApiRequests.ApiCallback<MAPIRespSoalPaperSubmit>() {
        @Override
        public void onFailure2(String error, String errorId) {
            countDownTimer = startCountDown(timeLeftMillis);
            hideSubmitProgress(SolriroTestFragment.this, false);
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperSubmit mapiRespSoalPaperSubmit) {
            submitted = true;
            requestAnalysis();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

    /**
     * Removes the saved main-test JSON so the new fragment's onCreate finds nothing to restore and
     * loads the test by id instead.
     */
    public static SolriroTestFragment newInstance() {
        TempStorage.remove("temp_ulangantest_main");
        return new SolriroTestFragment();
    }

    /**
     * Stores the remaining time, not the elapsed time, in milisTaken. After time-up,
     * timeLeftMillis is 0, so the last ticked value saved by onFinish is stored instead.
     */
    public void saveMilisTaken() {
        if (timeLeftMillis == 0) {
            test.mapiRespSoalSolriroHarianTest.paperJson.milisTaken = millisOnPause;
        } else {
            test.mapiRespSoalSolriroHarianTest.paperJson.milisTaken = timeLeftMillis;
        }
    }

    /**
     * Every back press is consumed and opens the end-test dialog, so the test cannot be left this
     * way without that dialog.
     */
    @Override
    public boolean isPreventOnBackPressedFromActivity() {
        requestExit();
        return true;
    }

    public void requestExit() {
        showEndTestDialog();
    }

    /**
     * Builds one answer entry per question in paper order, holding the question id, the user's
     * answer and the time taken. It wraps them with userKey and assign_auto_id and queues the
     * post; submitCallback handles the reply.
     */
    public void submitTest() {
        ArrayList<MAPIReqSoalPaperSubmit.QuestionAnswer> questionAnswers = new ArrayList<>();
        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data paperData : test.mapiRespSoalSolriroHarianTest.paperJson.data) {
            MAPIReqSoalPaperSubmit.QuestionAnswer model = new MAPIReqSoalPaperSubmit.QuestionAnswer(
                    paperData.questionData.questionId,
                    paperData.useranswerdata.getUserAnswer(),
                    paperData.useranswerdata.getTimeTaken()
            );
            questionAnswers.add(model);
        }

        MAPIReqSoalPaperSubmit rs = new MAPIReqSoalPaperSubmit(userKey, questionAnswers, test.mapiRespSoalSolriroHarianTest.assign_auto_id);
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", rs, new TypeToken<MAPIRespSoalPaperSubmit>() {
        }.getType(), submitCallback));
    }

    /**
     * Creates and starts a timer that ticks once a second. Each caller stores the returned timer
     * in countDownTimer so it can be cancelled later. The display shows total minutes and leftover
     * seconds: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes do not
     * wrap at the hour, so 65 minutes shows "65:00".
     */
    public CountDownTimer startCountDown(long millis) {
        return new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                timeLeftMillis = millisUntilFinished;
                String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                txtTimer.setText(time + "");
            }

            // Copies the last ticked value into millisOnPause before zeroing timeLeftMillis, hides
            // the end button and shows the time-up dialog. Confirming that dialog submits through
            // finishDialogListener.
            public void onFinish() {
                millisOnPause = timeLeftMillis;
                timeLeftMillis = 0;
                btnEnd.setVisibility(View.GONE);
                txtTimer.setText("Waktu habis");
                dialog = TestDialogs.showTimeUpDialog(activityOfTimeUp(SolriroTestFragment.this), finishDialogListener, null);
            }
        }.start();
    }

    /**
     * Builds the analysis form from the test and the saved user, then signs it. The checksum is an
     * upper-case MD5 over seven form values in a fixed order, with paper_id before subject_id,
     * followed by two key strings. Changing the order of the arguments changes the checksum.
     */
    public void requestAnalysis() {
        MAPIRespAuthLogin userData = SavingsBank.getUser();
        HashMap<String, String> form = new HashMap<>();
        form.put("assign_auto_id", test.mapiRespSoalSolriroHarianTest.assign_auto_id);
        form.put("user_id", userData.content.user_id);
        form.put("student_type", "1");
        form.put("action", "difficulty_wise_question_analysis");
        form.put("paper_type", test.paperType + "");
        form.put("subject_id", test.selectedSubject.subject_id + "");
        form.put("paper_id", test.mapiRespSoalSolriroHarianTest.paper_id + "");
        form.put("checksum", AppUtils.Md5Util.md5HashUpper(
                form.get("assign_auto_id"),
                form.get("user_id"),
                form.get("student_type"),
                form.get("action"),
                form.get("paper_type"),
                form.get("paper_id"),
                form.get("subject_id"),
                "YOUR_API_KEY_1",
                "YOUR_API_KEY_2"
        ));

        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", form, new TypeToken<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {
        }.getType(), analysisCallback));
    }


    /**
     * Time-up dialog callbacks: confirm saves the time and submits, and cancel does nothing, so
     * the user stays on the test with no time left.
     */
    public TestDialogs.TestDialogCallback finishDialogListener = new TestDialogs.TestDialogCallback() {
        @Override
        public void onConfirm(Object data) {
            saveMilisTaken();
            submitTest();
        }

        @Override
        public void onCancel(Object data) {

        }

        @Override
        public void onReTest(Object data) {

        }
    };

    /**
     * Sends one tracking event chosen by paper type. Some types share a token: 14 and 23 share
     * one, and so do 12 and 22. Types not listed send no event. kc_id is added only when the paper
     * response is present. Afterwards the next screen is started with the test.
     */
    public void finishTest(ModelLayoutSolriroHarianTest test) {
        int paperType = test.paperType;
        HashMap<String, String> params = new HashMap<>();
        if (test.mapiRespSoalSolriroHarianTest != null) {
            params.put("kc_id", test.mapiRespSoalSolriroHarianTest.paper_id + "");
        }
        if (paperType == 13) {
            trackAdjustEvent("mhu29f", params);
        } else if (paperType == 14) {
            trackAdjustEvent("o0y3cy", params);
        } else if (paperType == 23) {
            trackAdjustEvent("o0y3cy", params);
        } else if (paperType == 12) {
            trackAdjustEvent("p4bryw", params);
        } else if (paperType == 22) {
            trackAdjustEvent("p4bryw", params);
        } else if (paperType == 19) {
            trackAdjustEvent("rhopcc", params);
        } else if (paperType == 10) {
            trackAdjustEvent("y92bp8", params);
        } else if (paperType == 100) {
            trackAdjustEvent("dpijfb", params);
        }
        AppUtils.startBlank(getBaseActivity(), 154, test);
        // Finishing the host activity removes the test screen from the back stack, so returning
        // from the next screen does not land back in the test.
        getActivity().finish();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_solriro_test;
    }

    @Override
    public void inflated(View view) {
        // The parcel id comes from the "object" intent extra and defaults to 0. The load is
        // skipped when onCreate has already restored the test from temp storage.
        int id = getBaseActivity().getIntent().getIntExtra("object", 0);
        if (test == null) {
            test = SavingsBank.loadParcelById(id, ModelLayoutSolriroHarianTest.class);
        }

        userKey = AppUtils.getCurrentDateTime();
        questionNumberViewHolders = new ArrayList<>();

        LinearLayout linearTimer = view.findViewById(R.id.linear_timer);
        recyclerView = view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        SavingsBank.incrementParentAskLastPt();
        pager = view.findViewById(R.id.pager);
        TextView txtChapterName = view.findViewById(R.id.txt_chapter);
        TextView txtTestName = view.findViewById(R.id.txt_test);
        txtTestName.setText(test.mapiRespSoalSolriroHarianTest.paperJson.title + "");

        // The header falls back from the chapter name to the selected subject name, then to the
        // performance info subject name. If none of these is set, the header is hidden.
        if (test.chapter != null) {
            txtChapterName.setText(test.chapter.chapter_name + "");
        } else if (test.selectedSubject != null) {
            txtChapterName.setText(test.selectedSubject.subject_name + "");
        } else if (test.subjectsPerformanceInfo != null) {
            txtChapterName.setText(test.subjectsPerformanceInfo.subject_name + "");
        } else {
            txtChapterName.setVisibility(View.GONE);
        }

        btnPreview = view.findViewById(R.id.btn_preview);
        btnPreview.setOnClickListener(this);
        btnNext = view.findViewById(R.id.btn_next);
        btnPrev = view.findViewById(R.id.btn_prev);
        txtNext = view.findViewById(R.id.txt_next);
        txtPrev = view.findViewById(R.id.txt_prev);
        imgPrev = view.findViewById(R.id.img_prev);
        imgNext = view.findViewById(R.id.img_next);
        btnEnd = view.findViewById(R.id.btn_end);
        txtTimer = view.findViewById(R.id.txt_timer);
        txtTimer.setOnClickListener(this);
        imgPause = view.findViewById(R.id.img_pause);
        imgPause.setOnClickListener(this);

        btnEnd.setOnClickListener(this);
        view.findViewById(R.id.btn_end).setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);

        // The pager works on the same data list that the answer events write into, so the pages
        // and the submission see the same answers.
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(), test.mapiRespSoalSolriroHarianTest.paperJson.data);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        // Strip numbers start at 1 to match the 1-based page numbers that EventPageChange and the
        // other page events carry.
        int counter = 1;
        ArrayList<QuestionNumberItem> items = new ArrayList<>();
        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data d : test.mapiRespSoalSolriroHarianTest.paperJson.data) {
            // the first question starts as the current one, the rest as unanswered
            if (counter == 1) {
                items.add(new QuestionNumberItem(counter, AppUtils.getProgressDrawable(3), AppUtils.getProgressTextColor(3)));
            } else {
                items.add(new QuestionNumberItem(counter, AppUtils.getProgressDrawable(5), AppUtils.getProgressTextColor(5)));
            }
            counter++;
        }

        questionNumberAdapter = new QuestionNumberAdapter(items);
        recyclerView.setAdapter(questionNumberAdapter);

        // Keeps up to three pages on each side of the current one alive, so nearby question
        // fragments are not rebuilt while the user pages through them.
        pager.setOffscreenPageLimit(3);

        // The duration is in minutes and is converted to milliseconds: for example, 90 minutes
        // gives 90 * 60 * 1000 = 5,400,000 ms.
        timeLeftMillis = test.mapiRespSoalSolriroHarianTest.paperJson.timeDuration * 60 * 1000;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Serialises the whole test, answers included, under the key that onCreate reads back.
        String json = new Gson().toJson(test);
        TempStorage.put("temp_ulangantest_main", json);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the preview screen's result (request code 156) by jumping to the chosen
        // question. A missing position defaults to the first page.
        if (resultCode == Activity.RESULT_OK && requestCode == 156) {
            if (data != null) {
                int pos = data.getIntExtra("position", 0);
                pager.setCurrentItem(pos, true);
            }
        }
    }

    public void openPreview() {
        // Starts the preview screen with request code 156, which onActivityResult checks for.
        AppUtils.startBlankActivityForResult(getBaseActivity(), 156, 156, test);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // If a serialised test exists, it replaces the model before inflated runs, so the parcel
        // load there is skipped.
        String saved = TempStorage.get("temp_ulangantest_main");
        if (saved != null) {
            test = new Gson().fromJson(saved, ModelLayoutSolriroHarianTest.class);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer so no tick or finish callback touches the views after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // While paused, the holders stop receiving page events and the timer stops. timeLeftMillis
        // keeps the last ticked value, so the part of a second since that tick is not counted
        // down.
        for (QuestionNumberViewHolder v : questionNumberViewHolders) {
            EventBus.getDefault().unregister(v);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the holders that onPause unregistered.
        for (QuestionNumberViewHolder v : questionNumberViewHolders) {
            EventBus.getDefault().register(v);
        }
        // With time left, the timer restarts from the remaining time. With none left, the time-up
        // flow runs again unless its dialog is already on screen or the test is already in.
        if (timeLeftMillis > 0) {
            restartTimer();
        } else {
            if ((dialog == null || !dialog.isShowing()) && !submitted) {
                if (countDownTimer != null) {
                    // Runs the finish step directly, without a new timer, so the time-up dialog
                    // appears again after returning to the test.
                    countDownTimer.onFinish();
                }
            }
        }
    }

    /**
     * Replaces countDownTimer with a new timer started from the remaining time.
     */
    public final void restartTimer() {
        countDownTimer = startCountDown(timeLeftMillis);
    }

    /**
     * Shows a custom end-test dialog that cannot be cancelled by back press or an outside touch,
     * so the user must pick one of its two buttons.
     */
    public final void showEndTestDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_endtest, null);
        builder.backgroundColorRes(R.color.transparent);
        builder.customView(view, false);
        final MaterialDialog dialog = builder.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        ImageView img = view.findViewById(R.id.img_static1);
        AppUtils.loadImage(getActivity(), img, R.drawable.anim_akhiri_tes);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Done stops the timer, saves the remaining time and submits. Recheck only closes
                // the dialog, and the timer keeps running.
                if (v.getId() == R.id.btn_done) {
                    countDownTimer.cancel();
                    saveMilisTaken();
                    submitTest();
                    dialog.dismiss();
                } else if (v.getId() == R.id.btn_recheck) {
                    dialog.dismiss();
                }
            }
        };

        view.findViewById(R.id.btn_recheck).setOnClickListener(listener);
        view.findViewById(R.id.btn_done).setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Prev and next stay within page 0 and the last page (count - 1). Pause stops the timer,
        // and the pause dialog's confirm starts it again.
        int index = pager.getCurrentItem();
        int total = pagerAdapter.getCount();
        switch (v.getId()) {
            case R.id.btn_preview:
                openPreview();
                break;

            case R.id.btn_prev:
                if (index - 1 >= 0) {
                    pager.setCurrentItem(index - 1);
                }

                break;


            case R.id.btn_next:
                if (index + 1 < total) {
                    pager.setCurrentItem(index + 1);
                }
                break;

            case R.id.btn_end:
                showEndTestDialog();
                break;

            case R.id.img_pause:
                countDownTimer.cancel();
                TestDialogs.showPauseDialog(getBaseActivity(), pauseDialogListener, null);
                break;
        }
    }

    /**
     * On each page change this listener keeps the strip, the prev and next controls, and the
     * number colours in line with the selected page.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {

            // Scrolls the strip so the selected number sits 30 pixels from the start edge.
            layoutManager.scrollToPositionWithOffset(position, 30);


            // The first page hides the prev controls: the button with its arrow and text, whose
            // colour also turns transparent.
            if (position == 0) {
                btnPreview.setVisibility(View.VISIBLE);
                btnPrev.setVisibility(View.GONE);
                imgPrev.setVisibility(View.GONE);
                txtPrev.setTextColor(ContextCompat.getColor(activityOfPrevColor(SolriroTestFragment.this), R.color.transparent));
            } else {
                btnPreview.setVisibility(View.VISIBLE);
                btnPrev.setVisibility(View.VISIBLE);
                imgPrev.setVisibility(View.VISIBLE);
                txtPrev.setTextColor(ContextCompat.getColor(activityOfPageSelected(SolriroTestFragment.this), R.color.blue1));
            }

            // On the last page the next controls are hidden, and their text colour turns
            // transparent. With a single question, both the prev and next controls are hidden.
            int máxi = pagerAdapter.getCount() - 1;
            AppUtils.logDebug("MAXI:" + máxi + ":" + position);
            if (position == máxi) {
                btnPreview.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.GONE);
                imgNext.setVisibility(View.GONE);
                txtNext.setTextColor(ContextCompat.getColor(activityOfNextButton(SolriroTestFragment.this), R.color.transparent));
            } else {
                btnPreview.setVisibility(View.VISIBLE);
                imgNext.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                txtNext.setTextColor(ContextCompat.getColor(activityOfNextColor(SolriroTestFragment.this), R.color.blue1));

            }
            // Posts the 1-based page number; every registered holder recolours itself from this
            // event.
            EventBus.getDefault().post(new EventPageChange(position + 1));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Adapter for the number strip. Its items are changed in place by the holders' event handlers,
     * and the holders repaint themselves, so the adapter is never notified of changes.
     */
    public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberViewHolder> {
        public ArrayList<QuestionNumberItem> list;

        public QuestionNumberAdapter(ArrayList<QuestionNumberItem> list) {
            this.list = list;
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionNumberViewHolder holder, int position) {
            holder.bind(list.get(position));
        }

        @NonNull
        @Override
        public QuestionNumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soal_questionnumber, parent, false);
            return new QuestionNumberViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Strip state for one question: its 1-based number, its current colours, whether it is marked,
     * and the chosen option, where 0 means no answer.
     */
    public static class QuestionNumberItem {
        public int number;

        public int backgroundRes;
        public int textColorRes;
        public boolean marked;
        public int answeredOption;

        public QuestionNumberItem(int number, int backgroundRes, int textColorRes) {
            this.number = number;
            this.backgroundRes = backgroundRes;
            this.textColorRes = textColorRes;
            this.answeredOption = 0;
            this.marked = false;
        }

    }

    /**
     * Holder for one number. It adds itself to the fragment's list and registers with the event
     * bus when created. Every holder receives every event and acts only when the event's page
     * matches its own item's number.
     */
    public class QuestionNumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtNo;

        public QuestionNumberViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.btn_click).setOnClickListener(this);
            txtNo = itemView.findViewById(R.id.txt_no);
            questionNumberViewHolders.add(this);
            EventBus.getDefault().register(this);
        }

        public void bind(QuestionNumberItem item) {
            // The item is stored as the view's tag, and the click and event handlers read it back
            // from there. After recycling, a holder acts on whichever item it was last bound to.
            txtNo.setTag(item);

            txtNo.setText(item.number + "");
            txtNo.setBackgroundResource(item.backgroundRes);
            txtNo.setTextColor(ContextCompat.getColor(activityOfNumberColor(SolriroTestFragment.this), item.textColorRes));
        }


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_click) {
                QuestionNumberItem item = ((QuestionNumberItem) txtNo.getTag());

                // Converts the 1-based number into the pager's 0-based index.
                pager.setCurrentItem(item.number - 1, true);
            }
        }


        @Subscribe
        public void onEvent(EventPageMark event) {
            QuestionNumberItem item = ((QuestionNumberItem) txtNo.getTag());
            if (item.number == event.page) {
                item.marked = event.isMarked;
            }
        }

        @Subscribe
        public void onEvent(EventPageChange event) {
            // Colour priority: the current page first, then marked, then answered, then
            // unanswered.
            QuestionNumberItem item = ((QuestionNumberItem) txtNo.getTag());
            // progress states: 3 current, 4 marked, 1 answered, 5 unanswered
            if (event.page == item.number) {
                item.backgroundRes = AppUtils.getProgressDrawable(3);
                item.textColorRes = AppUtils.getProgressTextColor(3);
            } else {
                if (item.marked) {
                    item.backgroundRes = AppUtils.getProgressDrawable(4);
                    item.textColorRes = AppUtils.getProgressTextColor(4);
                } else {
                    if (item.answeredOption != 0) {
                        item.backgroundRes = AppUtils.getProgressDrawable(1);
                        item.textColorRes = AppUtils.getProgressTextColor(1);
                    } else {
                        item.backgroundRes = AppUtils.getProgressDrawable(5);
                        item.textColorRes = AppUtils.getProgressTextColor(5);
                    }
                }
            }


            txtNo.setBackgroundResource(item.backgroundRes);
            txtNo.setTextColor(ContextCompat.getColor(activityOfNumberBind(SolriroTestFragment.this), item.textColorRes));
        }

        @Subscribe
        public void onEvent(EventPageAnswer event) {
            // Every registered holder performs this same write with the same values, so the test
            // data ends up the same whatever the number of holders. The 1-based page is converted
            // to a list index with page - 1.
            MAPIRespSoalSolriroHarianTest.PaperJson.Data.UserAnswerData answerdata = test.mapiRespSoalSolriroHarianTest.paperJson.data.get(event.page - 1).useranswerdata;
            answerdata.useranswer = event.optionId + "";
            answerdata.time_taken = event.duration;

            QuestionNumberItem item = ((QuestionNumberItem) txtNo.getTag());
            // Only the holder showing this question stores the option, which the next page change
            // uses to choose the answered colour.
            if (event.page == item.number) {
                item.answeredOption = event.optionId;
            }
        }
    }

    /**
     * Builds one detail fragment per question from the shared paper data list.
     */
    public class QuestionPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> paperData;

        public QuestionPagerAdapter(FragmentManager fm, ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> paperData) {
            super(fm);
            this.paperData = paperData;
        }

        @Override
        public int getCount() {
            return paperData.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Clears the temp entry keyed by the 1-based page number before a fresh detail
            // fragment is created for that page.
            TempStorage.remove("temp_ulangantest_child1_" + (position + 1));
            return SolriroTestDetailFragment.newInstance(SolriroTestFragment.this, paperData.get(position), position + 1);
        }
    }

    // region helper
    public static ActivityBase activityOfAnalysis(SolriroTestFragment solriroTestFragment) {
        // These static helpers each return the fragment's base activity, for use by the listeners
        // and holders.
        return solriroTestFragment.getBaseActivity();
    }

    public static ActivityBase activityOfTimeUp(SolriroTestFragment solriroTestFragment) {
        return solriroTestFragment.getBaseActivity();
    }

    public static void hideAnalysisProgress(SolriroTestFragment solriroTestFragment, boolean loading) {
        // Passes the given flag straight to setLoading; the callbacks here pass false.
        solriroTestFragment.setLoading(loading);
    }

    public static void hideSubmitProgress(SolriroTestFragment solriroTestFragment, boolean loading) {
        solriroTestFragment.setLoading(loading);
    }

    public static ActivityBase activityOfPrevColor(SolriroTestFragment solriroTestFragment) {
        return solriroTestFragment.getBaseActivity();
    }

    public static ActivityBase activityOfPageSelected(SolriroTestFragment solriroTestFragment) {
        return solriroTestFragment.getBaseActivity();
    }

    public static ActivityBase activityOfNextButton(SolriroTestFragment solriroTestFragment) {
        return solriroTestFragment.getBaseActivity();
    }

    public static ActivityBase activityOfNextColor(SolriroTestFragment solriroTestFragment) {
        return solriroTestFragment.getBaseActivity();
    }

    public static ActivityBase activityOfNumberColor(SolriroTestFragment solriroTestFragment) {
        return solriroTestFragment.getBaseActivity();
    }

    public static ActivityBase activityOfNumberBind(SolriroTestFragment solriroTestFragment) {
        return solriroTestFragment.getBaseActivity();
    }
    // endregion
}
