/*
 * Shows an essay test report across two pages, one for answered essay questions and one for
 * unanswered questions, each rendered by an ExplanationDetailFragment. When the view is inflated,
 * the report is loaded from SavingsBank using the id in the activity intent. It then fills the
 * chapter, the description and the two count badges. The tab buttons move the ViewPager, and the
 * page listener recolors the tabs, so the highlight follows both taps and swipes.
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

public class KeysEssayFragment extends TrackerFragment implements View.OnClickListener {

    public ModelLayoutReportAfterTest report;
    public TextView chapterText;
    public ViewPager pager;
    public KeysEssayPagerAdapter pagerAdapter;
    public TextView descText;
    public TextView answeredCircle;
    public TextView unansweredCircle;
    public TextView answeredTabText;
    public TextView unansweredTabText;

    public static KeysEssayFragment newInstance() {
        KeysEssayFragment fragment = new KeysEssayFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_report_aftertest_keys_essay;
    }

    @Override
    public void inflated(View v) {
        chapterText = v.findViewById(R.id.txt_chapter);
        descText = v.findViewById(R.id.txt_desc);
        answeredTabText = v.findViewById(R.id.txt_1);
        answeredCircle = v.findViewById(R.id.circle_1);
        unansweredTabText = v.findViewById(R.id.txt_3);
        unansweredCircle = v.findViewById(R.id.circle_3);

        pager = v.findViewById(R.id.viewpager);
        pagerAdapter = new KeysEssayPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The listener field is initialized when the fragment is constructed, so it is ready by
        // the time it is attached here.
        pager.addOnPageChangeListener(pageListener);

        // Loaded from SavingsBank by the "object" intent extra, with 0 when the extra is absent.
        // This overwrites any report that onCreate restored from the bundle.
        report = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0),
                ModelLayoutReportAfterTest.class);
        // Sets up the toolbar with a back icon; onOptionsItemSelected handles the resulting home
        // item.
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) v.findViewById(R.id.toolbar), R.drawable.back);

        // Runs after the tab views have been found, with 0 to match the pager's first page.
        updateTabs(0);

        // Falls back to topic_akm when chapter is null; concatenating with "" turns the value into
        // text, so a null topic_akm shows as "null".
        if (report.chapter == null) {
            chapterText.setText("" + report.topic_akm);
        } else {
            chapterText.setText("" + report.chapter);
        }

        descText.setText("" + report.test);
        // The badges show list sizes, so 3 essay and 2 unanswered questions display "3" and "2";
        // both lists must be non-null.
        answeredCircle.setText("" + report.questionEssay.size());
        unansweredCircle.setText("" + report.questionUnanswered.size());

        v.findViewById(R.id.btn_answered).setOnClickListener(this);
        v.findViewById(R.id.btn_unanswered).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only changes the pager page; the tab colors update through onPageSelected in
        // pageListener.
        switch (view.getId()) {
            case R.id.btn_answered:
                pager.setCurrentItem(0);
                break;
            case R.id.btn_unanswered:
                pager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so onOptionsItemSelected receives the toolbar's home button.
        setHasOptionsMenu(true);
        if (report == null) {
            report = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutReportAfterTest.class);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The home button behaves like the system back action.
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves whatever report is current; after recreation, inflated replaces it with the one
        // loaded from SavingsBank.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", report);
        super.onSaveInstanceState(outState);
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment does not yet exist in the
     * child FragmentManager, so each page's report is built from the current report at that
     * moment.
     */
    public class KeysEssayPagerAdapter extends FragmentPagerAdapter {

        public KeysEssayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh report that shares provided and one question list; the
            // position doubles as the child's mode, so page 0 hides the explanation heading and
            // page 1 also hides the chosen-answer block.
            ModelLayoutReportAfterTest reportNew = new ModelLayoutReportAfterTest();
            reportNew.provided = report.provided;

            switch (position) {
                case 0:
                    // questionAnswered
                    reportNew.questions = report.questionEssay;
                    AppUtils.logDebug("questionAnswered:" + report.questionEssay.size());
                    return ExplanationDetailFragment.newInstance(reportNew, position);
                default:
                    // questionUnanswered
                    reportNew.questions = report.questionUnanswered;
                    AppUtils.logDebug("questionUnanswered:" + report.questionUnanswered.size());
                    return ExplanationDetailFragment.newInstance(reportNew, position);
            }
        }

        @Override
        public int getCount() {
            // Two fixed pages, matching the two tab buttons and the positions that onClick sets.
            return 2;
        }

    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateTabs(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * First resets both tabs to the neutral color and circle, then highlights only the selected
     * one; an index other than 0 or 1 leaves both tabs neutral.
     */
    public void updateTabs(int i) {
        answeredTabText.setTextColor(getResources().getColor(R.color.text_cc));
        answeredCircle.setBackgroundResource(R.drawable.circle_cc);
        unansweredTabText.setTextColor(getResources().getColor(R.color.text_cc));
        unansweredCircle.setBackgroundResource(R.drawable.circle_cc);

        switch (i) {
            case 0:
                answeredTabText.setTextColor(getResources().getColor(R.color.text_green));
                answeredCircle.setBackgroundResource(R.drawable.circle_green);
                break;
            case 1:
                unansweredTabText.setTextColor(getResources().getColor(R.color.text_40));
                unansweredCircle.setBackgroundResource(R.drawable.circle_40);
                break;
        }
    }

}
