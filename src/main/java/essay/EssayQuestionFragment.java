/*
 * Runs a timed essay test screen: a ViewPager with one EssayDetailFragment page per question, a
 * horizontal strip of question numbers, and a minute-based countdown. The question list is loaded
 * from SavingsBank by the id in the activity intent, and it is saved to and restored from the
 * instance-state bundle as JSON. Turning a page recolours the prev/next buttons and scrolls the
 * number strip, which underlines the current question and colours answered ones blue. Ending the
 * test goes through a confirm dialog into SubmitConfirmListener. That listener builds a report,
 * posts the answers, fills in the correct answers from the response, then opens the report screen
 * and closes this activity.
 */
package essay;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import api.ApiRequests;
import app.content.TrackerFragment;
import learning.ui.TestDialogs;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutEssayQuestion;
import id.mivinex.learningapp.model.ModelLayoutEssayQuestionList;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;
import id.mivinex.learningapp.modelapi.MAPIReqPostResultEssay;
import id.mivinex.learningapp.modelapi.MAPIRespEssay;
import id.mivinex.learningapp.modelapi.MAPIRespPostResultEssay;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class EssayQuestionFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * A single listener instance is kept for the fragment's life, so its submitting flag carries
     * over between showings of the end-test dialog.
     */
    public TestDialogs.TestDialogCallback confirmCallback = new SubmitConfirmListener(this);
    public ModelLayoutEssayQuestionList essayList;

    public TextView nextButton;
    public TextView prevButton;
    public RecyclerView numberRecycler;
    public NumberAdapter numberAdapter;
    public LinearLayoutManager numberLayoutManager;
    public View layoutRoot;
    public int screenWidth;
    /**
     * Holds the 1-based question number, which is also the number strip's adapter position for
     * that question because position 0 is a spacer.
     */
    public int currentQuestion = 1;
    public ViewPager pager;
    public QuestionPagerAdapter pagerAdapter;

    public CountDownTimer countDownTimer;
    public TextView counterText;
    /**
     * Set on every timer tick and read by onConfirm to work out how much of the allowed time was
     * used.
     */
    public long remainingMillis;
    /**
     * Wall-clock start used for the elapsed time sent to the server, which is separate from the
     * timer-based time in the report.
     */
    public long startTime;

    /**
     * Defers the first scroll until after layout, because scrollToQuestion reads
     * layoutRoot.getWidth(), which is 0 before the view is measured.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            scrollToQuestion(0);
            // Removing itself makes this a one-shot, so later layout passes do not snap the strip
            // back to question 1.
            layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The previous button is greyed on the first page and the next button on the last. For
            // 5 questions, max is 4.
            if (position == 0) {
                prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
            } else {
                prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }
            int max = pagerAdapter.getCount() - 1;
            AppUtils.logDebug("MAXI:" + max + ":" + position);
            if (position == max) {
                nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
            } else {
                nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }

            scrollToQuestion(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public static EssayQuestionFragment newInstance() {
        return new EssayQuestionFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_essay_questions;
    }

    /**
     * For page index 2, currentQuestion becomes 3, which is the adapter position of the third
     * number because the leading spacer takes position 0. If the screen is 1080px wide and
     * layoutRoot is 1000px, extraFill is 80, and the item is placed 40px from the strip's start.
     */
    public final void scrollToQuestion(int index) {
        currentQuestion = index + 1;
        int extraFill = screenWidth - layoutRoot.getWidth();
        int scrollerPadding = Math.abs(extraFill / 2);
        AppUtils.logDebug("SCROLL:" + scrollerPadding);
        numberLayoutManager.scrollToPositionWithOffset(currentQuestion, scrollerPadding);
        // Rebinds every item so the underline moves to the new currentQuestion and answered
        // numbers pick up their colour; itemCount includes both spacers.
        numberAdapter.notifyItemRangeChanged(0, numberAdapter.itemCount);
    }

    public final void startTimer() {
        // The duration is given in minutes and converted to milliseconds, with a tick every
        // second.
        countDownTimer = new CountDownTimer(1000 * 60 * essayList.mapiRespEssay.timeDuration, 1000) {

            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                // Formats as minutes and leftover seconds: 125000 ms gives 2 minutes and 125 - 120
                // = 5 seconds, shown as "02:05".
                counterText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // Running out of time only changes the label; it does not submit the test.
            public void onFinish() {
                counterText.setText("Waktu habis");
            }
        }.start();

    }

    @Override
    public void inflated(View inflated) {
        super.inflated(inflated);
        SavingsBank.incrementParentAskLastPt();
        startTime = System.currentTimeMillis();
        // Keeps the display on for as long as this view is shown during the test.
        inflated.setKeepScreenOn(true);
        int id = getBaseActivity().getIntent().getIntExtra("object", 0);
        essayList = SavingsBank.loadParcelById(id, ModelLayoutEssayQuestionList.class);

        numberRecycler = inflated.findViewById(R.id.list);
        layoutRoot = inflated.findViewById(R.id.junjungan);
        layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        numberLayoutManager = new LinearLayoutManager(getBaseActivity());
        numberLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        numberRecycler.setLayoutManager(numberLayoutManager);
        ArrayList<ModelLayoutEssayQuestion.Base> items = new ArrayList<>();

        // The same spacer object is placed at both ends, so the strip holds question count + 2
        // items and number items sit at positions 1..n.
        ModelLayoutEssayQuestion.Screen screen = new ModelLayoutEssayQuestion.Screen();
        items.add(screen);
        for (MAPIRespEssay.Data question : essayList.mapiRespEssay.data) {
            items.add(new ModelLayoutEssayQuestion.Number(question));
        }
        items.add(screen);

        numberAdapter = new NumberAdapter(items);
        numberRecycler.setAdapter(numberAdapter);
        screenWidth = AppUtils.getScreenSize(getBaseActivity()).x;
        pager = inflated.findViewById(R.id.pager);
        pager.addOnPageChangeListener(pageChangeListener);

        counterText = inflated.findViewById(R.id.txt_counter);
        inflated.findViewById(R.id.btn_close).setOnClickListener(this);
        inflated.findViewById(R.id.btn_end).setOnClickListener(this);
        nextButton = inflated.findViewById(R.id.btn_next);
        prevButton = inflated.findViewById(R.id.btn_prev);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(), essayList.mapiRespEssay.data);
        pager.setAdapter(pagerAdapter);
        // Raising the offscreen limit to the question count keeps every question page alive
        // instead of letting distant pages be torn down.
        pager.setOffscreenPageLimit(essayList.mapiRespEssay.data.size());

        // Starting the timer here assigns countDownTimer, which onDestroy later cancels.
        startTimer();
    }

    public class NumberAdapter extends RecyclerView.Adapter {

        public ArrayList<ModelLayoutEssayQuestion.Base> items;
        /**
         * The item count is taken once at construction, so later changes to the items list are not
         * reflected in getItemCount.
         */
        public int itemCount;

        public NumberAdapter(ArrayList<ModelLayoutEssayQuestion.Base> items) {
            this.items = items;
            this.itemCount = items.size();
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        // View type 1 is the screen-width spacer, 2 a question number
        @Override
        public int getItemViewType(int position) {
            // Any view type other than 1 is treated as a question number.
            if (items.get(position).viewType != 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Spacers carry no data, so only number holders are bound.
            if (holder.getItemViewType() != 1) {
                ((NumberViewHolder) holder).bindNumber((ModelLayoutEssayQuestion.Number) items.get(position), position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_essayquestion_number, parent, false);
                return new NumberViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_width, parent, false);
            return new ScreenWidthViewHolder(view);
        }
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {
        public TextView number;
        public View underline;

        public NumberViewHolder(@NonNull View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.txt);
            underline = itemView.findViewById(R.id.view_underline);
        }

        /**
         * index is the adapter position, which equals the 1-based question number because of the
         * leading spacer; data.get(index - 1) is that question. An empty answer draws the number
         * grey, and any other answer draws it blue.
         */
        public void bindNumber(ModelLayoutEssayQuestion.Number item, int index) {
            number.setText("" + index);
            if (essayList.mapiRespEssay.data.get(index - 1).useranswerdata.useranswer.equals("")) {
                number.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
            } else {
                number.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_blue));
            }
            // Only the item whose position matches currentQuestion shows its underline; every
            // other recycled holder hides it.
            if (currentQuestion == index) {
                underline.setVisibility(View.VISIBLE);
            } else {
                underline.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class ScreenWidthViewHolder extends RecyclerView.ViewHolder {
        public View v;

        public ScreenWidthViewHolder(@NonNull View itemView) {
            super(itemView);
            v = itemView.findViewById(R.id.container);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // Each spacer takes half the screen width, leaving blank room before the first number
            // and after the last.
            params.width = screenWidth / 2;
            v.setLayoutParams(params);
        }
    }

    /**
     * Static, with an explicit fragment reference, so all of its state reaches the fragment
     * through that field.
     */
    public static class SubmitConfirmListener implements TestDialogs.TestDialogCallback {

        public boolean submitting;
        public final EssayQuestionFragment fragment;

        public SubmitConfirmListener(EssayQuestionFragment fragment) {
            this.fragment = fragment;
            submitting = false;
        }

        @Override
        public void onCancel(Object data) {

        }

        @Override
        public void onReTest(Object data) {

        }

        @Override
        public void onConfirm(Object data) {
            // Blocks repeated confirms while a submission is pending; the flag is cleared in
            // onSuccess and onFailure2.
            if (submitting) return;

            submitting = true;

            ModelLayoutReportAfterTest modelLayoutReportAfterTest = new ModelLayoutReportAfterTest();
            MAPIRespPostResultEssay mapiRespPostResultEssay = new MAPIRespPostResultEssay();

            modelLayoutReportAfterTest.test = "Essay";
            // The report is filled in two passes: here with placeholder entries, then in
            // PostResultCallback.onSuccess with the correct answers from the server.
            modelLayoutReportAfterTest.chapter = fragment.essayList.chapter.chapter_name;
            int answeredQuestion = 0;
            int unansweredQuestion = 0;

            int index = 1;
            for (MAPIRespEssay.Data question : fragment.essayList.mapiRespEssay.data) {
                // A question counts as answered only when its answer is non-null and non-empty.
                // The same test is repeated in onSuccess, and the two passes must split the
                // questions the same way.
                if (question.useranswerdata.useranswer != null && !question.useranswerdata.useranswer.equalsIgnoreCase("")) {
                    answeredQuestion++;
                    // Entries keep their original 1-based question number, so the answered and
                    // unanswered lists still show the numbering from the test. questionId must
                    // parse as an int, or parseInt throws.
                    modelLayoutReportAfterTest.questionEssay.add(new ModelLayoutReportAfterTest.Question(
                            index, Integer.parseInt(question.questionData.questionId),
                            question.questionData.question, 0, question.useranswerdata.useranswer,
                            "", 0, "", "", ""
                    ));
                } else {
                    unansweredQuestion++;
                    modelLayoutReportAfterTest.questionUnanswered.add(new ModelLayoutReportAfterTest.Question(
                            index, Integer.parseInt(question.questionData.questionId),
                            question.questionData.question, 0, "",
                            "", 0, "", "", ""
                    ));
                }
                index++;
            }
            // given is the full allowance in ms and answered is the time used. For 30 minutes with
            // 17.5 minutes left: 1800000 - 1050000 = 750000 ms.
            long given = 1000 * 60 * fragment.essayList.mapiRespEssay.timeDuration;
            long answered = (given - fragment.remainingMillis);
            AppUtils.logDebug("GIVEN" + given);
            AppUtils.logDebug("millisUntilFinished" + fragment.remainingMillis);
            modelLayoutReportAfterTest.answered = answeredQuestion;
            modelLayoutReportAfterTest.unanswered = unansweredQuestion;

            // Dividing by 60000 gives whole minutes, so 750000 ms becomes 12. Anything under a
            // minute becomes 0.
            modelLayoutReportAfterTest.totalTime = Math.round(answered / (1000 * 60));

            // A zero total is raised to 1 so that the speedTime division below never divides by
            // zero.
            if (modelLayoutReportAfterTest.totalTime == 0) {
                modelLayoutReportAfterTest.totalTime = 1;
            }

            // The ideal pace is questions per minute allowed; for example, 10 questions in 20
            // minutes gives 0.5.
            modelLayoutReportAfterTest.speedTimeIdeal = ((double) fragment.essayList.mapiRespEssay.data.size()) / (new Double((double) given / (1000 * 60)));
            modelLayoutReportAfterTest.speedTime = answeredQuestion / (modelLayoutReportAfterTest.totalTime);

            AppUtils.logDebug("speedTimeIdeal:" + modelLayoutReportAfterTest.speedTimeIdeal);
            AppUtils.logDebug("speedTime:" + modelLayoutReportAfterTest.speedTime);
            submitResult(modelLayoutReportAfterTest);
        }

        /**
         * The server is sent the full essay data and the wall-clock ms since inflated, not the
         * timer-based figure kept in the report.
         */
        public final void submitResult(ModelLayoutReportAfterTest test) {
            fragment.enqueueRequest(SubmitConfirmListener.class, ApiRequests.postJsonDefault(fragment.getBaseActivity(), "/api/v1.0/mcqquestionlist", new MAPIReqPostResultEssay(fragment.essayList.mapiRespEssay, System.currentTimeMillis() - fragment.startTime),
                    MAPIRespPostResultEssay.class, new PostResultCallback(test)));
        }

        /**
         * An inner class, so it can clear the enclosing listener's submitting flag once the
         * request ends.
         */
        public class PostResultCallback implements ApiRequests.ApiCallback<MAPIRespPostResultEssay> {

            public ModelLayoutReportAfterTest report;

            public PostResultCallback(ModelLayoutReportAfterTest base) {
                this.report = base;
            }

            @Override
            public void onFailure2(String message, String detail) {
                // Clearing the flag lets the user confirm again and resend after a failed request.
                submitting = false;
                fragment.setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }

            @Override
            public void onSuccess(MAPIRespPostResultEssay response) {

                // Walks the questions in the same order as onConfirm. indexAnswered and
                // indexUnAnswered point at the entries onConfirm added to each list, and set
                // replaces each one in place.
                int index = 1;
                int indexAnswered = 0;
                int indexUnAnswered = 0;
                for (MAPIRespEssay.Data question : fragment.essayList.mapiRespEssay.data) {
                    if (question.useranswerdata.useranswer != null && !question.useranswerdata.useranswer.equalsIgnoreCase("")) {
                        // The correct answer is looked up by the question's overall position
                        // (index - 1). This assumes testData lines up with the question list and
                        // is at least as long.
                        report.questionEssay.set(indexAnswered, new ModelLayoutReportAfterTest.Question(
                                index, Integer.parseInt(question.questionData.questionId),
                                question.questionData.question, 0, question.useranswerdata.useranswer,
                                "", response.questionData.testData.get(index - 1).right_answer_id,
                                response.questionData.testData.get(index - 1).right_answer, "", ""
                        ));
                        indexAnswered++;
                    } else {

                        report.questionUnanswered.set(indexUnAnswered, new ModelLayoutReportAfterTest.Question(
                                index, Integer.parseInt(question.questionData.questionId),
                                question.questionData.question, 0, "",
                                "", response.questionData.testData.get(index - 1).right_answer_id,
                                response.questionData.testData.get(index - 1).right_answer, "", ""
                        ));
                        indexUnAnswered++;
                    }
                    index++;
                }
                // Opens the report screen with the completed report and then finishes this
                // activity, so the test cannot be reopened with the back button.
                AppUtils.startBlank(fragment.getBaseActivity(), 66, report);
                submitting = false;
                fragment.getBaseActivity().finish();

                fragment.setLoading(false);
            }
        }
    }

    public class QuestionPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<MAPIRespEssay.Data> questions;
        /**
         * Fixed at construction, like NumberAdapter.itemCount.
         */
        public int count;

        public QuestionPagerAdapter(FragmentManager fm, ArrayList<MAPIRespEssay.Data> questions) {
            super(fm);
            this.questions = questions;
            this.count = questions.size();
        }

        public int getCount() {
            return count;
        }

        public Fragment getItem(int position) {
            // Each page gets its question, this host fragment and its 0-based position.
            return EssayDetailFragment.newInstance(questions.get(position), EssayQuestionFragment.this, position);
        }
    }

    @Override
    public void onClick(View v) {
        int pos = pager.getCurrentItem();
        int count = pagerAdapter.getCount();
        switch (v.getId()) {
            // Closing leaves the test without submitting anything.
            case R.id.btn_close:
                getBaseActivity().finish();
                break;
            case R.id.btn_end:
                // Submission only happens through confirmCallback.onConfirm when the user confirms
                // in the dialog.
                TestDialogs.showEndTestDialog(getBaseActivity(), confirmCallback, null);
                break;
            case R.id.btn_next:
                pos = pos + 1;
                // Next and prev are bounds-checked against the page count. A valid move fires
                // onPageSelected, which updates the button colours and the number strip.
                if (pos < count) {
                    pager.setCurrentItem(pos);
                }
                break;
            case R.id.btn_prev:
                pos = pos - 1;
                if (pos >= 0) {
                    pager.setCurrentItem(pos);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the questions from the JSON written in onSaveInstanceState, but only while the
        // field is still empty.
        if (essayList == null)
            essayList = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "save", ModelLayoutEssayQuestionList.class);
    }

    @Override
    public void onDestroy() {
        // Stops the ticks so they no longer write to counterText after destruction. This relies on
        // inflated having already started the timer.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the full question list, including the user's answers, under the same "save" key
        // that onCreate reads.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "save", essayList);
        super.onSaveInstanceState(outState);
    }
}
