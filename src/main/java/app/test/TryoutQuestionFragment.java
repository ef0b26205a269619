/*
 * Runs a timed test screen. inflated flattens the nested sections into one question list, which
 * feeds a ViewPager of per-question fragments and a horizontal strip of numbered buttons; it also
 * starts a background Timer that adds a second to the current question's time every second. A
 * CountDownTimer drives the on-screen clock. It is restarted on resume and after the pause and end
 * dialogs, and canceled on pause, on ending and on destroy; when it finishes, a time-up dialog
 * leads to submission. The number-strip holders listen on EventBus, writing answers back into the
 * shared questions and recoloring themselves on page changes. Submission sends each answer with
 * its time, then loads an analysis report, computes a percent score locally and shows a result
 * dialog whose confirm opens the result page.
 */
package app.test;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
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
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventCorrectWrong;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.model.EventPageMark;
import id.mivinex.learningapp.model.ModelGTSUjianLiveNew;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIReqGTSUjianSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSTakeTestDetail;
import id.mivinex.learningapp.modelapi.MAPIRespGTSUjianSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import learning.ui.TestDialogs;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import storage.TempStorage;

/**
 * All test state lives in public fields of this fragment, and the non-static inner adapters,
 * holders, listeners and timer task read questions, pager, holders and timeLeft straight from the
 * enclosing instance.
 */
public class TryoutQuestionFragment extends TrackerFragment implements View.OnClickListener {
    public ImageView pauseImage, prevImage, nextImage;
    public TextView prevText, nextText, endText;
    public TextView timerText;

    public RecyclerView numberList;
    public ViewPager pager;

    public QuestionPagerAdapter pagerAdapter;
    public QuestionNumberAdapter numberAdapter;
    public LinearLayoutManager layoutManager;
    public ArrayList<QuestionNumberHolder> holders;

    public LinearLayout endLayout;
    public RelativeLayout prevButton, nextButton;
    public ArrayList<MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question> questions;

    /**
     * timeLeft is in milliseconds and is overwritten on every tick, so it holds the value a
     * restarted countdown continues from; savedTimeLeft keeps the last ticked value when the clock
     * runs out, before timeLeft is zeroed.
     */
    public long timeLeft, savedTimeLeft;
    /**
     * Replaced by a new instance on each start; several methods call cancel on it directly, so
     * they rely on onResume having started one first.
     */
    public CountDownTimer countDown;
    /**
     * Background Timer running timerTask; it is canceled only in onDestroy, so per-question time
     * keeps counting across pause dialogs.
     */
    public Timer timer;
    /**
     * Holds the time-up dialog so onResume can tell whether it is already showing before opening
     * it again.
     */
    public MaterialDialog dialog;

    public ModelGTSUjianLiveNew testModel;
    public MAPIReqGTSUjianSubmit submitRequest;
    public MAPIRespSoalDifficultyWiseQuestionAnalysisReport report;
    /**
     * Read once when the fragment object is built; the end dialog uses its user id when clearing
     * the cached upcoming test.
     */
    public MAPIRespAuthLogin login = SavingsBank.getUser();

    /**
     * Clears the cached "temp_gtsujian_main" entry and builds a submit request stamped with the
     * current time, with empty answer and warning lists that onPause/onResume append to; onCreate
     * replaces it if saved state holds one.
     */
    public static TryoutQuestionFragment newInstance() {
        TempStorage.remove("temp_gtsujian_main");

        TryoutQuestionFragment f = new TryoutQuestionFragment();
        f.submitRequest = new MAPIReqGTSUjianSubmit("",
                AppUtils.getCurrentDateTime(), new ArrayList<MAPIReqGTSUjianSubmit.QuestionAnswer>(),
                new ArrayList<MAPIReqGTSUjianSubmit.Warning>());
        return f;
    }

    /**
     * Pause dialog callbacks: onConfirm restarts the clock from timeLeft, which onTick kept
     * current until the pause click canceled the timer; onCancel only logs, so the clock stays
     * stopped.
     */
    public TestDialogs.TestDialogCallback pauseListener = new TestDialogs.TestDialogCallback() {
        @Override
        public void onReTest(Object object) {

        }

        @Override
        public void onConfirm(Object object) {
            AppUtils.logDebug("eventPauseTest:onConfirm:" + timeLeft);
            // Canceling before restarting keeps two timers from ticking and writing timeLeft at
            // once.
            if (countDown != null) {
                countDown.cancel();
            }
            countDown = startCountDown(timeLeft);
        }

        @Override
        public void onCancel(Object object) {
            AppUtils.logDebug("eventPauseTest:CANCEL");
        }
    };

