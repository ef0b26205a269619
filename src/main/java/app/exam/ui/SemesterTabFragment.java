package app.exam.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSoalSemesterTab;

/**
 * Screen 103: the semester exam papers of one subject in two tabs, UTS (PaperListFragment) and UAS
 * (SemesterTestFragment).
 */
public class SemesterTabFragment extends TrackerFragment {
    public ModelLayoutSoalSemesterTab semesterTab;

    public static SemesterTabFragment newInstance() {
        return new SemesterTabFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_semester_tab;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        semesterTab = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutSoalSemesterTab.class);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
        ((TextView) view.findViewById(R.id.txt_title)).setText("" + semesterTab.selectedSubject.subject_name);

        ViewPager pager = view.findViewById(R.id.pager);
        pager.setAdapter(new SemesterPagerAdapter(getChildFragmentManager()));
        TabLayout tabs = view.findViewById(R.id.tab);
        tabs.setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class SemesterPagerAdapter extends FragmentPagerAdapter {
        public SemesterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is UTS (paper type 14), page 1 UAS (paper type 12); each page maps its index
            // to that paper type.
            if (position == 0) {
                return PaperListFragment.newInstance(0, semesterTab.mapiRespSoalPaperListUTS, semesterTab.selectedSubject, semesterTab.subjectsPerformanceInfo);
            }
            return SemesterTestFragment.newInstance(1, semesterTab.mapiRespSoalPaperListUAS, semesterTab.selectedSubject, semesterTab.subjectsPerformanceInfo);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "UTS" : "UAS";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
