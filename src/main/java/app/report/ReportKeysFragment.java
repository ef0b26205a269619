/*
 * Shows the answer key of a finished test as three ViewPager pages: correct, wrong and unanswered
 * questions. inflated loads the report from SavingsBank by the "object" intent extra. It also puts
 * the chapter, the test text and the three list sizes on the tab headers, and wires up the
 * buttons. Selecting a page, by swipe or by button, highlights its tab through pageListener. The
 * adapter gives each page a reduced report holding only that page's question list. The report is
 * saved to and restored from the instance state bundle under "key".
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

public class ReportKeysFragment
        extends TrackerFragment implements View.OnClickListener {
    public ModelLayoutReportAfterTest report;

    public TextView tab1Text;
    public TextView tab1Circle;
    public TextView tab2Text;
    public TextView tab2Circle;
    public TextView tab3Text;
    public TextView tab3Circle;
    public TextView chapterText;
    public TextView descText;
    public ViewPager pager;
    public ResultPagerAdapter pagerAdapter;

    public ReportKeysFragment() {
    }

    public static ReportKeysFragment newInstance() {
        ReportKeysFragment f = new ReportKeysFragment();


        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_report_aftertest_keys;
    }

    /**
     * Resets all three tabs to the gray colors, then colors only the chosen one: 0 green, 1 red, 2
     * the "40" set. Any other number leaves all three gray.
     */
    public void highlightTab(int num) {
        tab1Text.setTextColor(getResources().getColor(R.color.text_cc));
        tab1Circle.setBackgroundResource(R.drawable.circle_cc);
        tab2Text.setTextColor(getResources().getColor(R.color.text_cc));
        tab2Circle.setBackgroundResource(R.drawable.circle_cc);
        tab3Text.setTextColor(getResources().getColor(R.color.text_cc));
        tab3Circle.setBackgroundResource(R.drawable.circle_cc);
        switch (num) {
            case 0: {
                tab1Text.setTextColor(getResources().getColor(R.color.text_green));
                tab1Circle.setBackgroundResource(R.drawable.circle_green);
                break;
            }
            case 1: {
                tab2Text.setTextColor(getResources().getColor(R.color.text_red));
                tab2Circle.setBackgroundResource(R.drawable.circle_red);
                break;
            }
            case 2: {
                tab3Text.setTextColor(getResources().getColor(R.color.text_40));
                tab3Circle.setBackgroundResource(R.drawable.circle_40);
                break;
            }
        }
    }

    /**
     * Keeps the tab highlight in step with the page after a swipe as well as after a button press.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            highlightTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void inflated(View view) {
        chapterText = view.findViewById(R.id.txt_chapter);
        descText = view.findViewById(R.id.txt_desc);

        tab1Text = view.findViewById(R.id.txt_1);
        tab1Circle = view.findViewById(R.id.circle_1);
        tab2Text = view.findViewById(R.id.txt_2);
        tab2Circle = view.findViewById(R.id.circle_2);
        tab3Text = view.findViewById(R.id.txt_3);
        tab3Circle = view.findViewById(R.id.circle_3);
        pager = view.findViewById(R.id.viewpager);
        // The child fragment manager makes the page fragments belong to this fragment. getItem
        // reads this fragment's report field, which is loaded a few lines below.
        pagerAdapter = new ResultPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageListener);




        int reportObjIdx = getBaseActivity().getIntent().getIntExtra("object", 0);
        report = SavingsBank.loadParcelById(reportObjIdx, ModelLayoutReportAfterTest.class);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        // Highlights the first tab to match page 0, the page shown first.
        highlightTab(0);
        chapterText.setText("" + report.chapter);
        descText.setText("" + report.test);
        // Each tab circle shows the size of its own list.
        tab1Circle.setText("" + report.questionCorrect.size());
        tab2Circle.setText("" + report.questionWrong.size());
        tab3Circle.setText("" + report.questionUnanswered.size());
        view.findViewById(R.id.btn_true).setOnClickListener(this);
        view.findViewById(R.id.btn_false).setOnClickListener(this);
        view.findViewById(R.id.btn_unanswered).setOnClickListener(this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Restores the report saved under "key" only when none is set yet. inflated still reloads
        // it from SavingsBank.
        if(report==null){
            report = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key",
                    ModelLayoutReportAfterTest.class);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home: {
                getActivity().onBackPressed();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Saves the report as JSON under "key", the key onCreate restores from.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", report);
        super.onSaveInstanceState(outState);
    }

    /**
     * The buttons map to pages 0, 1 and 2, in the same order as the tabs and the adapter
     * positions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_true: {
                pager.setCurrentItem(0);
                break;
            }
            case R.id.btn_false: {
                pager.setCurrentItem(1);
                break;
            }
            case R.id.btn_unanswered: {
                pager.setCurrentItem(2);
                break;
            }
        }
    }

    /**
     * Three fixed pages. getItem builds a new report for each page that shares provided with the
     * stored report and carries one of its three question lists. That report goes to
     * KeysDetailFragment along with the position.
     */
    public class ResultPagerAdapter extends FragmentPagerAdapter {
        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            ModelLayoutReportAfterTest r = new ModelLayoutReportAfterTest();
            r.provided = report.provided;
            switch (pos) {
                case 0: {
                    r.questions = report.questionCorrect;
                    AppUtils.logDebug("questionCorrect:"+report.questionCorrect.size());
                    break;
                }
                case 1: {
                    r.questions = report.questionWrong;
                    AppUtils.logDebug("questionWrong:"+report.questionWrong.size());
                    break;
                }
                // Position 2, and any other value, gets the unanswered list.
                default: {
                    r.questions = report.questionUnanswered;
                    AppUtils.logDebug("questionUnanswered:"+report.questionUnanswered.size());
                    break;
                }
            }
            return KeysDetailFragment.newInstance(r, pos);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