    /**
     * Callbacks for the result dialog shown after scoring: onReTest opens another screen through
     * launchBlank, onConfirm opens the result page, and onCancel restarts the countdown from
     * timeLeft.
     */
    public TestDialogs.TestDialogCallback exitListener = new TestDialogs.TestDialogCallback() {
        @Override
        public void onReTest(Object object) {
            AppUtils.launchBlank(getBaseActivity(), 92);
        }

        @Override
        public void onConfirm(Object object) {
            openResultPage();
        }

        @Override
        public void onCancel(Object object) {
            countDown = startCountDown(timeLeft);
        }
    };

    /**
     * Time-up dialog callbacks; only confirm acts, ending and submitting the test.
     */
    public TestDialogs.TestDialogCallback timeUpListener = new TestDialogs.TestDialogCallback() {
        @Override
        public void onReTest(Object object) {

        }

        @Override
        public void onConfirm(Object object) {
            onTestEnded();
            submitTest();
        }

        @Override
        public void onCancel(Object object) {

        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_tryout_question;
    }

    /**
     * testModel may already be restored by onCreate; otherwise it is loaded by the int id passed
     * in the host activity's "object" intent extra, which defaults to 0.
     */
    @Override
    public void inflated(View view) {
        if (testModel == null) {
            int pass = getBaseActivity().getIntent().getIntExtra("object", 0);
            testModel = SavingsBank.loadParcelById(pass, ModelGTSUjianLiveNew.class);
        }
        AppUtils.logLong("modelLayoutTryout", new Gson().toJson(testModel));

        String starttime = AppUtils.getCurrentDateTime();

        holders = new ArrayList<>();

        numberList = view.findViewById(R.id.list);
        LinearLayout timerLayout = view.findViewById(R.id.linear_timer);
        layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        numberList.setHasFixedSize(true);
        numberList.setLayoutManager(layoutManager);

        SavingsBank.initNordaliaEvents();

        pager = view.findViewById(R.id.pager);

        pauseImage = view.findViewById(R.id.img_pause);
        pauseImage.setOnClickListener(this);

        TextView chapterText = view.findViewById(R.id.txt_chapter);
        chapterText.setText("" + testModel.mapiRespGTSTakeTestDetail.paperJson.quesdata.paper_name);

        nextButton = view.findViewById(R.id.btn_next);
        prevButton = view.findViewById(R.id.btn_prev);

        nextText = view.findViewById(R.id.txt_next);
        prevText = view.findViewById(R.id.txt_prev);

        prevImage = view.findViewById(R.id.img_prev);
        nextImage = view.findViewById(R.id.img_next);

        endText = view.findViewById(R.id.btn_end);
        timerText = view.findViewById(R.id.txt_timer);

        nextImage = view.findViewById(R.id.img_next);
        prevImage = view.findViewById(R.id.img_prev);

        endLayout = view.findViewById(R.id.linear_end);
        endLayout.setOnClickListener(this);

        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        // Both the end text and the end layout get this listener; onClick treats them differently,
        // as only linear_end cancels the countdown before showing the end dialog.
        view.findViewById(R.id.btn_end).setOnClickListener(this);
        view.findViewById(R.id.linear_end).setOnClickListener(this);

        ArrayList<QuestionNumberItem> numberItems = new ArrayList<>();
        questions = new ArrayList<>();

        // 1-based running number across all sections, so number n always maps to questions index
        // n-1, which the holders, their click handler and the events rely on.
        int i = 1;

        List<MAPIRespGTSTakeTestDetail.PaperJson.SectionList> sectionList = testModel.mapiRespGTSTakeTestDetail.paperJson.sectionList;

        // Flatten all sections into one question list; the first number starts highlighted
        for (MAPIRespGTSTakeTestDetail.PaperJson.SectionList sl : sectionList) {
            List<MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray> qArray = sl.questionArray;

            for (MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray qa : qArray) {
                List<MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow> nRows = qa.numberOfQnaRows;

                for (MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow nr : nRows) {
                    List<MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question> ques = nr.questions;
                    for (MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question q : ques) {
                        // Copies the enclosing group's someOutOfSome value into every question it
                        // holds, so each question keeps it after flattening.
                        q.instruction = qa.someOutOfSome;
                        questions.add(q);
                        if (i == 1) {
                            numberItems.add(new QuestionNumberItem(i, AppUtils.getProgressDrawable(3), AppUtils.getProgressTextColor(3)));
                        } else {
                            numberItems.add(new QuestionNumberItem(i, AppUtils.getProgressDrawable(5), AppUtils.getProgressTextColor(5)));
                        }
                        i++;
                    }
                }
            }
        }

        // The pager and the number strip are built from the same flattening pass, so page index
        // and strip position line up one to one.
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(), questions);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
        numberAdapter = new QuestionNumberAdapter(numberItems);
        numberList.setAdapter(numberAdapter);
        // An offscreen limit equal to the question count keeps every question page alive while
        // swiping instead of recreating it.
        pager.setOffscreenPageLimit(numberItems.size());

        // durationLeft is taken as minutes: for example 30 gives 30 × 60 × 1000 = 1,800,000 ms.
        // The countdown is not started here; onResume starts it.
        timeLeft = testModel.durationLeft * 60L * 1000L;

        timer = new Timer();
        // Runs timerTask immediately and then once per second on the Timer's own thread.
        timer.scheduleAtFixedRate(timerTask, 0L, 1000L);
    }


