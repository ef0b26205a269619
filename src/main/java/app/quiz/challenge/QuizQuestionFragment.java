/*
 * Runs a quiz screen: one page per question in a ViewPager, a horizontal strip of numbered badges,
 * an end-quiz dialog, and a submit flow that scores the answers on the device and then hands the
 * model to the next screen. The shared state is testModel, whose paperJson.data list holds every
 * question; answers arrive as EventBus events, are written into each question's
 * useranswerdata.useranswer, and are read back both to recolor badges and to count correct, wrong
 * and skipped answers. Page changes and answers reach every registered badge holder by EventBus,
 * and each holder updates only its own item. Submitting posts a timer-pause event and sends the
 * request; on success the results dialog is shown, and confirming it opens the next screen and
 * closes this activity.
 */
package app.quiz.challenge;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventCorrectWrong;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelPauseTimer;
import id.mivinex.learningapp.modelapi.MAPIReqQuizSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespQuizSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import learning.ui.TestDialogs;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import tryout.TryoutQuestionFragment;
import storage.TempStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the click listener for the two end-quiz views and takes over the activity's back press
 * through EventOnBackPressed.
 */
public class QuizQuestionFragment extends TrackerFragment implements View.OnClickListener, EventOnBackPressed {

    /**
     * The quiz being taken; its paperJson.data entries are mutated in place as answers come in, so
     * the pager, the badge holders and calculateResults all see the same answer state.
     */
    public ModelLayoutSolriroHarianTest testModel;

    public RecyclerView numberList;
    public LinearLayoutManager numberLayoutManager;
    /**
     * Every badge holder ever created by the adapter, kept so onResume and onPause can register
     * and unregister them with EventBus.
     */
    public ArrayList<QuestionNumberViewHolder> holders;
    public QuestionNumberAdapter numberAdapter;

    public LinearLayout endLayout;

    public ViewPager pager;
    public QuestionPagerAdapter pagerAdapter;

    /**
     * Quiz length in milliseconds, taken from the paper's timeDuration in minutes; onResume
     * chooses between startTimer and showStartPrompt by whether this is positive.
     */
    public long durationMillis;
    /**
     * Only read in onResume, where a showing dialog keeps the start prompt from being opened
     * again.
     */
    public MaterialDialog dialog;

    /**
     * Handles the buttons of the results dialog shown after a successful submit.
     */
    public TestDialogs.TestDialogCallback dialogCallback = new TestDialogs.TestDialogCallback() {
        @Override
        public void onConfirm(final Object object) {
            // Loading is shown before finishQuiz because finishQuiz starts the next screen and
            // finishes the activity.
            setLoading(true);
            finishQuiz();
        }

        @Override
        public void onCancel(final Object object) {

        }

        @Override
        public void onReTest(final Object object) {
            AppUtils.launchBlank(getBaseActivity(), 92);
        }
    };

    /**
     * The temporary JSON under TMPKEY_QUIZ is cleared here so a new instance never restores a quiz
     * that an earlier instance saved.
     */
    public static QuizQuestionFragment newInstance() {
        final QuizQuestionFragment f = new QuizQuestionFragment();

        TempStorage.remove(TMPKEY_QUIZ);
        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_quiz_question;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Restores the quiz saved by onSaveInstanceState and removes it so it is read at most
        // once.
        final String tmpJson = TempStorage.get(TMPKEY_QUIZ);
        if (tmpJson != null) {
            testModel = new Gson().fromJson(tmpJson, ModelLayoutSolriroHarianTest.class);
            TempStorage.remove(TMPKEY_QUIZ);
        }
    }

