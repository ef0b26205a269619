/*
 * Hosts the difficulty-wise report: the subject title, the counts of easy, medium and hard
 * questions, and a three-page ViewPager of ReportAnalysisCategoryDetailFragment pages. The report
 * comes from SavingsBank in inflated. Its three difficulty lists feed both the count labels and
 * the pages. Tab buttons move the pager, and the page change listener recolours the tabs, so taps
 * and swipes stay in step. The report is also saved as JSON to TempStorage on state save and read
 * back in onCreate.
 */
package app.akm.literacy;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import storage.TempStorage;

public class ReportAnalysisCategoryFragment extends TrackerFragment implements View.OnClickListener {

    public TextView easyLabel;
    public TextView midLabel;
    public TextView hardLabel;

    public TextView easyCountLabel;
    public TextView midCountLabel;
    public TextView hardCountLabel;
    public ViewPager pager;

    public ModelLayoutSolriroHarianTest report;
    public TextView subjectLabel;

    public static ReportAnalysisCategoryFragment newInstance() {
        ReportAnalysisCategoryFragment fragment = new ReportAnalysisCategoryFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_report_analysis_categories;
    }

    @Override
    public void inflated(View view) {
        // Runs on every inflation, reading by the intent's "object" id (0 if absent). It replaces
        // any report that onCreate restored.
        report = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object",0),ModelLayoutSolriroHarianTest.class);
        subjectLabel = view.findViewById(R.id.txt_subject);
        // The paper title is preferred and the selected subject name is the fallback. With
        // neither, the label keeps its layout text.
        if (report.mapiRespSoalSolriroHarianTest != null)
            subjectLabel.setText(report.mapiRespSoalSolriroHarianTest.paperJson.title + "");
        else if (report.selectedSubject != null)
            subjectLabel.setText(report.selectedSubject.subject_name + "");
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);


        easyLabel = view.findViewById(R.id.txt_easy);
        easyCountLabel = view.findViewById(R.id.txt_easy_num);
        midLabel = view.findViewById(R.id.txt_mid);
        midCountLabel = view.findViewById(R.id.txt_mid_num);
        hardLabel = view.findViewById(R.id.txt_hard);
        hardCountLabel = view.findViewById(R.id.txt_hard_num);
        pager = view.findViewById(R.id.pager);
        // A limit of 3 exceeds the two neighbours any page can have, so all three detail pages
        // stay attached while swiping.
        pager.setOffscreenPageLimit(3);
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
        // Called by hand so the easy tab is highlighted at start, because the listener is only
        // told of later page changes.
        pageChangeListener.onPageSelected(0);

        view.findViewById(R.id.btn_easy).setOnClickListener(this);
        view.findViewById(R.id.btn_mid).setOnClickListener(this);
        view.findViewById(R.id.btn_hard).setOnClickListener(this);

        // Each count is the size of the same list that getItem gives to that page.
        easyCountLabel.setText(report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.easyQuestions.size() + "");
        midCountLabel.setText(report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.mediumQuestions.size() + "");
        hardCountLabel.setText(report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.hardQuestions.size() + "");
    }

    @Override
    public void onClick(View v) {
        // Buttons map to pages as in getItem and onPageSelected: 0 easy, 1 medium, 2 hard. The
        // smooth move also triggers onPageSelected.
        switch (v.getId()) {
            case R.id.btn_easy:
                pager.setCurrentItem(0, true);
                break;
            case R.id.btn_mid:
                pager.setCurrentItem(1, true);
                break;
            case R.id.btn_hard:
                pager.setCurrentItem(2, true);
                break;
        }
    }

    //region #pager
    public CategoryPagerAdapter pagerAdapter;

    /**
     * Sets all three tabs back to grey, so onPageSelected only has to colour the chosen one.
     */
    public void resetDifficultyColors() {
        easyLabel.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
        easyCountLabel.setBackgroundResource(R.drawable.circle_gray);
        midLabel.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
        midCountLabel.setBackgroundResource(R.drawable.circle_gray);
        hardLabel.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
        hardCountLabel.setBackgroundResource(R.drawable.circle_gray);
    }

    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no page exists yet for the position. Any
            // saved list left under that position's key is dropped, since the new page receives
            // its list directly.
            TempStorage.remove("temp_reportanalysis_categories_child1_"+position);
            switch (position) {
                case 1:
                    return ReportAnalysisCategoryDetailFragment.newInstance(report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.mediumQuestions, report.serverType, position);
                case 2:
                    return ReportAnalysisCategoryDetailFragment.newInstance(report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.hardQuestions, report.serverType, position);
                default:
                    // Covers position 0, the easy list.
                    return ReportAnalysisCategoryDetailFragment.newInstance(report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.easyQuestions, report.serverType, position);
            }
        }
    }

    /**
     * A field initializer, so the listener already exists when inflated registers it and calls it.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            resetDifficultyColors();
            switch (position) {
                case 0:
                    easyLabel.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_green));
                    easyCountLabel.setBackgroundResource(R.drawable.circle_green);
                    break;
                case 1:
                    midLabel.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_orange));
                    midCountLabel.setBackgroundResource(R.drawable.circle_orange);
                    break;
                case 2:
                    hardLabel.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_red));
                    hardCountLabel.setBackgroundResource(R.drawable.circle_red);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    //endregion

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the toolbar's home button.
        setHasOptionsMenu(true);
        String savedJson = TempStorage.get("temp_reportanalysis_categories");
        // The saved report is read back only when present, then removed so it is used once.
        if (null != savedJson) {
            report = new Gson().
                    fromJson(savedJson, ModelLayoutSolriroHarianTest.class);
            TempStorage.remove("temp_reportanalysis_categories");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The whole report is stored under one fixed key, not one per instance.
        TempStorage.put("temp_reportanalysis_categories", new Gson().toJson(report));
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts as a back press; any other item goes to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
