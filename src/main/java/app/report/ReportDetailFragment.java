/*
 * Shows a two-page detail view of one subject's progress, switching between a progress page and a
 * score page by swiping or by tapping the matching tab label. The shared model is loaded from
 * SavingsBank by the host intent's int "object" extra in inflated(), before the pager adapter is
 * created, and both pages receive it through their newInstance calls. Tab highlighting follows the
 * pager: taps only change the current page, and the page-change listener then calls selectTab. The
 * model is also saved as JSON under "report" and restored in onCreate while the field is still
 * null.
 */
package app.report;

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
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutReportProgressDetail;

public class ReportDetailFragment extends TrackerFragment implements View.OnClickListener {


    public ModelLayoutReportProgressDetail detail;
    public ViewPager pager;
    public ReportPagerAdapter pagerAdapter;
    public TextView progressTab, nilaiTab;
    public View progressUnderline, nilaiUnderline;

    public static void onTabSelected(ReportDetailFragment fragment, int pos) {
        fragment.selectTab(pos);
    }

    public static ReportDetailFragment newInstance() {
        return new ReportDetailFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_report_progressbelajar_detail;
    }

    /**
     * Colours the tab at pos blue with a blue underline, greys the other tab and clears its
     * underline, and tracks a per-tab event. Only positions 0 and 1 are handled; any other value
     * changes nothing.
     */
    public final void selectTab(int pos) {

        switch (pos) {

            case 0:
                trackEvent("517wir");
                nilaiTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
                nilaiUnderline.setBackgroundResource(R.color.transparent);

                progressTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_blue));
                progressUnderline.setBackgroundResource(R.color.text_blue);
                break;
            case 1:
                trackEvent("eu796p");
                progressTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
                progressUnderline.setBackgroundResource(R.color.transparent);

                nilaiTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_blue));
                nilaiUnderline.setBackgroundResource(R.color.text_blue);
                break;


        }

    }


    /**
     * Only onPageSelected is used; it keeps the tab styling in step with swipes as well as taps.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            onTabSelected(ReportDetailFragment.this, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void inflated(View view) {
        super.inflated(view);

        int position = getBaseActivity().getIntent().getIntExtra("object", 0);

        // Loaded before the adapter is created, because getItem reads this field when it builds
        // each page.
        detail = SavingsBank.loadParcelById(position, ModelLayoutReportProgressDetail.class);

        nilaiTab = view.findViewById(R.id.txt_detailnilai);
        progressTab = view.findViewById(R.id.txt_detailprogress);
        progressTab.setOnClickListener(this);
        nilaiTab.setOnClickListener(this);

        nilaiUnderline = view.findViewById(R.id.underline_detailnilai);
        progressUnderline = view.findViewById(R.id.underline_detailprogress);

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        pager = view.findViewById(R.id.pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new ReportPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
        // The first tab is styled directly because ViewPager does not call onPageSelected for the
        // initial page.
        selectTab(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_detailnilai:
                // Tapping the tab already shown does nothing; otherwise a smooth scroll starts,
                // and onPageSelected then updates the tab styles.
                if (pager.getCurrentItem() == 1) return;
                else pager.setCurrentItem(1, true);
                break;

            case R.id.txt_detailprogress:
                if (pager.getCurrentItem() == 0) return;
                else pager.setCurrentItem(0, true);
                break;
        }
    }


    public class ReportPagerAdapter extends FragmentStatePagerAdapter {

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0:
                    return ReportProgressDetailFragment.newInstance(detail);
                case 1:
                    return ProgressBelajarDetailFragment.newInstance(detail);


            }
            return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are just the position as text.
            return position + "";
        }


        @Override
        public int getCount() {
            return 2;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restoring only when detail is null keeps any value already in the field; inflated()
        // later assigns detail from SavingsBank in any case.
        if (detail == null)
            detail = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "report", ModelLayoutReportProgressDetail.class);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "report", detail);
        super.onSaveInstanceState(outState);
    }


}
