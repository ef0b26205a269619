/*
 * Shows an after-test answer key as a two-page ViewPager: page 0 lists the essay questions and
 * page 1 the unanswered ones, each shown by a CorrectAnswerDetailFragment. inflated loads the
 * report from SavingsBank using the intent's id. It then walks the difficulty-level details to
 * fill two maps from question id to instruction text and to right-option text. The pager adapter
 * reads those maps to prefix each question with its instruction and to fill its explanation. Tab
 * buttons and page swipes both end in highlightTab, and the report is saved as JSON under "key"
 * and restored from it in onCreate.
 */
package app.report;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTestAKM;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;

import java.util.HashMap;

public class AfterTestKeysEssayFragment extends TrackerFragment implements View.OnClickListener {
    public TextView chapterText, answeredText, unansweredText, descText;
    public TextView answeredCircle, unansweredCircle;
    public ViewPager viewPager;
    public ReportPagerAdapter pagerAdapter;
    public ModelLayoutReportAfterTestAKM report;
    /**
     * Maps question id to its right-option text. Filled in inflated and read in getItem, which
     * builds the lookup key as ""+questionId.
     */
    public HashMap<String,String> correctAnswers = new HashMap<>();
    /**
     * Maps question id to its instruction text, filled in the same loop as correctAnswers.
     */
    public HashMap<String,String> instructions = new HashMap<>();


    /**
     * Takes no arguments because the report is read from the activity's intent in inflated.
     */
    public static AfterTestKeysEssayFragment newInstance() {
        AfterTestKeysEssayFragment fragment = new AfterTestKeysEssayFragment();
        return fragment;
    }

    /**
     * Serves exactly two pages, and each one gets a fresh model built from the shared report.
     */
    public class ReportPagerAdapter extends FragmentPagerAdapter {

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // provided is copied from the report so that both pages carry the same value.
            ModelLayoutReportAfterTest model = new ModelLayoutReportAfterTest();
            model.provided = report.modelLayoutReportAfterTest.provided;
            switch (position) {
                case 0:
                    // The list reference is assigned, not copied, so the edits below change the
                    // Question objects held in the report itself.
                    model.questions = report.modelLayoutReportAfterTest.questionEssay;
                    // Prepend the instruction to each question and show the right option as explanation.
                    for (ModelLayoutReportAfterTest.Question question : model.questions) {
                        // A missing or empty instruction leaves the text unchanged. Otherwise,
                        // instruction "Bacalah teks" and question "Mengapa?" become "Bacalah
                        // teks<br>Mengapa?", where the HTML break puts the instruction on its own
                        // line.
                        String instruction = instructions.get(""+question.questionId);
                        if(instruction==null)instruction = "";
                        if(!instruction.equalsIgnoreCase("")){
                            question.question = instruction+"<br>"+question.question;
                        }
                        // A question with no right option gets an empty explanation rather than
                        // null.
                        question.explanation = correctAnswers.get(""+question.questionId);
                        if (question.explanation == null) question.explanation = "";
                    }
                    AppUtils.logDebug("questionAnswered akm:"+report.modelLayoutReportAfterTest.questionEssay.size());
                    break;
                case 1:
                    // Same enrichment as page 0, applied to the unanswered list.
                    model.questions = report.modelLayoutReportAfterTest.questionUnanswered;
                    for (ModelLayoutReportAfterTest.Question question : model.questions) {
                        String input = instructions.get(""+question.questionId);
                        if(input==null)input = "";
                        if(!input.equalsIgnoreCase("")){
                            question.question = input+"<br>"+question.question;
                        }
                        question.explanation = correctAnswers.get(""+question.questionId);
                        if (question.explanation == null) question.explanation = "";
                    }
                    AppUtils.logDebug("questionUnanswered akm:"+report.modelLayoutReportAfterTest.questionUnanswered.size());
                    break;
            }
            // The position is passed along so the detail page knows which list it shows.
            return CorrectAnswerDetailFragment.newInstance(model, position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Only onPageSelected does anything, so a swipe keeps the tab colours in step with the page.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            highlightTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Both tabs are first reset to the grey style and then the selected one is recoloured. Any
     * index other than 0 or 1 leaves both tabs grey.
     */
    public void highlightTab(int index) {
        answeredText.setTextColor(getResources().getColor(R.color.text_cc));
        answeredCircle.setBackgroundResource(R.drawable.circle_cc);
        unansweredText.setTextColor(getResources().getColor(R.color.text_cc));
        unansweredCircle.setBackgroundResource(R.drawable.circle_cc);

        switch (index) {
            case 0:
                answeredText.setTextColor(getResources().getColor(R.color.text_green));
                answeredCircle.setBackgroundResource(R.drawable.circle_green);
                break;
            case 1:
                unansweredText.setTextColor(getResources().getColor(R.color.text_40));
                unansweredCircle.setBackgroundResource(R.drawable.circle_40);
                break;
        }
    }

    @Override
    public void inflated(View root) {
        chapterText = root.findViewById(R.id.txt_chapter);
        descText = root.findViewById(R.id.txt_desc);
        // The txt_1/circle_1 pair is the essay tab and txt_3/circle_3 is the unanswered tab.
        answeredText = root.findViewById(R.id.txt_1);
        answeredCircle = root.findViewById(R.id.circle_1);
        unansweredText = root.findViewById(R.id.txt_3);
        unansweredCircle = root.findViewById(R.id.circle_3);
        viewPager = root.findViewById(R.id.viewpager);
        // The child fragment manager keeps the detail pages nested inside this fragment.
        pagerAdapter = new ReportPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The report is stored under the id passed in the intent extra "object".
        report = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object",0), ModelLayoutReportAfterTestAKM.class);
        // Every question of every difficulty level is indexed, whichever page it later appears on.
        for(MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail difficultyLevelQuestionDetail : report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.difficulty_level_question_detail){
            for(MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail questionDetail : difficultyLevelQuestionDetail.question_details){
                instructions.put(questionDetail.question_id,questionDetail.questionInstruction5);
                // When a question has several right options, each one overwrites the last, so only
                // the final option's text is kept.
                for(MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail.Optiondata.RightOption rightOption : questionDetail.optiondata.right_option){
                    correctAnswers.put(questionDetail.question_id,rightOption.optionText5);
                }
            }
        }
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) root.findViewById(R.id.toolbar), R.drawable.back);
        // Highlights tab 0 to match the page the pager opens on.
        highlightTab(0);

