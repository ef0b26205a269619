/*
 * Builds a two-tab screen for one homework item. inflated loads the logged-in user and a
 * ModelGTSDownload, picked by the "object" intent extra, and fills the header, class label and
 * date. It links a TabLayout and a ViewPager so each one follows the other. The pager adapter
 * passes the same HomeWork to both pages, built by HomeworkDownloadFragment2.newInstance with the
 * page position. onSaveInstanceState stores download as JSON under KEY_SAVED, and onCreate reads
 * it back, but inflated always reassigns it from the intent. Download and upload clicks are
 * forwarded to pageFragment with download.homeWorkList.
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
import java.util.ArrayList;
import java.util.Date;

public class HomeworkDownloadFragment extends TrackerFragment implements View.OnClickListener {
    public TextView classLabel;
    public TextView teacherText;
    public TextView dateText;
    public TextView headerTitle;
    public TextView parentHeaderTitle;

    /**
     * The homework record behind the whole screen; its homeWorkList gives the title, the
     * start_date and the HomeWork handed to the pages and the click handlers.
     */
    public ModelGTSDownload download;


    public ViewPager pager;
    public TabLayout tabLayout;
    public HomeworkPagerAdapter pagerAdapter;
    public HomeworkDownloadFragment2 pageFragment;
    public ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> homeworkList;

    public static HomeworkDownloadFragment newInstance() {
        return new HomeworkDownloadFragment();
    }

    public void addTab(@NonNull String title) {
        // With no parent given, the root TextView itself is returned, so it can be cast. Tabs get
        // positions in call order, so the first call is position 0.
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
        // getIntExtra returns 0 when the "object" extra is absent, and that id is what gets looked
        // up.
        download = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelGTSDownload.class);

        classLabel = view.findViewById(R.id.txt_class_bab_download_upload);
        headerTitle = view.findViewById(R.id.txt_header_download_upload);
        parentHeaderTitle = view.findViewById(R.id.txt_header_download_upload_parent);
        headerTitle.setText("Pekerjaan Rumah");
        parentHeaderTitle.setText("Evaluasi");

        // For example, class_name "7A" and title "Bab 1" give "Kelas 7A - Bab 1".
        classLabel.setText("Kelas " + mapiRespAuthLogin.content.class_name + " - " + download.homeWorkList.title);


        pager = view.findViewById(R.id.pager);
        // There are only two pages, so a limit of 2 keeps both of them alive and neither is
        // rebuilt on swipe.
        pager.setOffscreenPageLimit(2);
        tabLayout = view.findViewById(R.id.tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // These tabs are added in the same order as the adapter's positions 0 and 1, so tab index
        // and page index match.
        addTab("Hasil PR");
        addTab("PR dari Guru");


        // Moves the tab indicator as the pager scrolls; tabSelectedListener does the reverse, so
        // the two stay in step.
        ViewPager.OnPageChangeListener pageListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);

        // keeps the homework list of the subjects
        for (int i = 0; i < download.mapiRespGTSHomeworkDetail.subject.size(); i++) {
            homeworkList = download.mapiRespGTSHomeworkDetail.subject.get(i).homework;
            if (i < homeworkList.size() && !homeworkList.get(i).feedback.isEmpty()) {
                homeworkList = download.mapiRespGTSHomeworkDetail.subject.get(i).homework;
            }
        }
        // The adapter gets download.homeWorkList, not the homeworkList field set by the loop
        // above.
        pagerAdapter = new HomeworkPagerAdapter(getChildFragmentManager(), download.homeWorkList);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageListener);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        teacherText = view.findViewById(R.id.txt_teacher_download_upload);
        teacherText.setVisibility(View.GONE);

        // start_date is given in seconds
        long dateInMilliseconds = Long.parseLong(download.homeWorkList.start_date) * 1000;
        Date date = new Date(dateInMilliseconds);
        dateText = view.findViewById(R.id.txt_date_download_upload);
        // getDateInstance uses the default locale's medium date style.
        dateText.setText("" + DateFormat.getDateInstance().format(date));
    }

    @Override
    public void onClick(View view) {
        // Views with any other id are ignored.
        switch (view.getId()) {
            case R.id.txt_download_media:
                pageFragment.checkPermissionsAndDownload(download.homeWorkList);
                break;

            case R.id.txt_upload_media:
                pageFragment.pickImage(download.homeWorkList);
                break;
        }

    }


    public static class HomeworkPagerAdapter extends FragmentStatePagerAdapter {
        public MAPIRespGTSHomeworkDetail.Subject.HomeWork homework;

        public HomeworkPagerAdapter(@NonNull FragmentManager fm, MAPIRespGTSHomeworkDetail.Subject.HomeWork downloadSubject) {
            super(fm);
            this.homework = downloadSubject;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter may destroy a page and call this again, so each call
            // builds a new fragment from the position and the stored homework.
            return HomeworkDownloadFragment2.newInstance(position, homework);
        }

        @Override
        public int getCount() {
            // Fixed at two so it matches the two tabs added in inflated.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Gives "0" or "1"; the tabs do not show these titles because they use custom views.
            return "" + position;
        }
    }


    /**
     * Reselecting a tab also scrolls the pager to it, the same as selecting it.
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
        // savedInstanceState is null on first creation; after recreation it holds the JSON written
        // by onSaveInstanceState.
        if (download == null)
            download = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, KEY_SAVED, ModelGTSDownload.class);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow behaves like the back button.
                this.getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes download as JSON under KEY_SAVED so that onCreate can rebuild it after the
        // fragment is recreated.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, KEY_SAVED, this.download);
        setHasOptionsMenu(true);
        super.onSaveInstanceState(outState);
    }

    private static final String KEY_SAVED = "KEY_SAVED";
}