    /**
     * Restores the test model and submit request from JSON in the saved bundle. questions holds
     * the same objects as testModel's sections, so the answers and per-question timers written
     * during the test travel with the saved model.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Only a non-null restored value replaces the field, so a fresh start keeps the request
        // built in newInstance and the model loaded in inflated.
        ModelGTSUjianLiveNew ret = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "temp_gtsujian_main", ModelGTSUjianLiveNew.class);
        if (ret != null) {
            testModel = ret;
        }

        MAPIReqGTSUjianSubmit req = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "temp_gtsujian_warning", MAPIReqGTSUjianSubmit.class);
        if (req != null) {
            submitRequest = req;
        }

        // Swallows the system back button while the test is running
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                AppUtils.logLong("BACKBUTTON", "Back button clicks");
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onClick(View view) {

        // cur and max are read before the switch for the bounds checks: with 10 questions on index
        // 9, ++cur gives 10, which is not below 10, so next does nothing; on index 0, --cur gives
        // -1 and prev does nothing.
        int cur = pager.getCurrentItem();
        int max = pagerAdapter.getCount();

        switch (view.getId()) {
            case R.id.img_pause:
                // The clock stops while the pause dialog is open; pauseListener.onConfirm restarts
                // it from timeLeft.
                countDown.cancel();
                TestDialogs.showPauseDialog(getBaseActivity(), pauseListener, null);
                break;
            case R.id.btn_next:
                if (++cur < max) {
                    pager.setCurrentItem(cur);
                }
                break;
            case R.id.btn_prev:
                if (--cur >= 0) {
                    pager.setCurrentItem(cur);
                }
                break;
            case R.id.linear_end:
                countDown.cancel();
                showEndTestDialog();
                break;
            case R.id.btn_end:
                showEndTestDialog();
                break;
            default:
                break;

        }
    }

    /**
     * The submitting flag drops repeat calls until submitCallback.onFailure2 or
     * analysisCallback.onSuccess clears it.
     */
    public void submitTest() {
        if (submitting) return;
        submitting = true;

        submitRequest.assign_auto_id = testModel.mapiRespGTSTakeTestDetail.assign_auto_id;

        // The answer list is rebuilt from scratch each time, so retrying after a failed submit
        // does not duplicate entries.
        submitRequest.question_answer = new ArrayList<>();

        for (MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question ea : questions) {
            // One entry per question in pager order: the question id, the answer as text, and the
            // seconds timerTask counted while that question was on screen.
            submitRequest.question_answer.add(new MAPIReqGTSUjianSubmit.QuestionAnswer(ea.qnaData.questiondata.questionid,
                    "" + ea.useranswerdata.getUserAnswer(), "" + ea.useranswerdata.timer));
        }

        // Called only after assign_auto_id and the answers are filled in, so it sees the final
        // request contents.
        submitRequest.calculateChecksum();

        // The response goes to submitCallback, which sets submitted and chains into
        // loadAnalysisReport.
        enqueueRequest(this.getClass(), ApiRequests.postJsonWithServer(getBaseActivity(),
                "https://assessment.example/school_lms/public",
                "/api/v1.0/weeklyv2",
                submitRequest, new TypeToken<MAPIRespGTSUjianSubmit>() {
                }.getType(), submitCallback));
    }