        AppUtils.logDebug("txtChapter akm:"+report.modelLayoutReportAfterTest.chapter);
        AppUtils.logDebug("txtChapter akm1:"+report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.paper_name);

        chapterText.setText(report.modelLayoutReportAfterTest.chapter + "");
        descText.setVisibility(View.GONE);
        // The circles show the number of questions on each page.
        answeredCircle.setText(report.modelLayoutReportAfterTest.questionEssay.size() + "");
        unansweredCircle.setText(report.modelLayoutReportAfterTest.questionUnanswered.size() + "");

        root.findViewById(R.id.btn_answered).setOnClickListener(this);
        root.findViewById(R.id.btn_unanswered).setOnClickListener(this);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_report_aftertest_keys_essay;
    }

    @Override
    public void onClick(View view) {
        // Changing the current item fires onPageSelected, which recolours the tabs. Nothing
        // happens here for any other view id.
        switch (view.getId()) {
            case R.id.btn_answered:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_unanswered:
                viewPager.setCurrentItem(1);
                break;
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is required for onOptionsItemSelected to receive the toolbar's home button.
        setHasOptionsMenu(true);
        //Restoring state.
        if (report == null) {
            report = AppUtils.BundleJsonUtil.getMarkedJsonFromBundle(savedInstanceState, "key", ModelLayoutReportAfterTestAKM.class);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
                // The home id comes from the back icon that setupToolbar installs in inflated.
                case android.R.id.home:
                    getActivity().onBackPressed();
                    return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The key "key" must match the one read in onCreate.
        AppUtils.BundleJsonUtil.putJsonMarked(outState, "key", report);
        super.onSaveInstanceState(outState);
    }
}
