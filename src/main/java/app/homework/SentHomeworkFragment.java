/*
 * Builds a two-tab screen for a homework item that has already been sent, with tabs "Jawaban
 * Murid" and "PR dari Guru". onCreate restores download from the JSON that onSaveInstanceState
 * saved under KEY_SAVED. inflated loads it from the intent only when nothing was restored, then
 * fills the labels and the date. TabLayout and ViewPager follow each other through a page-change
 * listener and tabSelectedListener. Each page comes from HomeworkSentFragment.newInstance, which
 * gets the position, the whole download and its homeWorkList.
 */
package app.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelGTSDownload;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkDetail;

import java.text.DateFormat;
import java.util.Date;

public class SentHomeworkFragment extends TrackerFragment {
    public TextView classLabel;
    public TextView teacherText;
    public TextView dateText;
    public TextView headerTitle;
    public TextView parentHeaderTitle;

    /**
     * Set in onCreate from saved state or in inflated from the intent; the labels, the date and
     * both pages read from it.
     */
    public ModelGTSDownload download;


    public ViewPager pager;
    public TabLayout tabLayout;
    public SentHomeworkPagerAdapter pagerAdapter;

    public static SentHomeworkFragment newInstance() {
        return new SentHomeworkFragment();
    }

    public void addTab(@NonNull String title) {
        TextView tabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
        tabView.setText(title);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(tabView);
        tabLayout.addTab(tab);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_download_upload_hp_new;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        AppUtils.setupToolbar(this.getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);

        MAPIRespAuthLogin mapiRespAuthLogin = SavingsBank.getUser();
        // Only looked up when onCreate restored nothing. The "object" extra defaults to 0 when it
        // is absent.
        if (download == null)
            download = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelGTSDownload.class);

        classLabel = view.findViewById(R.id.txt_class_bab_download_upload);
        headerTitle = view.findViewById(R.id.txt_header_download_upload);
        parentHeaderTitle = view.findViewById(R.id.txt_header_download_upload_parent);
        headerTitle.setText("Pekerjaan Rumah");
        parentHeaderTitle.setText("Terkirim");

        // For example, class_name "7A" and title "Bab 1" give "Kelas 7A - Bab 1".
        classLabel.setText("Kelas " + mapiRespAuthLogin.content.class_name + " - " + download.homeWorkList.title);


        pager = view.findViewById(R.id.pager);
        // With only two pages, this keeps both of them alive.
        pager.setOffscreenPageLimit(2);
        tabLayout = view.findViewById(R.id.tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // Tab order must match adapter positions 0 and 1, because tab index and page index are
        // used interchangeably.
        addTab("Jawaban Murid");
        addTab("PR dari Guru");


        // Keeps the tab indicator in step with pager scrolling; tabSelectedListener handles the
        // reverse direction.
        ViewPager.OnPageChangeListener pageListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        // The adapter keeps both the whole download and its homeWorkList, and every page receives
        // both.
        pagerAdapter = new SentHomeworkPagerAdapter(getChildFragmentManager(), download, download.homeWorkList);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageListener);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        teacherText = view.findViewById(R.id.txt_teacher_download_upload);
        teacherText.setVisibility(View.GONE);

        // start_date is given in seconds
        long dateInMilliseconds = Long.parseLong(download.homeWorkList.start_date) * 1000;
        Date date = new Date(dateInMilliseconds);
        dateText = view.findViewById(R.id.txt_date_download_upload);
        dateText.setText("" + DateFormat.getDateInstance().format(date));
    }

    public static class SentHomeworkPagerAdapter extends FragmentStatePagerAdapter {
        public MAPIRespGTSHomeworkDetail.Subject.HomeWork homework;
        public ModelGTSDownload download;

        public SentHomeworkPagerAdapter(@NonNull FragmentManager fm, ModelGTSDownload download, MAPIRespGTSHomeworkDetail.Subject.HomeWork downloadSubject) {
            super(fm);
            this.homework = downloadSubject;
            this.download = download;
        }

        @Override
        public Fragment getItem(int position) {
            // Called again whenever FragmentStatePagerAdapter recreates a page, so each page is
            // rebuilt from the position and the two stored references.
            return HomeworkSentFragment.newInstance(position, download, homework);
        }

        @Override
        public int getCount() {
            // Fixed at two to match the tabs added in inflated.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Gives "0" or "1", which the custom tab views do not show.
            return "" + position;
        }
    }


    /**
     * Both selecting and reselecting a tab scroll the pager, with animation, to that tab's
     * position.
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int pos = tab.getPosition();
            pager.setCurrentItem(pos, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            int pos = tab.getPosition();
            pager.setCurrentItem(pos, true);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // On first creation savedInstanceState is null. After recreation, this restored value
        // makes inflated skip its intent lookup.
        if (download == null)
            download = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, KEY_SAVED, ModelGTSDownload.class);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow acts as back.
                this.getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes download as JSON so onCreate can restore it and inflated does not need the intent
        // extra again.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, KEY_SAVED, this.download);
        setHasOptionsMenu(true);
        super.onSaveInstanceState(outState);
    }

    private static final String KEY_SAVED = "KEY_SAVED";
}