    // Leaves the page only when back is pressed twice within two seconds
    public void handleBackPress() {
        // lastBackTime 0 means no earlier press. Example: a press at time t stores t; a press at
        // t+1500 ms is within 2000 ms and finishes the activity; a press at t+2500 ms stores a new
        // time and shows the toast again.
        long now = new Date().getTime();
        boolean doublePress = (lastBackTime != 0 && (now - lastBackTime) <= 2000);
        if (doublePress) {
            getBaseActivity().finish();
        } else {
            lastBackTime = now;
            AppUtils.showStyledToast(getBaseActivity(), "Tekan tombol Back sekali lagi untuk keluar dari halaman ini");
        }
    }

    public long lastBackTime = 0L;

    /**
     * Creates and starts a new one-second countdown from the given milliseconds and returns it for
     * the caller to store in countDown; it does not cancel any earlier timer.
     */
    public CountDownTimer startCountDown(long time) {
        return new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                timeLeft = l;
                // For example l = 125,000 ms gives 2 minutes and 125 − 120 = 5 seconds, shown as
                // "02:05"; minutes are not wrapped into hours, so 90 minutes shows as "90:00".
                timerText.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(l),
                        TimeUnit.MILLISECONDS.toSeconds(l) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))
                ));


            }

            @Override
            public void onFinish() {
                // Zeroing timeLeft stops onResume and the end dialog's recheck button from
                // restarting the clock; hiding the end button leaves the time-up dialog as the way
                // forward.
                savedTimeLeft = timeLeft;
                timeLeft = 0;
                endText.setVisibility(View.GONE);
                timerText.setText("Waktu habis");
                // Stored so onResume can skip reopening it while it is still showing.
                dialog = TestDialogs.showTimeUpDialog(getBaseActivity(), timeUpListener, null);
            }
        }.start();
    }

    /**
     * Continues from the last ticked timeLeft; callers cancel the old timer first (onPause, the
     * pause dialog, the end dialog's recheck).
     */
    public final void resumeCountDown() {
        countDown = startCountDown(timeLeft);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume after creation only sets the flag; each later resume logs a "screen ON"
        // warning to pair with the "screen OFF" one that onPause adds.
        if (!resumed)
            resumed = true;
        else
            submitRequest.warnings.add(new MAPIReqGTSUjianSubmit.Warning("Android screen ON", AppUtils.getCurrentDateTime()));

        // Holders unregistered in onPause are registered again here so they keep receiving page
        // and answer events.
        for (QuestionNumberHolder holder : holders) {
            EventBus.getDefault().register(holder);
        }

        if (timeLeft > 0) {
            resumeCountDown();
        } else {

            // When time has already run out, onFinish is invoked directly to reopen the time-up
            // dialog, unless one is showing or the test was already submitted.
            if ((dialog == null || !dialog.isShowing()) && !submitted)
                countDown.onFinish();
        }

    }

    public boolean resumed = false;

    @Override
    public void onPause() {
        // Unregisters the holders, records a "screen OFF" warning and stops the clock; timeLeft
        // keeps the last ticked value for onResume to continue from.
        for (QuestionNumberHolder holder : holders) {
            EventBus.getDefault().unregister(holder);
        }

        submitRequest.warnings.add(new MAPIReqGTSUjianSubmit.Warning("Android screen OFF", AppUtils.getCurrentDateTime()));

        countDown.cancel();

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The model and the request, including answers, timers and warnings, are saved as JSON
        // under the same keys onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "temp_gtsujian_main", testModel);
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "temp_gtsujian_warning", submitRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button uses the double-press rule instead of leaving at once.
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBackPress();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        AppUtils.logDebug("Masuk ke ondestroy");
        // Canceling the Timer also stops timerTask from counting further.
        countDown.cancel();
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Empty hook run just before submitTest on both ending paths, the end dialog and the time-up
     * dialog.
     */
    public void onTestEnded() {

    }

    /**
     * Reached from exitListener, whose dialog is only shown after analysisCallback stored report;
     * it builds the result model from the paper's subject id and name, an empty chapter and that
     * report, starts the result screen, refreshes the cache and finishes this activity.
     */
    public void openResultPage() {

        MAPIRespSoalTryoutChapter chapter = new MAPIRespSoalTryoutChapter();

        MAPIRespGTSTakeTestDetail.PaperJson.Quesdata quesdata = testModel.mapiRespGTSTakeTestDetail.paperJson.quesdata;

        MAPIRespSoalSubjectDasboard.Content.Subject subject = new MAPIRespSoalSubjectDasboard.Content.Subject(quesdata.subject_id, quesdata.paper_name);

        ModelLayoutSolriroHarianTest resultModel = new ModelLayoutSolriroHarianTest(subject, chapter, report);

        AppUtils.startBlank(getBaseActivity(), 154, resultModel);
        CacheHelper.cacheGtsRefreshUjian();
        getActivity().finish();
    }

    /**
     * Custom confirm dialog: the done button submits the test, and the recheck button dismisses
     * the dialog and resumes the clock if time remains.
     */
    public final void showEndTestDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_endtest, null);
        TextView btnRecheck = dialogView.findViewById(R.id.btn_recheck);
        TextView btnDone = dialogView.findViewById(R.id.btn_done);
        TextView txtJudul = dialogView.findViewById(R.id.txt_content_judul_akhiri);
        ImageView imgAnim = dialogView.findViewById(R.id.img_static1);

        btnRecheck.setText("Kembali");
        btnDone.setText("Akhiri");
        txtJudul.setText("Apakah kamu yakin mengakhiri ujian?");

        AppUtils.loadImage(getBaseActivity(), imgAnim, R.drawable.anim_akhiri_tes);
        MaterialDialog endDialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false)
                .show();

        // Neither back nor an outside tap closes the dialog, so one of its two buttons must decide
        // what happens to the clock.
        endDialog.setCancelable(false);
        endDialog.setCanceledOnTouchOutside(false);

        // A transparent window background lets the custom layout's own shape show.
        endDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogView.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDialog.dismiss();
                // The clock is stopped before submitting so the time-up dialog cannot fire while
                // the request is in flight.
                countDown.cancel();
                onTestEnded();
                submitTest();
                CacheHelper.clearGtsUpcomingUjian(testModel.mapiRespGTSTakeTestDetail.assign_auto_id,
                        login.content.user_id);
            }
        });

        dialogView.findViewById(R.id.btn_recheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDialog.dismiss();
                // Canceling first matters because the btn_end path never stopped the clock, so
                // restarting alone would leave two timers running.
                countDown.cancel();
                if (timeLeft > 0)
                    resumeCountDown();
                setLoading(false);

            }
        });
    }

    /**
     * On each page selection it scrolls the number strip, adjusts the prev/next buttons and tells
     * every number holder the new 1-based page.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // The 30 px offset keeps the selected number a little way in from the strip's left
            // edge.
            layoutManager.scrollToPositionWithOffset(position, 30);

            // On the first page the prev button is made transparent rather than GONE, so the
            // layout keeps its space; a click there is a no-op because of the bounds check in
            // onClick.
            if (position == 0) {
                prevButton.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent));
                prevText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent));
                prevImage.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                prevImage.setVisibility(View.VISIBLE);
                prevText.setVisibility(View.VISIBLE);
                prevText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }

            int maxIndexPage = pagerAdapter.getCount() - 1;

            AppUtils.logDebug("MAXI:" + maxIndexPage + ":" + position);
            // On the last page the next button is hidden the same way; onClick's bound check makes
            // a click on it do nothing.
            if (position == maxIndexPage) {
                nextImage.setVisibility(View.GONE);
                nextButton.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent));
                nextText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent));
            } else {
                nextImage.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                nextText.setVisibility(View.VISIBLE);
            }

            // Pages are sent 1-based: selecting index 4 posts page 5, holder 5 takes progress
            // state 3, and every other holder recolors from its answer.
            EventBus.getDefault().post(new EventPageChange(position + 1));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    // Adds one second per tick to the time spent on the current question
    public TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            int cur = pager.getCurrentItem();
            if (cur < questions.size()) {
                AppUtils.logDebug("HELLO:" + cur);
                questions.get(cur).useranswerdata.timer++;
            }
        }
    };

    /**
     * Creates one TryoutDetailFragment per question, numbered from 1, removing the TempStorage
     * entry keyed by that number before each creation.
     */
    public class QuestionPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question> questions;

        public QuestionPagerAdapter(FragmentManager supportFragmentManager, ArrayList<MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question> questions) {
            super(supportFragmentManager);
            this.questions = questions;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Fragment getItem(int position) {
            int number = position + 1;
            TempStorage.remove("temp_gtstest_child_" + number);
            return TryoutDetailFragment.newInstance(TryoutQuestionFragment.this, questions.get(position), number);
        }


    }

    /**
     * Binds the number items; their colors are changed in place by the holders' event handlers, so
     * rebinding shows the latest state.
     */
    public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberHolder> {

        public ArrayList<QuestionNumberItem> items;

        public QuestionNumberAdapter(ArrayList<QuestionNumberItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public QuestionNumberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soal_questionnumber, parent, false);
            return new QuestionNumberHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionNumberHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Each new holder adds itself to holders and registers on EventBus in its constructor, so
     * onPause and onResume can unregister and re-register all of them; every holder receives every
     * event and compares it with its own number.
     */
    public class QuestionNumberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView numberText;

        public QuestionNumberHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.btn_click).setOnClickListener(this);
            numberText = itemView.findViewById(R.id.txt_no);

            holders.add(this);
            EventBus.getDefault().register(this);
            AppUtils.logDebug("ViewHolderQuestionNumber");
        }

        public void bind(QuestionNumberItem item) {


            AppUtils.logLong("updateAsset", new Gson().toJson(item));
            // The tag stores the bound item so clicks and events can find which number this holder
            // shows; it is reset on each bind because RecyclerView reuses holders.
            numberText.setTag(item);


            QuestionNumberItem item2 = (QuestionNumberItem) numberText.getTag();
            AppUtils.logLong("updateAssetN", new Gson().toJson(item2));

            numberText.setText(item.number + "");
            numberText.setBackgroundResource(item.backgroundRes);
            numberText.setTextColor(ContextCompat.getColor(getBaseActivity(), item.textColorRes));
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_click:
                    QuestionNumberItem item = (QuestionNumberItem) numberText.getTag();
                    // Strip numbers are 1-based and pager indexes 0-based, so number 3 opens index
                    // 2.
                    pager.setCurrentItem(item.number - 1, true);
                    break;
            }
        }

        @Subscribe
        public void onEvent(EventPageAnswer eve) {
            AppUtils.logLong("eventPageAnswer", new Gson().toJson(eve));

            // eve.page is 1-based; the option id is written as text into the shared question so
            // submitTest and the coloring see it, and each registered holder writes the same
            // value.
            questions.get(eve.page - 1).useranswerdata.useranswer = "" + eve.optionId;

            QuestionNumberItem item = (QuestionNumberItem) numberText.getTag();
            int pos = item.number;
        }

        @Subscribe
        public void onEvent(EventPageChange eve) {
            AppUtils.logDebug("eventPageChange");

            QuestionNumberItem item = (QuestionNumberItem) numberText.getTag();
            AppUtils.logLong("eventPageChange",
                    new Gson().toJson(eve) + ":" + new Gson().toJson(item));
            // The shown page takes state 3; any other number takes state 5 while its answer is an
            // empty string and state 1 once it has been answered.
            if (eve.page == item.number) {
                item.backgroundRes = AppUtils.getProgressDrawable(3);
                item.textColorRes = AppUtils.getProgressTextColor(3);
            } else {
                if (questions.get(item.number - 1).useranswerdata.useranswer.equalsIgnoreCase("")) {
                    item.backgroundRes = AppUtils.getProgressDrawable(5);
                    item.textColorRes = AppUtils.getProgressTextColor(5);
                } else {
                    if (questions.get(item.number - 1).useranswerdata.useranswer.equalsIgnoreCase(""
                            + questions.get(item.number - 1).rightanswerdata.rightanswer.answerid)) {
                        item.backgroundRes = AppUtils.getProgressDrawable(1);
                        item.textColorRes = AppUtils.getProgressTextColor(1);
                    } else {
                        item.backgroundRes = AppUtils.getProgressDrawable(1);
                        item.textColorRes = AppUtils.getProgressTextColor(1);
                    }
                }
            }

            // The new colors are also kept in the item, so rebinding after scrolling restores
            // them.
            numberText.setBackgroundResource(item.backgroundRes);
            numberText.setTextColor(ContextCompat.getColor(getBaseActivity(), item.textColorRes));
        }

        @Subscribe
        public void onEvent(EventCorrectWrong eventCorrectWrong) {
            QuestionNumberItem item = (QuestionNumberItem) numberText.getTag();
            int page = eventCorrectWrong.page;
            int number = item.number;


            // Reapplies the background already stored in the bound item.
            numberText.setBackgroundResource(item.backgroundRes);
        }

        @Subscribe
        public void onEvent(EventPageMark eve) {
            QuestionNumberItem item = (QuestionNumberItem) numberText.getTag();
            int pos = item.number;
        }
    }

    /**
     * Mutable display state for one strip number; number is 1-based and the two resource ids are
     * changed in place by the holder events.
     */
    public static class QuestionNumberItem {
        public int number;
        public int backgroundRes;
        public int textColorRes;

        public QuestionNumberItem(int number, int backgroundRes, int textColorRes) {
            this.number = number;
            this.backgroundRes = backgroundRes;
            this.textColorRes = textColorRes;
        }
    }

    /**
     * On success the test is marked submitted and the report is requested; on failure submitting
     * is cleared so the user can try again, and submitted stays false so onResume can still reopen
     * the time-up dialog.
     */
    public ApiRequests.ApiCallback<MAPIRespGTSUjianSubmit> submitCallback = new ApiRequests.ApiCallback<MAPIRespGTSUjianSubmit>() {
        @Override
        public void onSuccess(MAPIRespGTSUjianSubmit response) {
            submitted = true;
            loadAnalysisReport();
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            setLoading(false);
            submitting = false;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

    /**
     * submitting drops duplicate submit calls; submitted stops onResume from reopening the time-up
     * dialog.
     */
    public boolean submitting = false;
    public boolean submitted = false;

    /**
     * Builds the report request from the submitted assign_auto_id, the current user and the paper
     * ids, and signs it with an MD5 checksum.
     */
    public void loadAnalysisReport() {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        Map<String, String> params = new HashMap<>();
        params.put("assign_auto_id", submitRequest.assign_auto_id);
        params.put("user_id", user.content.user_id);
        params.put("student_type", "2");
        params.put("action", "difficulty_wise_question_analysis");
        params.put("paper_type", "10");
        params.put("subject_id", "" + testModel.mapiRespGTSTakeTestDetail.paperJson.quesdata.subject_id);
        params.put("paper_id", "" + testModel.mapiRespGTSTakeTestDetail.paperJson.quesdata.paper_id);
        // Values are hashed in a fixed order that puts paper_id before subject_id, unlike the put
        // order, followed by the key and salt; changing the order changes the hash.
        params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("assign_auto_id"), params.get("user_id"),
                params.get("student_type"), params.get("action"), params.get("paper_type"),
                params.get("paper_id"), params.get("subject_id"),
                "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SALT"));

        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance",
                params, new TypeToken<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {
                }.getType(), analysisCallback));
    }


    public ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport> analysisCallback = new ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {
        @Override
        public void onSuccess(MAPIRespSoalDifficultyWiseQuestionAnalysisReport response) {
            // The score is counted locally by comparing each answer with the right answer id,
            // ignoring case: for example 8 right out of 10 gives calculatePercent(8, 10), which
            // overwrites the response's own score.
            int correctNo = 0;
            for (MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question ea : questions)
                if (ea.useranswerdata.getUserAnswer().equalsIgnoreCase("" + ea.rightanswerdata.rightanswer.answerid))
                    correctNo++;
            String score = AppUtils.calculatePercent(correctNo, questions.size());
            response.score = score;
            CacheHelper.cacheScoreTryoutPaperId(testModel.mapiRespGTSTakeTestDetail.paperJson.quesdata.paper_id, score);

            report = response;
            TestDialogs.showTryoutResultDialog(getBaseActivity(), exitListener, null, response.score);
            // submitting is cleared only here, after the result dialog is shown.
            submitting = false;
        }


        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            // Only loading is cleared on failure; submitting stays true, so later submitTest calls
            // return at once.
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };
}