    @Override
    public void inflated(final View view) {
        // Replaces testModel with the parcel whose id comes from the intent's "object" extra (0
        // when absent), so the intent decides the quiz once the view exists.
        testModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0),
                ModelLayoutSolriroHarianTest.class);

        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.ic_arrow_back_40_white);

        AppUtils.getCurrentDateTime();

        holders = new ArrayList<>();
        numberList = view.findViewById(R.id.list);


        numberLayoutManager = new LinearLayoutManager(getBaseActivity());
        numberLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        numberList.setHasFixedSize(true);
        numberList.setLayoutManager(numberLayoutManager);

        SavingsBank.incrementParentAskLastPt();
        pager = view.findViewById(R.id.pager);

        final TextView txtChapter = view.findViewById(R.id.txt_chapter);
        // Both chapterList and its name are checked, so a quiz with no chapter shows an empty
        // label instead of failing.
        if (testModel.chapterList != null && testModel.chapterList.chapter_name != null)
            txtChapter.setText(testModel.chapterList.chapter_name + "");
        else
            txtChapter.setText("");
        final TextView txtEnd = view.findViewById(R.id.btn_end);
        endLayout = view.findViewById(R.id.linear_end);
        // The end layout and the end button both lead to onClick, which opens the same
        // confirmation dialog.
        endLayout.setOnClickListener(this);
        view.findViewById(R.id.btn_end).setOnClickListener(this);
        view.findViewById(R.id.linear_end).setOnClickListener(this);
        // The adapter keeps the same list as testModel, so answers written into the model are what
        // each page and the scoring code read.
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(), testModel.mapiRespSoalSolriroHarianTest.paperJson.data);
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(pageChangeListener);
        // Badge numbers are 1-based to match the page numbers carried by EventPageChange and
        // EventPageAnswer; for three questions this builds items 1, 2 and 3 with item 1 styled as
        // current.
        int num = 1;
        final ArrayList<TryoutQuestionFragment.QuestionNumberItem> numberItems = new ArrayList<>();
        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data p : testModel.mapiRespSoalSolriroHarianTest.paperJson.data) {

            // the first question starts as the current one, the rest as not answered
            if (num == 1) {
                numberItems.add(new TryoutQuestionFragment.QuestionNumberItem(num, AppUtils.getProgressDrawable(3),
                        AppUtils.getProgressTextColor(3)));

            } else {
                numberItems.add(new TryoutQuestionFragment.QuestionNumberItem(num, AppUtils.getProgressDrawable(5),
                        AppUtils.getProgressTextColor(5)));
            }

            num++;

        }

        numberAdapter = new QuestionNumberAdapter(numberItems);
        numberList.setAdapter(numberAdapter);

        // Keeps one page on each side of the current one alive, so at most three question
        // fragments are held at a time.
        pager.setOffscreenPageLimit(1);

        // Minutes to milliseconds: a timeDuration of 10 gives 10 * 60 * 1000 = 600000.
        durationMillis = testModel.mapiRespSoalSolriroHarianTest.paperJson.timeDuration * 60 * 1000;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Holders also register themselves when created; onPause unregisters them all, and this
        // loop registers them again when the screen comes back.
        for (final QuestionNumberViewHolder qvh : holders) {
            EventBus.getDefault().register(qvh);
        }

        // A positive duration starts the timer; otherwise the start prompt is shown only when no
        // dialog is already on screen.
        if (durationMillis > 0) {
            startTimer();
        } else if (!(dialog != null && dialog.isShowing())) {
            showStartPrompt();
        }
    }

    @Override
    public void onPause() {


        // Unregistering before super.onPause stops badge holders from handling page and answer
        // events while the screen is not in front.
        for (final QuestionNumberViewHolder qvh : holders) {
            EventBus.getDefault().unregister(qvh);
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        // The whole quiz, answers included, is stored as JSON under TMPKEY_QUIZ so onCreate can
        // read it back after recreation.
        TempStorage.put(TMPKEY_QUIZ, new Gson().toJson(testModel));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's home arrow is treated as a back press.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showEndDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_endtest, null);
        final TextView btnTryAgain = dialogView.findViewById(R.id.btn_recheck);
        final ImageView imgTryagain = dialogView.findViewById(R.id.img_static1);

        final TextView btnDone = dialogView.findViewById(R.id.btn_done);
        final TextView txtTryAgain = dialogView.findViewById(R.id.txt_content_judul_akhiri);

        btnTryAgain.setText("Kembali");
        btnDone.setText("Akhiri");
        txtTryAgain.setText("Apakah kamu yakin mengakhiri quiz?");

        AppUtils.loadImage(getBaseActivity(), imgTryagain, R.drawable.anim_akhiri_tes);

        // The dialog cannot be cancelled by the back key or an outside touch, so only its two
        // buttons close it.
        final MaterialDialog dialogTryAgain = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).show();
        dialogTryAgain.setCancelable(false);
        dialogTryAgain.setCanceledOnTouchOutside(false);
        dialogTryAgain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogView.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialogTryAgain.dismiss();

                // Submitting from here follows the same path as answering the last question.
                submitQuiz();
            }
        });

        dialogView.findViewById(R.id.btn_recheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialogTryAgain.dismiss();
                // Going back to the quiz also clears any loading state.
                setLoading(false);
            }
        });
    }

    public void submitQuiz() {
        // The pause event is posted before the request so the timer stops while the submit is in
        // flight.
        EventBus.getDefault().post(new ModelPauseTimer());

        final MAPIReqQuizSubmit request = new MAPIReqQuizSubmit(testModel.chapterList,
                testModel.mapiRespQuizQuestions, testModel.mapiRespSoalSolriroHarianTest.paperJson.data);

        // The request is queued under this class and answered through submitCallback.
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.1/quizquestionlist", request,
                MAPIRespQuizSubmit.class, submitCallback));
    }

    /**
     * Filled by calculateResults; each call resets them to zero first.
     */
    public int correctCount = 0, wrongCount = 0, skippedCount = 0;
    public ApiRequests.ApiCallback<MAPIRespQuizSubmit> submitCallback = new ApiRequests.ApiCallback<MAPIRespQuizSubmit>() {
        @Override
        public void onSuccess(final MAPIRespQuizSubmit mapiRespQuizSubmit) {

            // The score below is computed from the answers stored in testModel, not from the
            // response body.
            testModel.mode = ModelLayoutSolriroHarianTest.MODE_NODIFFICULTY;
            calculateResults();

            AppUtils.logLong("correct+wrong+notanswered", correctCount + ";" + wrongCount + ";" + skippedCount + "");

            // The percentage is built from correct out of all questions; 3 correct, 1 wrong and 1
            // skipped passes 3 and 5 to calculatePercent, and the result is stored as a string.
            testModel.mapiRespSoalDifficultyWiseQuestionAnalysisReport.score =
                    AppUtils.calculatePercent(correctCount, correctCount + wrongCount + skippedCount) + "";

            // The dialog's confirm leads to finishQuiz through dialogCallback.
            TestDialogs.showTryoutResultDialog(getBaseActivity(), dialogCallback, null, testModel.mapiRespSoalDifficultyWiseQuestionAnalysisReport.score);
            QuizQuestionFragment.this.setLoading(false);

        }

        @Override
        public void onFailure2(final String errorMsg, final String jsonError) {
            // On failure only the loading state is cleared, so the user stays on the quiz and can
            // submit again.
            QuizQuestionFragment.this.setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

    /**
     * Builds a fresh analysis report with a single group holding one entry per question, numbered
     * from 1, with the attempted and right option for each, and counts every question as skipped,
     * correct or wrong; the report replaces testModel's previous one.
     */
    public void calculateResults() {
        correctCount = 0;
        wrongCount = 0;
        skippedCount = 0;
        MAPIRespSoalDifficultyWiseQuestionAnalysisReport ques = new MAPIRespSoalDifficultyWiseQuestionAnalysisReport();
        ques.difficulty_level_question_detail = new ArrayList<>();
        MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail difficultyLevelQuestionDetail = new MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail();

        difficultyLevelQuestionDetail.question_details = new ArrayList<>();
        int num = 1;
        for (final MAPIRespSoalSolriroHarianTest.PaperJson.Data p : testModel.mapiRespSoalSolriroHarianTest.paperJson.data) {
            MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail questionDetail = new MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail();
            questionDetail.question_marks = p.questionData.questionMarks + "";
            questionDetail.question5 = p.questionData.question5 + "";
            questionDetail.question_id = p.questionData.questionId;
            questionDetail.question_number = "" + num;
            questionDetail.explanatation5 = p.questionData.explanatation5;
            questionDetail.questionInstruction5 = p.questionData.questionInstruction5;
            questionDetail.optiondata = new MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail.Optiondata();

            questionDetail.optiondata.attempted_option = new ArrayList<>();
            questionDetail.optiondata.right_option = new ArrayList<>();

            MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail.Optiondata.AttemptedOption attemptedOption = new MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail.Optiondata.AttemptedOption();
            MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail.Optiondata.RightOption rightOption = new MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail.Optiondata.RightOption();

            rightOption.optionid = "";
            rightOption.optionText5 = "";
            rightOption.order = "";


            // The attempted option is the last option whose id matches the stored answer; when
            // none matches, as for a skipped question, its fields are left unset.
            for (final MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option o : p.optionData.options) {

                if (p.useranswerdata.useranswer.equalsIgnoreCase(o.optionId + "")) {
                    attemptedOption.optionId = o.optionId + "";
                    attemptedOption.optionText5 = o.optionText5 + "";
                    attemptedOption.order = o.answerOrder + "";
                }
            }
            rightOption.order = p.rightAnsDetails.order + "";
            // The right option's text is looked up in the answer map by its order as a string, so
            // an order of 2 reads the key "2".
            rightOption.optionText5 = p.rightAnsDetails.answer.get(p.rightAnsDetails.order + "");
            rightOption.optionid = p.rightAnsDetails.answerid + "";

            // An empty answer counts as skipped, an answer equal to the right answer id as
            // correct, anything else as wrong; with answerid 17, "17" is correct, "" is skipped
            // and "12" is wrong.
            if (p.useranswerdata.useranswer.equalsIgnoreCase("")) {
                skippedCount++;
            } else if (p.useranswerdata.useranswer.equalsIgnoreCase("" + p.rightAnsDetails.answerid)) {
                correctCount++;
            } else {
                wrongCount++;
            }


            questionDetail.optiondata.attempted_option.add(attemptedOption);
            questionDetail.optiondata.right_option.add(rightOption);
            difficultyLevelQuestionDetail.question_details.add(questionDetail);
            num++;
        }

        // All questions go into this one group.
        ques.difficulty_level_question_detail.add(difficultyLevelQuestionDetail);

        testModel.mapiRespSoalDifficultyWiseQuestionAnalysisReport = ques;
        ques.correct_answer = correctCount + "";
        ques.wrong_answer = wrongCount;
        ques.question_skipped = skippedCount;
        // The total is the size of the question list, so total_questions always equals correct
        // plus wrong plus skipped.
        ques.total_questions = testModel.mapiRespSoalSolriroHarianTest.paperJson.data.size() + "";


    }


    /**
     * Only page selection is handled; scroll offsets and scroll states are ignored.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            // keep the selected question number visible in the number strip
            numberLayoutManager.scrollToPositionWithOffset(position, 30);

            // Pages are 0-based in the pager but badges are 1-based, so position 0 is sent as page
            // 1.
            EventBus.getDefault().post(new EventPageChange(position + 1));

        }

        @Override
        public void onPageScrollStateChanged(final int state) {

        }
    };

    /**
     * Binds the badge items built in inflated; holders change these items in place, so a rebind
     * shows their latest colors.
     */
    public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberViewHolder> {

        public ArrayList<TryoutQuestionFragment.QuestionNumberItem> items;

        public QuestionNumberAdapter(final ArrayList<TryoutQuestionFragment.QuestionNumberItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull final QuestionNumberViewHolder holder, final int i) {
            holder.bind(items.get(i));
        }

        @NonNull
        @Override
        public QuestionNumberViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int i) {


            final LayoutInflater li = LayoutInflater.from(viewGroup.getContext());
            final View row = li.inflate(R.layout.item_soal_questionnumber, viewGroup, false);
            final QuestionNumberViewHolder qnvh = new QuestionNumberViewHolder(row);

            return qnvh;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Each holder listens on EventBus for page and answer events and updates the badge item stored
     * in its view's tag.
     */
    public class QuestionNumberViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;

        public QuestionNumberViewHolder(@NonNull final View itemView) {
            super(itemView);

            numberText = itemView.findViewById(R.id.txt_no);

            // The holder adds itself to holders and registers while still in the constructor, so
            // it gets events from the moment it is created.
            holders.add(this);
            EventBus.getDefault().register(this);
            AppUtils.logDebug("ViewHolderQuestionNumber");
        }

        public void bind(final TryoutQuestionFragment.QuestionNumberItem item) {
            AppUtils.logLong("updateAsset", "" + new Gson().toJson(item));
            // The item is stored as the tag because the event handlers have no position and read
            // their item back from numberText.
            numberText.setTag(item);
            TryoutQuestionFragment.QuestionNumberItem itemN = (TryoutQuestionFragment.QuestionNumberItem) numberText.getTag();
            AppUtils.logLong("updateAssetN", "" + new Gson().toJson(itemN));
            numberText.setText(item.number + "");
            numberText.setBackgroundResource(item.backgroundRes);
            numberText.setTextColor(ContextCompat.getColor(getBaseActivity(), item.textColorRes));
        }

        @Subscribe
        public void onEvent(final EventCorrectWrong e) {
            // Reapplies the stored background without changing the item.
            TryoutQuestionFragment.QuestionNumberItem item = (TryoutQuestionFragment.QuestionNumberItem) numberText.getTag();
            numberText.setBackgroundResource(item.backgroundRes);

        }

        @Subscribe
        public void onEvent(final EventPageChange e) {
            AppUtils.logDebug("eventPageChange");
            TryoutQuestionFragment.QuestionNumberItem item = (TryoutQuestionFragment.QuestionNumberItem) numberText.getTag();
            AppUtils.logLong("eventPageChange", "" + new Gson().toJson(e) + ":" + new Gson().toJson(item));
            // The badge of the newly selected page takes the current style; every other badge is
            // recolored from its question's answer: unanswered, matching the right answer id, or
            // otherwise.
            if (e.page == item.number) {
                item.backgroundRes = AppUtils.getProgressDrawable(3);
                item.textColorRes = AppUtils.getProgressTextColor(3);
            } else {
                // item.number is 1-based, so number 4 reads entry 3 of the question list.
                final MAPIRespSoalSolriroHarianTest.PaperJson.Data p = testModel.mapiRespSoalSolriroHarianTest.paperJson.data.get(item.number - 1);

                if (p.useranswerdata.useranswer.equalsIgnoreCase("")) {
                    item.backgroundRes = AppUtils.getProgressDrawable(5);
                    item.textColorRes = AppUtils.getProgressTextColor(5);
                } else if (testModel.mapiRespSoalSolriroHarianTest.paperJson.data.get(item.number - 1).useranswerdata.useranswer.equalsIgnoreCase(testModel.mapiRespSoalSolriroHarianTest.paperJson.data.get(item.number - 1).rightAnsDetails.answerid + "")) {
                    item.backgroundRes = AppUtils.getProgressDrawable(6);
                    item.textColorRes = AppUtils.getProgressTextColor(6);
                } else {
                    item.backgroundRes = AppUtils.getProgressDrawable(7);
                    item.textColorRes = AppUtils.getProgressTextColor(7);
                }


            }
            numberText.setBackgroundResource(item.backgroundRes);
            numberText.setTextColor(ContextCompat.getColor(getBaseActivity(), item.textColorRes));
        }

        @Subscribe
        public void onEvent(final EventPageAnswer e) {
            AppUtils.logLong("eventPageAnswer", "" + new Gson().toJson(e));
            // Every registered holder runs this line, so the answer is written once per holder; an
            // optionId of 0 is stored as an empty string, which calculateResults counts as
            // skipped.
            testModel.mapiRespSoalSolriroHarianTest.paperJson.data.get(e.page - 1).useranswerdata.useranswer = e.optionId == 0 ? "" : e.optionId + "";
            TryoutQuestionFragment.QuestionNumberItem item = (TryoutQuestionFragment.QuestionNumberItem) numberText.getTag();
            // Only the holder whose badge number equals the answered page moves the pager, so the
            // pager advances once per answer.
            if (e.page == item.number) {
                if (e.optionId == 0) {
                    testModel.mapiRespSoalSolriroHarianTest.paperJson.data.get(e.page - 1).useranswerdata.useranswer = "";
                } else {
                    testModel.mapiRespSoalSolriroHarianTest.paperJson.data.get(e.page - 1).useranswerdata.useranswer = e.optionId + "";
                }

                // With 5 questions and current item 3 the pager moves to item 4; at item 4, 4 + 1
                // is not below 5, so the quiz is submitted instead.
                int currentPage = pager.getCurrentItem();
                AppUtils.logLong("currentPage", currentPage + "");
                // move on to the next question, or submit after the last one
                if (pager.getCurrentItem() + 1 < pagerAdapter.getCount())
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                else {
                    submitQuiz();
                }

            }
        }


    }

    /**
     * Sends a tracking event chosen by challengeMode, marks the model and starts the next screen
     * with it, then finishes this activity; testModel.chapterList must be non-null here because
     * its rack_id is read without a check.
     */
    public void finishQuiz() {
        final HashMap<String, String> parameter = new HashMap<>();
        parameter.put("kc_id", testModel.chapterList.rack_id + "");

        if (testModel.challengeMode == 0)
            trackAdjustEvent("acmifg", parameter);
        else
            trackAdjustEvent("axryrl", parameter);

        testModel.serverType = 1;

        AppUtils.startBlank(getBaseActivity(), 154, testModel);
        getActivity().finish();
    }

    /**
     * Creates one question page per entry of the shared question list.
     */
    public class QuestionPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> questions;

        public QuestionPagerAdapter(final FragmentManager fm, final ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> questions) {
            super(fm);

            this.questions = questions;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Fragment getItem(final int i) {
            // Each page gets the question, its 1-based number and the paper's per-question time.
            return QuizQuestionFragment2.newInstance(QuizQuestionFragment.this, questions.get(i), i + 1,
                    testModel.mapiRespSoalSolriroHarianTest.paperJson.timePerQuestion);
        }
    }

    /**
     * Key used with TempStorage to hand the quiz from onSaveInstanceState to onCreate.
     */
    public static final String TMPKEY_QUIZ = "temp_quiz_main";

    @Override
    public boolean isPreventOnBackPressedFromActivity() {
        // Always returns true after running the double-press check.
        handleBackPress();
        return true;
    }

    public void handleBackPress() {
        Date today = new Date();

        // A first press at 10000 ms stores the time and shows a toast; a press at 11500 ms is 1500
        // ms later, within 2000, and finishes the activity, while one at 12500 ms starts a new
        // window.
        long currentTimeInMillis = today.getTime();
        // a second back press within two seconds closes the screen
        if (lastBackPressed == 0L || currentTimeInMillis - lastBackPressed > 2 * 1000L) {
            lastBackPressed = currentTimeInMillis;
            AppUtils.showStyledToast(getBaseActivity(), "Tekan tombol Back sekali lagi untuk keluar dari halaman ini");
        } else {
            getBaseActivity().finish();
        }
    }

    /**
     * Time of the last back press in milliseconds; 0 means no press yet.
     */
    public long lastBackPressed = 0L;

    @Override
    public void onClick(final View v) {
        // Both end views open the same confirmation dialog; other ids are ignored.
        switch (v.getId()) {
            case R.id.linear_end:
                showEndDialog();
                break;
            case R.id.btn_end:
                showEndDialog();
                break;
        }
    }

    public final void startTimer() {

    }

    public void showStartPrompt() {

    }
}
