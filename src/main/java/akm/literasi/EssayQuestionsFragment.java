/*
 * Runs a timed essay test: a ViewPager shows one detail page per question, a horizontal strip of
 * question numbers follows the current page and shows which questions have an answer, and a
 * countdown shows the time left. Answers come back from the pages as EventPageAnswerAKM events,
 * which the number holders receive and write into the shared essay data. Confirming the end-test
 * dialog or the time-up dialog builds a summary and posts every answer. A successful submission
 * then requests a difficulty analysis, whose result opens a report screen and closes this one. The
 * essay model, the remaining milliseconds and the submitted flag are the state these paths share.
 */
package akm.literasi;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.content.TrackerFragment;
import api.ApiRequests;
import learning.ui.TestDialogs;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventPageAnswerAKM;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.model.ModelLayoutEssayAKM;
import id.mivinex.learningapp.model.ModelLayoutEssayQuestion;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTestAKM;
import id.mivinex.learningapp.modelapi.MAPIReqSoalPaperEssaySubmit;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class EssayQuestionsFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * Horizontal strip with a spacer item at each end and one number cell per question between
     * them, so question i (0-based) sits at adapter position i + 1.
     */
    private RecyclerView numberList;

    private ViewPager pager;
    /**
     * Screen width in pixels. It is set in inflated before the strip's first layout creates spacer
     * holders, which read it to size themselves.
     */
    private int screenWidth;
    /**
     * Every NumberViewHolder adds itself here in its constructor, so this list must exist before
     * the adapter is attached. onResume and onPause walk it to register and unregister the holders
     * with EventBus.
     */
    private ArrayList<NumberViewHolder> holders;
    private NumberAdapter adp;
    /**
     * Its measured width sets the horizontal offset in scrollToPage, so the first scroll waits for
     * layoutListener, which runs after this view has been laid out.
     */
    private View junjungan;

    private QuestionPagerAdapter pagerAdapter;
    private ModelLayoutEssayAKM essay;
    private LinearLayoutManager layoutManager;

    /**
     * Milliseconds left on the countdown. Every tick updates it, and it is saved in and restored
     * from the instance state. A value above zero makes startTimer continue from it instead of
     * starting over.
     */
    private long millisLeft;

    private TextView txt_counter;
    private TextView btn_next;
    private TextView btn_prev;

    private CountDownTimer timer;

    private MaterialDialog dialog;

    /**
     * Used by the end-test dialog. Confirming leads to submitTest, where the submitted flag blocks
     * a second submission.
     */
    private TestDialogs.TestDialogCallback endConfirmListener =new TestDialogs.TestDialogCallback() {
        @Override
        public void onConfirm(Object o) {

            submitTest();

        }

        public void saveTimeTaken() {
            if (millisLeft == 0 ) {
                essay.mapiRespSoalSolriroHarianTest.paperJson.milisTaken = timeTakenMillis;
            } else {
                essay.mapiRespSoalSolriroHarianTest.paperJson.milisTaken = millisLeft;
            }

            AppUtils.logDebug("value milisTaken: "+timeTakenMillis);
        }

        @Override
        public void onCancel(Object o) {

        }

        @Override
        public void onReTest(Object o) {

        }
    };

    public EssayQuestionsFragment() {

    }

    public static EssayQuestionsFragment newInstance() {
        EssayQuestionsFragment fragment = new EssayQuestionsFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_essay_questions;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the remaining time is restored here. The essay model comes from the "save" entry,
        // and only when no model is set yet.
        if (savedInstanceState != null) {
            millisLeft = savedInstanceState.getLong("millisLeft");
        }

        if (essay == null) {
            essay = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "save", ModelLayoutEssayAKM.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "save", essay);
        outState.putLong("millisLeft", millisLeft);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores millisLeft as the paper's milisTaken, and falls back to timeTakenMillis only when
     * millisLeft is exactly 0. It is called from the countdown's onFinish, before the time-up
     * dialog opens.
     */
    public void saveMillisTaken(){
        if (millisLeft == 0 ) {
            essay.mapiRespSoalSolriroHarianTest.paperJson.milisTaken = timeTakenMillis;
        } else {
            essay.mapiRespSoalSolriroHarianTest.paperJson.milisTaken = millisLeft;
        }

        AppUtils.logDebug("value milisTaken: "+timeTakenMillis);
    }


    /**
     * Second request after a successful submission. It asks for the difficulty-wise analysis of
     * the same assignment, paper and subject, signed with an MD5 checksum. The result goes to
     * AnalysisCallback, along with the submit response and summary passed in.
     */
    protected void requestAnalysis(MAPIRespSoalPaperSubmit submit, ModelLayoutReportAfterTest testsummary) {
        MAPIRespAuthLogin user = SavingsBank.getUser();

        HashMap<String, String> map = new HashMap<>();
        map.put("assign_auto_id", essay.mapiRespSoalSolriroHarianTest.assign_auto_id);
        map.put("user_id", user.content.user_id);
        map.put("student_type", "1");
        map.put("action", "difficulty_wise_question_analysis");
        map.put("paper_type", essay.paperType +"");
        map.put("subject_id", essay.paperList.Subject_id+"");
        map.put("paper_id", essay.mapiRespSoalSolriroHarianTest.paper_id +"");

        // The hash takes the values in a fixed order in which paper_id comes before subject_id,
        // unlike the order the keys were put into the map. Changing this order changes the
        // checksum string that is sent.
        String checksum = AppUtils.Md5Util.md5HashUpper(
                map.get("assign_auto_id"),
                map.get("user_id"),
                map.get("student_type"),
                map.get("action"),
                map.get("paper_type"),
                map.get("paper_id"),
                map.get("subject_id"),
                "CHECKSUM_KEY_PLACEHOLDER",
                "CHECKSUM_SALT_PLACEHOLDER");

        map.put("checksum", checksum);

        Type type = new TypeToken<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {}.getType();
        enqueueRequestSafely(this.getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.school.example/school_lms/public", "/api/v1.0/indoadvance", map, type, new AnalysisCallback(submit, testsummary)));

    }

    /**
     * Holds the submit response and the test summary from the first request so the report can
     * combine them with the analysis.
     */
    protected class AnalysisCallback implements ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport> {

        private ModelLayoutReportAfterTest testsummary;
        private MAPIRespSoalPaperSubmit submit;

        public AnalysisCallback(MAPIRespSoalPaperSubmit submit, ModelLayoutReportAfterTest testsummary) {
            this.submit = submit;
            this.testsummary = testsummary;
        }

        @Override
        public void onSuccess(MAPIRespSoalDifficultyWiseQuestionAnalysisReport analysis) {

            ModelLayoutReportAfterTest ta = this.testsummary;

            // The report merges four sources: the submit response, the analysis, the loaded test
            // data and the local summary built in submitTest.
            ModelLayoutReportAfterTestAKM report = new ModelLayoutReportAfterTestAKM(submit,analysis,essay.mapiRespSoalSolriroHarianTest, ta);
            AppUtils.startBlank(getBaseActivity(), 128, report);
            // The activity closes once the report screen has been started, so going back does not
            // return to a finished test.
            getBaseActivity().finish();
        }

        @Override
        public void onFailure2(String title, String description) {
            setLoading(false);
            Toast.makeText(getBaseActivity(), "Tidak dapat mengambil data", Toast.LENGTH_LONG).show();
            // On failure the activity still closes, after a toast, and no report screen is opened.
            getBaseActivity().finish();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    }


    /**
     * Carries the local summary from submitTest to requestAnalysis, so the analysis step gets the
     * same object.
     */
    protected class SubmitCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperSubmit> {

        private ModelLayoutReportAfterTest test;

        public SubmitCallback(ModelLayoutReportAfterTest test) {
            this.test = test;
        }

        @Override
        public void onFailure2(String title, String description) {
            // On failure the loading indicator is cleared and the answers can be submitted again.
            submitted = false;
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperSubmit submit) {
            requestAnalysis(submit, this.test);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    }

    private void submitTest(){

        // Both the end-test dialog and the time-up dialog lead here. The flag is set before the
        // request is sent so only one submission is in flight at a time.
        if(submitted)
            return;

        submitted = true;

        // The summary is built from local data only. The loop sorts each question by whether its
        // answer text is null or empty, and numbers the entries from 1 in paper order.
        ModelLayoutReportAfterTest test = new ModelLayoutReportAfterTest();
        test.test = "Essay";
        test.chapter = essay.paperList.paper_title;
        int answered = 0;
        int total = 0;
        int index=1;
        int unanswered = 0;


        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data : essay.mapiRespSoalSolriroHarianTest.paperJson.data) {

            String useranswer = data.useranswerdata.useranswer;

                    if (useranswer == null || useranswer.equalsIgnoreCase("")) {

                        unanswered += 1;

                        // questionId must be a numeric string, because it is parsed with
                        // Integer.parseInt here and in the answered branch. An unanswered entry
                        // carries an empty answer and uses the explanation text in two fields.
                        test.questionUnanswered.add(new ModelLayoutReportAfterTest.Question(
                                index,
                                Integer.parseInt(data.questionData.questionId),
                                data.questionData.question5,
                                0,
                                "",
                                "",
                                0,
                                data.questionData.explanatation5,
                                "",
                                data.questionData.explanatation5
                        ));

                    } else {

                        answered += 1;

                        test.questionEssay.add(new ModelLayoutReportAfterTest.Question(
                                index,
                                Integer.parseInt(data.questionData.questionId),
                                data.questionData.question5,
                                0,
                                data.useranswerdata.useranswer,
                                "",
                                0,
                                data.questionData.explanatation5,
                                "",
                                data.questionData.explanatation5
                        ));

                    }

            total += 1;
            index += 1;
        }

        // max_time is a whole number of minutes given as text. For example, "30" gives 30 * 60 *
        // 1000 = 1,800,000 ms.
        long given = Integer.parseInt(essay.paperList.max_time) * 60 * 1000;
        AppUtils.logDebug("GIVEN"+given);
        AppUtils.logDebug("millisUntilFinished"+millisLeft);

        test.answered = answered;
        test.unanswered = unanswered;
        // timeAverage holds the question count as text, not a time.
        test.timeAverage = String.valueOf(total);
        // Whole minutes used, rounded down by the long division. With 1,800,000 ms given and
        // 600,000 ms left, (1,800,000 - 600,000) / 60,000 = 20.
        test.totalTime = Math.round((given - millisLeft) / (1000 * 60));
        // Under a minute rounds to 0, so the value is raised to 1. This keeps the division in
        // speedTime from dividing by zero.
        if (test.totalTime == 0) {
            test.totalTime = 1;
        }
        // Ideal pace in questions per minute over the full time. For example, 10 questions in 30
        // minutes gives about 0.33.
        test.speedTimeIdeal = essay.mapiRespSoalSolriroHarianTest.paperJson.data.size() / (given / (1000.0 * 60.0));
        test.speedTime = answered / test.totalTime;
        AppUtils.logDebug("speedTimeIdeal:" + test.speedTimeIdeal);
        AppUtils.logDebug("speedTime:" + test.speedTime);
        AppUtils.logDebug("timeAverage:" + test.timeAverage +"total: "+total);

        // Unlike the summary, the request lists every question, answered or not, each with its own
        // time taken and answer text.
        ArrayList<MAPIReqSoalPaperEssaySubmit.QuestionAnswer> listAnswer = new ArrayList<>();

        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data : essay.mapiRespSoalSolriroHarianTest.paperJson.data) {

            MAPIReqSoalPaperEssaySubmit.QuestionAnswer answer = new MAPIReqSoalPaperEssaySubmit.QuestionAnswer(
                    data.questionData.questionId,
                    data.useranswerdata.getTimeTaken(),
                    data.useranswerdata.useranswer);

            listAnswer.add(answer);

            AppUtils.logDebug("value of listAnswerUser: "+data.questionData.questionId+" "+data.useranswerdata.getUserAnswer()+" "+data.useranswerdata.getTimeTaken());
        }

        HashMap<String,String> map = new HashMap<>();
        map.put("kc_id", ""+ essay.mapiRespSoalSolriroHarianTest.assign_auto_id);
        // Records a tracking event keyed by the assignment id before the answers are sent.
        trackAdjustEvent("sd5e3p", map);

        // sessionKey is the date and time taken when the view was inflated, so every submission
        // from this screen uses the same key.
        MAPIReqSoalPaperEssaySubmit submitQuiz = new MAPIReqSoalPaperEssaySubmit(sessionKey,listAnswer,essay.mapiRespSoalSolriroHarianTest.assign_auto_id);

        Type type = new TypeToken<MAPIRespSoalPaperSubmit>() {}.getType();
        enqueueRequestSafely(this.getClass(), ApiRequests.postJsonWithServer(
                getBaseActivity(),
                "https://assessment.school.example/school_lms/public",
                "/api/v1.0/indoadvance",
                submitQuiz,
                type,
                new SubmitCallback( test)));
    }

    /**
     * Number cell in the strip. Each instance also listens on EventBus for answers from the
     * question pages, which is why it registers itself and joins holders when it is created.
     */
    public class NumberViewHolder extends RecyclerView.ViewHolder {

        private TextView txt;
        private View view_underline;

        public NumberViewHolder(@NonNull View itemView) {
            super(itemView);

            txt = itemView.findViewById(R.id.txt);
            view_underline = itemView.findViewById(R.id.view_underline);
            holders.add(this);
            EventBus.getDefault().register(this);
        }

        /**
         * pos is the adapter position. The leading spacer takes position 0, so cell pos shows the
         * number pos and reads data entry pos - 1. The answer text must not be null here, since
         * equals is called on it.
         */
        public void bind(ModelLayoutEssayQuestion.Number number,int pos) {

            txt.setText(pos+"");

            if(essay.mapiRespSoalSolriroHarianTest.paperJson.data.get(pos-1).useranswerdata.useranswer.equals("")){
                txt.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.text_98));
            }else{
                txt.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.text_blue));
            }

            // currentPosition uses the same adapter numbering, so only the cell of the selected
            // page shows its underline.
            if((currentPosition) == pos){
                view_underline.setVisibility(View.VISIBLE);
            }else{
                view_underline.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Every registered holder gets the same event and writes the same entry, so the write
         * repeats once per holder with the same values. ea.pos is a 0-based data index, and a
         * value past the end is ignored.
         */
        @Subscribe
        public void onEvent(EventPageAnswerAKM ea) {

            AppUtils.logDebug("eventPageAnswer:"+new Gson().toJson(ea));

            if (essay.mapiRespSoalSolriroHarianTest.paperJson.data.size() <= ea.pos) {
                return;
            }

            essay.mapiRespSoalSolriroHarianTest.paperJson.data.get(ea.pos).useranswerdata.useranswer = ea.questionAnswer +"";
            // duration arrives as text and must parse as an int, or the parse throws.
            essay.mapiRespSoalSolriroHarianTest.paperJson.data.get(ea.pos).useranswerdata.time_taken = Integer.parseInt(ea.duration);
        }

    }

    /**
     * Spacer at each end of the strip. Setting its container to half the screen width leaves room
     * before the first number and after the last.
     */
    private class ScreenViewHolder extends RecyclerView.ViewHolder {

        private View container;

        public ScreenViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);

            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.width = screenWidth / 2;
            container.setLayoutParams(lp);

        }

    }

    /**
     * The item count is captured once, when the adapter is created, so later changes to items are
     * not reflected.
     */
    private class NumberAdapter extends RecyclerView.Adapter {

        private ArrayList<ModelLayoutEssayQuestion.Base> items;
        private int count;

        public NumberAdapter(ArrayList<ModelLayoutEssayQuestion.Base> items) {
            this.items = items;
            this.count = items.size();
        }

        @Override
        public int getItemViewType(int position) {
            ModelLayoutEssayQuestion.Base base = items.get(position);

            // Items whose viewType is 1 get the spacer layout. Every other item becomes a number
            // cell, and onBindViewHolder casts it to Number.
            if (base.viewType == 1) {
                return 1;
            }

            return 2;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            if (viewType==1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_width, parent, false);
                return new ScreenViewHolder(view);
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_essayquestion_number, parent, false);
            return new NumberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Spacer cells have nothing to bind.
            if (holder.getItemViewType()==1) {
                return;
            }

            NumberViewHolder dvh = (NumberViewHolder) holder;
            ModelLayoutEssayQuestion.Number data = (ModelLayoutEssayQuestion.Number) items.get(position);
            dvh.bind(data,position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause, so holders only receive answer events while the fragment is resumed.
        for(NumberViewHolder vh : holders) {
            EventBus.getDefault().register(vh);
        }
    }

    @Override
    public void onPause() {
        for(NumberViewHolder vh : holders) {
            EventBus.getDefault().unregister(vh);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Item count is fixed at construction, as in NumberAdapter.
     */
    public class QuestionPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> items;
        private int count;

        public QuestionPagerAdapter(FragmentManager fm,ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> items) {
            super(fm);
            this.items = items;
            this.count = items.size();
        }

        @Override
        public EssayQuestionDetailFragment getItem(int position) {
            // Each page gets its own data entry, this fragment and its 1-based page number, the
            // number that EventPageChange carries.
            return EssayQuestionDetailFragment.newInstance(items.get(position),EssayQuestionsFragment.this,position + 1);
        }

        @Override
        public int getCount() {
            return count;
        }

    }

    /**
     * Next and previous move one page and stay within 0..total-1. For example, with 5 pages and
     * the last page (index 4) showing, next gives 5, which is not below 5, so the pager stays put.
     * End only opens the confirmation dialog, while close finishes the activity without
     * submitting.
     */
    @Override
    public void onClick(View v) {
        int oldItem = pager.getCurrentItem();
        int newItem = oldItem;
        boolean scrollPage = false;

        int total = pagerAdapter.getCount();
        int id = v.getId();
        if (id == R.id.btn_end) {
            TestDialogs.showEndTestDialog(getBaseActivity(), endConfirmListener, null);

        } else if (id == R.id.btn_next) {
            if (++newItem < total) {
                scrollPage = true;
            }

        } else if (id == R.id.btn_prev) {
            if (--newItem >= 0) {
                scrollPage = true;
            }

        } else if (id == R.id.btn_close) {
            getBaseActivity().finish();

        }

        if (scrollPage) {
            pager.setCurrentItem(newItem);
        }
    }

    /**
     * 1-based adapter position of the highlighted number cell. It starts at 1, the first question,
     * because of the leading spacer.
     */
    private int currentPosition = 1;

    /**
     * Greys out previous on the first page and next on the last page, moves the number strip, and
     * announces the new page as a 1-based number. That matches the page numbers given to the
     * detail pages in getItem.
     */
    private void onPageSelectedCallback(int position) {

        if (position == 0) {
            btn_prev.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
        } else {
            btn_prev.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
        }

        int maxi = pagerAdapter.getCount() - 1;
        AppUtils.logDebug("MAXI:"+maxi+":"+position);

        if (position == maxi) {
            btn_next.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
        } else {
            btn_next.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
        }

        scrollToPage(position);

        EventBus.getDefault().post(new EventPageChange(position+1));
    }

    private long timeTakenMillis;

    /**
     * Used by the time-up dialog. Confirming submits through the same guarded path as the end-test
     * dialog.
     */
    private TestDialogs.TestDialogCallback timeUpListener = new TestDialogs.TestDialogCallback() {
        @Override
        public void onConfirm(Object o) {
            submitTest();
        }

        @Override
        public void onCancel(Object o) {

        }

        @Override
        public void onReTest(Object o) {

        }
    };


    private void startTimer() {
        AppUtils.logDebug("value of CountDownTimer: "+essay.mapiRespSoalSolriroHarianTest.paperJson.timeDuration+""+ essay.mapiRespSoalSolriroHarianTest.paperJson.timeDuration *60*1000);

        if (timer != null) {
            timer.cancel();
        }
        // timeDuration is in minutes, and ticks arrive once per second. A countdown already under
        // way continues from the time left.
        long duration = millisLeft > 0 ? millisLeft : essay.mapiRespSoalSolriroHarianTest.paperJson.timeDuration *60*1000;
        timer= new CountDownTimer(duration, 1000) {
            public void onTick(long millisUntilFinished) {

                millisLeft = millisUntilFinished;
                // Formats as minutes and leftover seconds. For example, 125,000 ms gives 2 minutes
                // and 125 - 120 = 5 seconds, shown as "02:05".
                txt_counter.setText(""+String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                txt_counter.setText("Waktu habis");

                saveMillisTaken();

                dialog = TestDialogs.showTimeUpDialog(getBaseActivity(), timeUpListener, null);
            }
        }.start();
    }

    private boolean submitted = false;
    private String sessionKey;

    /**
     * Assigns essay unconditionally from the parcel named by the "object" intent extra, replacing
     * any copy restored in onCreate.
     */
    @Override
    public void inflated(View view) {
        super.inflated(view);

        SavingsBank.incrementParentAskLastPt();

        sessionKey = AppUtils.getCurrentDateTime();
        view.setKeepScreenOn(true);

        int objectId = getBaseActivity().getIntent().getIntExtra("object",0);

        essay = SavingsBank.loadParcelById(objectId,ModelLayoutEssayAKM.class);

        numberList = view.findViewById(R.id.list);
        // Must be created before the adapter is set, since each NumberViewHolder adds itself to
        // this list.
        holders = new ArrayList<>();

        junjungan = view.findViewById(R.id.junjungan);
        junjungan.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        numberList.setLayoutManager(layoutManager);

        // The same spacer object is added at both ends. The number cells sit between them in paper
        // order.
        ArrayList<ModelLayoutEssayQuestion.Base> baseItems = new ArrayList<>();
        ModelLayoutEssayQuestion.Screen screen = new ModelLayoutEssayQuestion.Screen();
        baseItems.add(screen);

        for(MAPIRespSoalSolriroHarianTest.PaperJson.Data data: essay.mapiRespSoalSolriroHarianTest.paperJson.data){
            ModelLayoutEssayQuestion.Number number = new ModelLayoutEssayQuestion.Number(data);
            baseItems.add(number);
        }

        baseItems.add(screen);

        adp = new NumberAdapter(baseItems);
        numberList.setAdapter(adp);

        screenWidth = AppUtils.getScreenSize(getBaseActivity()).x;

        pager = view.findViewById(R.id.pager);
        pager.addOnPageChangeListener(pageChangeListener);

        // Time
        txt_counter = view.findViewById(R.id.txt_counter);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        view.findViewById(R.id.btn_end).setOnClickListener(this);

        btn_next = view.findViewById(R.id.btn_next);
        TextView btn_end = view.findViewById(R.id.btn_end);
        btn_prev = view.findViewById(R.id.btn_prev);

        btn_next.setOnClickListener(this);
        btn_prev.setOnClickListener(this);

        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(),essay.mapiRespSoalSolriroHarianTest.paperJson.data);
        pager.setAdapter(pagerAdapter);
        // Keeps every question page alive, so no page's fragment is destroyed while the test is
        // open.
        pager.setOffscreenPageLimit(essay.mapiRespSoalSolriroHarianTest.paperJson.data.size());

        // Runs last, after the views the ticks write to have been found.
        startTimer();
    }

    /**
     * Converts a 0-based page index into the adapter position of its number cell. It then scrolls
     * that cell to an offset of half the difference between the screen width and the width of
     * junjungan. For example, with a 1080 px screen and a 120 px wide junjungan, the offset is
     * 480. Rebinding the whole range updates the underline and the answered colours.
     */
    private void scrollToPage(int position) {
        position +=1;

        currentPosition = position;

        int diff = (screenWidth - junjungan.getWidth()) / 2;
        int offset = Math.abs(diff);
        AppUtils.logDebug("SCROLL:"+offset);
        layoutManager.scrollToPositionWithOffset(position, offset);
        adp.notifyItemRangeChanged(0, adp.count);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            onPageSelectedCallback(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Makes the first scroll only once junjungan has been laid out and has a width, then removes
     * itself so later layouts do not move the strip back to the first question.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            scrollToPage(0);
            junjungan.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

}
