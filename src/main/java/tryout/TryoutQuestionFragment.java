/*
 * Runs a timed tryout in which a ViewPager shows one child question fragment per entry in the
 * paper's question list, and a horizontal RecyclerView of numbered chips lets the user jump
 * between questions and shows each question's state. Pages and chips talk over EventBus: selecting
 * a page posts an EventPageChange that every registered chip holder uses to recolour itself, and
 * EventPageAnswer events write the chosen option and time into the shared tryoutModel. A
 * CountDownTimer keeps remainingMillis current, and pause, the end dialog and the lifecycle
 * callbacks cancel it and start a new one from that field. Ending by hand or on timeout submits
 * every answer, then on success requests an analysis report, scores the answers locally and shows
 * a result dialog. The model is written to TempStorage on save and read back in onCreate, before
 * inflated builds the views from it.
 */
package tryout;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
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

import app.content.CacheHelper;
import app.content.TrackerFragment;
import api.ApiRequests;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventCorrectWrong;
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
import learning.ui.TestDialogs.TestDialogCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import storage.TempStorage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class TryoutQuestionFragment extends TrackerFragment implements View.OnClickListener {

    public ViewPager pager;
    public QuestionPagerAdapter pagerAdapter;

    public RelativeLayout nextButton, prevButton;

    public QuestionNumberAdapter numberAdapter;

    public TextView timerText;

    public LinearLayout endLayout;

    public TextView endButton;

    public ModelLayoutSolriroHarianTest tryoutModel;

    public String userToken;

    public ImageView pauseButton;

    public ImageView prevIcon, nextIcon;

    public RecyclerView numberList;

    /**
     * remainingMillis is rewritten on every tick and set to 0 by onFinish, while savedMillis keeps
     * the last tick value from just before that reset.
     */
    public long remainingMillis, savedMillis;

    public TextView nextText, prevText;

    /**
     * Time of the last back press in epoch milliseconds, where 0 means no press has been counted
     * yet.
     */
    public long lastBackTime = 0;

    /**
     * Filled by each chip holder's constructor, so it must exist before the number list gets its
     * adapter; onPause and onResume walk it to unregister and re-register the holders with
     * EventBus.
     */
    public ArrayList<QuestionNumberHolder> holders;

    public CountDownTimer countDownTimer;

    /**
     * Set by onFinish so onResume can tell whether the time-up dialog is still on screen.
     */
    public MaterialDialog timeoutDialog;

    /**
     * Set only after the server accepts the submission; it stops onResume from running onFinish
     * again once the paper is in.
     */
    public boolean submitted;

    public LinearLayoutManager numberLayoutManager;

    /**
     * Listener for the pause dialog opened from the pause icon, which has already cancelled the
     * timer.
     */
    public TestDialogCallback pauseListener = new TestDialogCallback() {
        @Override
        public void onConfirm(Object object) {
            AppUtils.logDebug("eventPauseTest:onConfirm:" + remainingMillis);
            // Resumes from the last value onTick wrote, so up to one tick interval can be given
            // back. A resume while the dialog was open already restarted a timer.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = startCountdown(remainingMillis);
        }

        @Override
        public void onCancel(Object object) {
            // The timer is not restarted here, so it stays stopped after this choice.
            AppUtils.logDebug("eventPauseTest:CANCEL");
        }

        @Override
        public void onReTest(Object object) {

        }
    };

    /**
     * Listener for the result dialog shown after the analysis report arrives.
     */
    public TestDialogCallback endListener = new TestDialogCallback() {
        @Override
        public void onConfirm(Object object) {
            endTryout();
        }

        @Override
        public void onCancel(Object object) {
            // Starts a new countdown from whatever remainingMillis holds and stores it as the
            // current timer.
            countDownTimer = startCountdown(remainingMillis);
        }

        @Override
        public void onReTest(Object object) {
            AppUtils.launchBlank(getBaseActivity(), 92);
        }
    };

    /**
     * Listener for the time-up dialog; by then onFinish has set remainingMillis to 0, so
     * saveTakenTime falls back to savedMillis.
     */
    public TestDialogCallback confirmListener = new TestDialogCallback() {
        @Override
        public void onConfirm(Object object) {
            saveTakenTime();
            submitPaper();
        }

        @Override
        public void onCancel(Object object) {

        }

        @Override
        public void onReTest(Object object) {

        }
    };

    /**
     * Chip data, where number is the 1-based question number and the two fields hold the drawable
     * and colour resources currently applied.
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
     * A chip view that registers itself with EventBus on creation and stays in holders, so it
     * keeps receiving events while the fragment is resumed.
     */
    public class QuestionNumberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView label;

        public QuestionNumberHolder(@NonNull View itemView) {
            super(itemView);

            itemView.findViewById(R.id.btn_click).setOnClickListener(this);

            label = itemView.findViewById(R.id.txt_no);

            holders.add(this);

            EventBus.getDefault().register(this);

            AppUtils.logDebug("ViewHolderQuestionNumber");
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.btn_click:

                    QuestionNumberItem item = (QuestionNumberItem) label.getTag();
                    // The chip number is 1-based and pager positions are 0-based, so chip 4 opens
                    // page index 3 with a smooth scroll.
                    pager.setCurrentItem(item.number - 1, true);
                    break;

            }

        }

        @Subscribe
        public void onEvent(EventPageChange event) {

            AppUtils.logDebug("eventPageChange");

            // The item was attached as the label's tag by bind, so this handler needs bind to have
            // run first.
            QuestionNumberItem item = (QuestionNumberItem) label.getTag();

            AppUtils.logLong("eventPageChange", new Gson().toJson(event) + ":" + new Gson().toJson(item));

            // Current page is highlighted; other pages show unanswered, right or wrong state
            if (event.page == item.number) {
                item.backgroundRes = AppUtils.getProgressDrawable(3);
                item.textColorRes = AppUtils.getProgressTextColor(3);
            } else {

                // event.page is 1-based (onPageSelected posts i + 1), and item.number - 1 picks
                // the matching question. An empty answer gets style 5, an answer equal to the
                // right answer id as text gets 6 (for example "12" against id 12), and any other
                // answer gets 7. Because the item itself is changed, a later bind keeps the same
                // colours.
                if (tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.data.get(item.number - 1).useranswerdata.useranswer.equalsIgnoreCase("")) {
                    item.backgroundRes = AppUtils.getProgressDrawable(5);
                    item.textColorRes = AppUtils.getProgressTextColor(5);
                } else {
                    if (tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.data.get(item.number - 1).useranswerdata.useranswer.equalsIgnoreCase(tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.data.get(item.number - 1).rightAnsDetails.answerid + "")) {
                        item.backgroundRes = AppUtils.getProgressDrawable(6);
                        item.textColorRes = AppUtils.getProgressTextColor(6);
                    } else {
                        item.backgroundRes = AppUtils.getProgressDrawable(7);
                        item.textColorRes = AppUtils.getProgressTextColor(7);
                    }
                }

            }

            label.setBackgroundResource(item.backgroundRes);
            label.setTextColor(ContextCompat.getColor(getBaseActivity(), item.textColorRes));
        }

        @Subscribe
        public void onEvent(EventPageAnswer event) {
            AppUtils.logLong("eventPageAnswer", new Gson().toJson(event));

            // Every registered holder receives this event, so each one writes the same option id
            // (stored as a string) and duration into the same 1-based page entry.
            tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.data.get(event.page - 1).useranswerdata.useranswer = event.optionId + "";
            tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.data.get(event.page - 1).useranswerdata.time_taken = event.duration;

            QuestionNumberItem item = (QuestionNumberItem) label.getTag();

        }

        @Subscribe
        public void onEvent(EventCorrectWrong event) {

            // Reapplies the background already stored on the item without working out a new state.
            QuestionNumberItem item = (QuestionNumberItem) label.getTag();

            label.setBackgroundResource(item.backgroundRes);

        }

        @Subscribe
        public void onEvent(EventPageMark event) {

            QuestionNumberItem item = (QuestionNumberItem) label.getTag();

            if (item.number == event.page) {
            }

        }

        /**
         * Stores the item as the label's tag, which the click and event handlers read back, then
         * shows the number and colours.
         */
        public void bind(QuestionNumberItem item) {

            AppUtils.logLong("updateAsset", new Gson().toJson(item));

            label.setTag(item);

            QuestionNumberItem tag = (QuestionNumberItem) label.getTag();

            AppUtils.logLong("updateAssetN", new Gson().toJson(tag));

            label.setText(item.number + "");
            label.setBackgroundResource(item.backgroundRes);
            label.setTextColor(ContextCompat.getColor(getBaseActivity(), item.textColorRes));
        }

    }

    /**
     * Holds one item per question, in paper order, built in inflated.
     */
    public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberHolder> {

        public ArrayList<QuestionNumberItem> items;

        public QuestionNumberAdapter(ArrayList<QuestionNumberItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public QuestionNumberHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_soal_questionnumber, viewGroup, false);

            return new QuestionNumberHolder(itemView);

        }

        @Override
        public void onBindViewHolder(@NonNull QuestionNumberHolder questionNumberHolder, int i) {
            questionNumberHolder.bind(items.get(i));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    public class QuestionPagerAdapter extends FragmentPagerAdapter {

        /**
         * The same list object as the model's question list, so answers written into the model are
         * the ones each page is built from.
         */
        public ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> questions;

        public QuestionPagerAdapter(FragmentManager fm, ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> questions) {
            super(fm);
            this.questions = questions;
        }

        @Override
        public Fragment getItem(int position) {

            // Pages are keyed by 1-based number, and any value stored under "keypage" plus that
            // number is cleared before the page fragment is created.
            int key = position + 1;
            TempStorage.remove("keypage" + key);

            return TryoutDetailFragment.newInstance(TryoutQuestionFragment.this, questions.get(position), key);
        }

        @Override
        public int getCount() {
            return questions.size();
        }

    }

    /**
     * Clears the saved model so that onCreate of a new tryout does not restore the state of an
     * earlier one.
     */
    public static TryoutQuestionFragment newInstance() {
        TempStorage.remove("temp_tryout_main");
        return new TryoutQuestionFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_tryout_question;
    }

    @Override
    public void inflated(View view) {

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), getNavigationIcon());

        // The model comes from the id passed in the intent extra "object", with 0 when the extra
        // is missing, unless onCreate restored the saved one.
        if (tryoutModel == null) {
            tryoutModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutSolriroHarianTest.class);
        }

        AppUtils.logLong("modelLayoutTryout", new Gson().toJson(tryoutModel));

        // The current date-time string is sent as the first value of the submit request.
        userToken = AppUtils.getCurrentDateTime();

        holders = new ArrayList<>();
        numberList = view.findViewById(R.id.list);

        LinearLayout linearTimer = view.findViewById(R.id.linear_timer);

        numberLayoutManager = new LinearLayoutManager(getBaseActivity());
        numberLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        numberList.setHasFixedSize(true);
        numberList.setLayoutManager(numberLayoutManager);

        SavingsBank.incrementParentAskLastPt();

        pager = view.findViewById(R.id.pager);

        pauseButton = view.findViewById(R.id.img_pause);
        pauseButton.setOnClickListener(this);

        TextView textViewChapter = view.findViewById(R.id.txt_chapter);

        // Shows the first upcoming test's paper name only when the chapter data, a non-empty list
        // and its first entry are all present; otherwise the title is blank.
        if (tryoutModel.mapiRespSoalTryoutChapter != null && tryoutModel.mapiRespSoalTryoutChapter.upcoming_test.size() > 0 && tryoutModel.mapiRespSoalTryoutChapter.upcoming_test.get(0) != null) {
            textViewChapter.setText(tryoutModel.mapiRespSoalTryoutChapter.upcoming_test.get(0).paper_name + "");
        } else {
            textViewChapter.setText("");
        }

        nextButton = view.findViewById(R.id.btn_next);
        prevButton = view.findViewById(R.id.btn_prev);

        nextText = view.findViewById(R.id.txt_next);
        prevText = view.findViewById(R.id.txt_prev);

        prevIcon = view.findViewById(R.id.img_prev);

        nextIcon = view.findViewById(R.id.img_next);

        endButton = view.findViewById(R.id.btn_end);

        timerText = view.findViewById(R.id.txt_timer);

        nextIcon = view.findViewById(R.id.img_next);
        prevIcon = view.findViewById(R.id.img_prev);

        endLayout = view.findViewById(R.id.linear_end);

        endLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        view.findViewById(R.id.btn_end).setOnClickListener(this);
        view.findViewById(R.id.linear_end).setOnClickListener(this);

        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(), tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.data);
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(pageChangeListener);

        // The first chip starts in style 3, the same one EventPageChange gives the current page,
        // and all others in style 5, the unanswered one. With three questions, chip 1 gets 3 and
        // chips 2 and 3 get 5.
        int order = 1;

        ArrayList<QuestionNumberItem> items = new ArrayList<>();

        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data question : tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.data) {

            if (order == 1) {
                items.add(new QuestionNumberItem(order, AppUtils.getProgressDrawable(3), AppUtils.getProgressTextColor(3)));
            } else {
                items.add(new QuestionNumberItem(order, AppUtils.getProgressDrawable(5), AppUtils.getProgressTextColor(5)));
            }

            order++;
        }

        numberAdapter = new QuestionNumberAdapter(items);
        numberList.setAdapter(numberAdapter);
        // The limit equals the question count, so every page stays created while the user moves
        // between them.
        pager.setOffscreenPageLimit(tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.data.size());

        // Duration is given in minutes
        remainingMillis = tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.timeDuration * 60 * 1000;

    }

    /**
     * Replaces the timer reference without cancelling; callers cancel the old timer first when one
     * may still be running.
     */
    public final void restartTimer() {
        countDownTimer = startCountdown(remainingMillis);
    }

    /**
     * Confirmation before ending early, whose buttons handle both outcomes.
     */
    public final void showEndDialog() {

        View endView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_endtest, null);
        TextView btnRecheck = endView.findViewById(R.id.btn_recheck);
        ImageView imgEnd = endView.findViewById(R.id.img_static1);
        TextView btnDone = endView.findViewById(R.id.btn_done);
        TextView judul = endView.findViewById(R.id.txt_content_judul_akhiri);

        btnRecheck.setText("Kembali");
        btnDone.setText("Akhiri");
        judul.setText("Apakah kamu yakin mengakhiri tryout?");

        AppUtils.loadImage(getBaseActivity(), imgEnd, R.drawable.anim_akhiri_tes);

        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(endView, false)
                .show();

        // Back presses and touches outside are blocked, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        endView.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // Stops the clock so the time saved next stays fixed while the submission is sent.
                countDownTimer.cancel();

                saveTakenTime();

                submitPaper();

            }
        });

        endView.findViewById(R.id.btn_recheck).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // The end bar stopped the clock; going back to the questions starts it again.
                countDownTimer.cancel();
                if (remainingMillis > 0) {
                    restartTimer();
                }

                setLoading(false);

            }
        });

    }

    @Override
    public void onClick(View view) {

        // i is the current 0-based page and max the page count, so next moves only while i + 1 <
        // max and previous stays put on page 0.
        int i = pager.getCurrentItem();
        int max = pagerAdapter.getCount();

        switch (view.getId()) {
            case R.id.btn_end:
                showEndDialog();
                break;
            case R.id.btn_next:
                i++;
                if (i < max) {
                    pager.setCurrentItem(i);
                }
                break;
            case R.id.btn_prev:
                i--;
                if (i < 0) {

                } else {
                    pager.setCurrentItem(i);
                }
                break;
            case R.id.linear_end:
                // Unlike btn_end, this path stops the clock before asking.
                countDownTimer.cancel();
                showEndDialog();
                break;
            case R.id.img_pause:
                // The pause dialog's confirm starts a new timer from remainingMillis.
                countDownTimer.cancel();
                TestDialogs.showPauseDialog(getBaseActivity(), pauseListener, null);

                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Reads the JSON written by onSaveInstanceState; since inflated loads from SavingsBank
        // only while tryoutModel is null, a restored model, with its answers, wins.
        String saved = TempStorage.get("temp_tryout_main");

        if (saved != null) {
            tryoutModel = new Gson().fromJson(saved, ModelLayoutSolriroHarianTest.class);
        }

    }

    /**
     * Copies the time left into milisTaken. After a timeout remainingMillis is 0, so the last tick
     * value kept in savedMillis is used instead.
     */
    public void saveTakenTime() {
        if (remainingMillis == 0) {
            tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.milisTaken = savedMillis;
        } else {
            tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.milisTaken = remainingMillis;
        }
    }

    public void handleBackPress() {

        Date now = new Date();
        long currentDate = now.getTime();

        // A second press within two seconds leaves the screen
        if (lastBackTime == 0 || currentDate - lastBackTime > 2000) {
            lastBackTime = currentDate;
            AppUtils.showStyledToast(getBaseActivity(), "Tekan tombol Back sekali lagi untuk keluar dari halaman ini");
        } else {
            getBaseActivity().finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow goes through the same double-press check.
            case android.R.id.home:
                handleBackPress();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    public void submitPaper() {

        // Builds one entry per question in paper order from its question id and the answer and
        // time read through useranswerdata's getters.
        ArrayList<MAPIReqSoalPaperSubmit.QuestionAnswer> questionAnswers = new ArrayList<>();
        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data question :
                tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.data) {

            MAPIReqSoalPaperSubmit.QuestionAnswer questionAnswer = new MAPIReqSoalPaperSubmit.QuestionAnswer(question.questionData.questionId,
                    question.useranswerdata.getUserAnswer(),
                    question.useranswerdata.getTimeTaken());

            questionAnswers.add(questionAnswer);
        }

        MAPIReqSoalPaperSubmit mapiReqSoalPaperSubmit = new MAPIReqSoalPaperSubmit(userToken, questionAnswers, tryoutModel.mapiRespSoalSolriroHarianTest.assign_auto_id);
        Type token = new TypeToken<MAPIRespSoalPaperSubmit>() {
        }.getType();
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(),
                "https://assessment.example/school_lms/public",
                "/api/v1.0/indoadvance",
                mapiReqSoalPaperSubmit,
                token,
                submitCallback));

    }

    /**
     * On failure only the loading state is cleared and submitted stays false, so onResume can
     * still show the time-up dialog again.
     */
    public ApiRequests.ApiCallback<MAPIRespSoalPaperSubmit> submitCallback
            = new ApiRequests.ApiCallback<MAPIRespSoalPaperSubmit>() {

        @Override
        public void onFailure2(String code, String message) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperSubmit mapiRespSoalPaperSubmit) {
            submitted = true;
            // The analysis is requested only after the submission succeeds.
            requestAnalysis();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

    };

    public void requestAnalysis() {

        MAPIRespAuthLogin userResponse = SavingsBank.getUser();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("assign_auto_id", tryoutModel.mapiRespSoalSolriroHarianTest.assign_auto_id);
        postData.put("user_id", userResponse.content.user_id);
        postData.put("student_type", "1");
        postData.put("action", "difficulty_wise_question_analysis");
        postData.put("paper_type", "10");
        postData.put("subject_id", tryoutModel.selectedSubject.subject_id + "");
        postData.put("paper_id", tryoutModel.mapiRespSoalSolriroHarianTest.paper_id + "");
        // The hash input follows a fixed order, in which paper_id comes before subject_id,
        // followed by two fixed key strings; the order of entries in the HashMap plays no part in
        // it.
        postData.put("checksum", AppUtils.Md5Util.md5HashUpper(postData.get("assign_auto_id"),
                postData.get("user_id"),
                postData.get("student_type"),
                postData.get("action"),
                postData.get("paper_type"),
                postData.get("paper_id"),
                postData.get("subject_id"),
                "YOUR_PRIVATE_KEY", "YOUR_CUSTOMER_KEY"));

        Type token = new TypeToken<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {
        }.getType();

        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(),
                "https://assessment.example/school_lms/public",
                "/api/v1.0/indoadvance",
                postData,
                token,
                analysisCallback));
    }

    public ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport> analysisCallback
            = new ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {

        @Override
        public void onFailure2(String code, String message) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespSoalDifficultyWiseQuestionAnalysisReport analysisReport) {
            // Counts right answers with the same text comparison the chips use. With 7 right out
            // of 10 questions, calculatePercent is called with 7 and 10.
            int totalRight = 0;
            for (MAPIRespSoalSolriroHarianTest.PaperJson.Data question : tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.data) {
                if (question.useranswerdata.useranswer.equalsIgnoreCase(question.rightAnsDetails.answerid + "")) {
                    totalRight++;
                }
            }

            String score = AppUtils.calculatePercent(totalRight, tryoutModel.mapiRespSoalSolriroHarianTest.paperJson.data.size());

            // The locally worked-out score replaces the one in the report, and the same value is
            // cached under the paper id.
            analysisReport.score = score;

            CacheHelper.cacheScoreTryoutPaperId(tryoutModel.mapiRespSoalSolriroHarianTest.paper_id, score);

            // Keeping the report on the model lets endTryout hand it on with the model to the next
            // screen.
            tryoutModel.mapiRespSoalDifficultyWiseQuestionAnalysisReport = analysisReport;

            TestDialogs.showTryoutResultDialog(getBaseActivity(), endListener, null, tryoutModel.mapiRespSoalDifficultyWiseQuestionAnalysisReport.score);

        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

    };

    @Override
    public void onPause() {

        // Holders are unregistered so page events are not delivered while the fragment is paused.
        for (QuestionNumberHolder holder : holders) {
            EventBus.getDefault().unregister(holder);
        }

        // remainingMillis keeps the last tick value, which onResume starts from.
        countDownTimer.cancel();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // inflated only sets the duration, so the first countdown starts here on the first resume.
        for (QuestionNumberHolder holder : holders) {
            EventBus.getDefault().register(holder);
        }

        // Time left restarts a fresh timer, since onPause cancelled the old one. With none left,
        // onFinish runs again to show the time-up dialog, unless that dialog is still open or the
        // paper is already in.
        if (remainingMillis > 0) {
            restartTimer();
        } else {

            if ((timeoutDialog != null && timeoutDialog.isShowing()) || submitted) {

            } else {
                countDownTimer.onFinish();
            }
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Stops ticks and onFinish from updating views after the fragment is destroyed.
        countDownTimer.cancel();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The model is stored as JSON with the answers given so far, for onCreate to read back.
        TempStorage.put("temp_tryout_main", "" + new Gson().toJson(tryoutModel));
        super.onSaveInstanceState(outState);
    }

    public int getNavigationIcon() {
        return R.drawable.ic_arrow_back_40_white;
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {

            // Scrolls the chip list so the selected page's chip sits 30 pixels from the list's
            // start.
            numberLayoutManager.scrollToPositionWithOffset(i, 30);

            if (i == 0) {
                prevButton.setVisibility(View.GONE);
                prevIcon.setVisibility(View.GONE);
                prevText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent));
            } else {
                prevButton.setVisibility(View.VISIBLE);
                prevIcon.setVisibility(View.VISIBLE);
                prevText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }

            // max is the last index, so with 10 questions the next controls are hidden at index 9.
            int max = pagerAdapter.getCount() - 1;
            AppUtils.logDebug("MAXI:" + max + ":" + i);
            if (i == max) {
                nextButton.setVisibility(View.GONE);
                nextIcon.setVisibility(View.GONE);
                nextText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent));
            } else {
                nextIcon.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }

            // Chips use 1-based numbers, so page index i is posted as i + 1.
            EventBus.getDefault().post(new EventPageChange(i + 1));
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    public void endTryout() {

        HashMap<String, String> params = new HashMap<>();
        // The analytics event carries the paper id under the "kc_id" key.
        params.put("kc_id", tryoutModel.mapiRespSoalSolriroHarianTest.paper_id + "");
        trackAdjustEvent("y92bp8", params);

        // Uses the same paper type value that requestAnalysis sends as "paper_type", then opens
        // the next screen with the model and closes this activity.
        tryoutModel.paperType = 10;
        AppUtils.startBlank(getBaseActivity(), 154, tryoutModel);
        getActivity().finish();
    }

    /**
     * Returns a timer that is already running and ticks every 1000 ms; callers store it in
     * countDownTimer so it can be cancelled later.
     */
    public CountDownTimer startCountdown(long millis) {

        return new CountDownTimer(millis, 1000) {

            public void onTick(long millisUntilFinished) {

                remainingMillis = millisUntilFinished;

                // Formats whole minutes and leftover seconds. For 125400 ms, minutes is 2 and
                // seconds is 125 - 120 = 5, giving "02:05"; minutes are not capped, so 90 minutes
                // shows as "90:00".
                timerText.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {

                // remainingMillis still holds the last tick value here, which saveTakenTime uses
                // once it is zeroed.
                savedMillis = remainingMillis;
                remainingMillis = 0;

                endButton.setVisibility(View.GONE);
                timerText.setText("Waktu habis");

                // The dialog is kept so onResume can see whether it is still showing.
                timeoutDialog = TestDialogs.showTimeUpDialog(getBaseActivity(), confirmListener, null);

            }

        }.start();

    }

}
