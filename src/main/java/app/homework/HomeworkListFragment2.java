/*
 * Shows one subject's homework or project list as four swipeable tabs, each page a
 * HomeworkListFragment built by SubjectPagerAdapter from the same homework list and told its tab
 * index. The subject data arrives as a ModelHWProjGTSHomeworkDetail, loaded from SavingsBank in
 * inflated or restored from the saved-state bundle in onCreate. Pull-to-refresh, and onResume when
 * CacheHelper reports a pending refresh, call loadHomework; its HomeworkDetailCallback then
 * replaces the adapter with one built from the server response. Picking a date in the calendar
 * dialog keeps it in dateFilter and posts it on the default EventBus.
 */
package app.homework;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventDatePicker;
import id.mivinex.learningapp.model.ModelHWProjGTSHomeworkDetail;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HomeworkListFragment2  extends TrackerFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    public TabLayout tabLayout;
    public ViewPager pager;
    public TextView headerText, subjectText;
    public ImageView calendarButton;
    public SwipeRefreshLayout refreshLayout;
    public DatePickerDialog datePickerDialog;
    /**
     * Holds one subject's homework entries; inflated fills it from the loaded model and hands it
     * to the first adapter.
     */
    public ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> homeworkList = new ArrayList<>();
    public ModelHWProjGTSHomeworkDetail homeworkDetail;
    /**
     * Date filter as year-month-day text with a two-digit month and day, null until the user picks
     * a date; onClick reads it back to open the picker on that day.
     */
    public String dateFilter;
    public String subjectName;
    public SubjectPagerAdapter pagerAdapter;
    /**
     * Moves the pager when a tab is tapped; the TabLayoutOnPageChangeListener added to the pager
     * does the reverse, so tabs and pages stay in step both ways.
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(final TabLayout.Tab tab) {
            final int index = tab.getPosition();
            pager.setCurrentItem(index, true);
        }

        @Override
        public void onTabUnselected(final TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(final TabLayout.Tab tab) {
            final int index = tab.getPosition();
            pager.setCurrentItem(index, true);
        }
    };

    public HomeworkListFragment2() {
    }

    public static HomeworkListFragment2 createInstance() {
        final HomeworkListFragment2 f = new HomeworkListFragment2();
        return f;
    }

    @Override
    public void inflated(final View view) {

        // The model is looked up by the int extra "object" of the host activity's intent, 0 if
        // absent; it is assigned whether or not onCreate already restored one.
        homeworkDetail = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0),
                ModelHWProjGTSHomeworkDetail.class);

        AppUtils.setupToolbar(getBaseActivity(), view.findViewById(R.id.toolbar), R.drawable.back);

        pager = view.findViewById(R.id.pager);



        calendarButton = view.findViewById(R.id.img_calendar_hp);
        calendarButton.setOnClickListener(this);
              refreshLayout = view.findViewById(R.id.swipeRefresh);
        headerText = view.findViewById(R.id.txt_hp_header);
        subjectText = view.findViewById(R.id.txt_hp_subject);
        subjectName = homeworkDetail.subjectName;
        subjectText.setText(subjectName+"");
        // valueKey decides the header: exactly "Homework" gives the homework title; any other
        // value shows "Project".
        if (homeworkDetail.valueKey.contentEquals("Homework")) {
            headerText.setText("Pekerjaan Rumah");
        }else{
            headerText.setText("Project");
        }

        // With four pages, a limit of 3 keeps every other page alive, so all four list fragments
        // stay created while swiping.
        pager.setOffscreenPageLimit(3);

        tabLayout = view.findViewById(R.id.tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Tab order must match the adapter's page positions 0 to 3, because both listeners map tab
        // position directly to page index.
        addSubjectTab("Semua");
        addSubjectTab("PR");
        addSubjectTab("Terkirim");
        addSubjectTab("Evaluasi");
        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);

        // only the last subject's homework list is kept
        for (int i = 0; i < homeworkDetail.mapiRespGTSHomeworkDetail.subject.size(); i++) {
            homeworkList = homeworkDetail.mapiRespGTSHomeworkDetail.subject.get(i).homework;

        }

        pagerAdapter = new SubjectPagerAdapter(
                getChildFragmentManager(),
                homeworkDetail.mode,
                homeworkDetail.mapiRespGTSDashboard,
                homeworkDetail.mapiRespGTSHomeworkDetail,
                homeworkList,
                 subjectName
        );

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(tabLayoutOnPageChangeListener);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange1), Color.GREEN,
                Color.YELLOW);
        refreshLayout.setDistanceToTriggerSync(70);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setOnRefreshListener(this);

    }

    /**
     * Inflates the tab label with no parent, so it takes the tab's layout rather than any layout
     * params on the item_tab root.
     */
    public final void addSubjectTab(String nameCourse){
        final TextView tabCustomView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
        tabCustomView.setText(nameCourse);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(tabCustomView);
        tabLayout.addTab(tab);
    }


    @Override
    public void onClick(final View view) {
        final int viewId = view.getId();
        if (viewId == R.id.img_calendar_hp) {

            if(homeworkDetail.mode == 2){
                AppUtils.logDebug("adjust track ADJUST_gts_homework_subject_filter_date");
                trackEvent("h9rorm");
            }else {
                AppUtils.logDebug("adjust track ADJUST_guru_homework_subject_filter_date");
                trackEvent("8q2rhc");
            }

            // Opens the picker on today's date, or on the day stored in dateFilter, split on "-"
            // into year, month and day.
            Calendar calendar;
            if (dateFilter == null) {
                calendar = Calendar.getInstance();
            } else {
                calendar = Calendar.getInstance();
                final String[] sd = dateFilter.split("-");
                // Calendar months are zero-based, so the stored month is reduced by one here and
                // increased again when a date is set.
                calendar.set(Integer.valueOf(sd[0]), Integer.valueOf(sd[1]) - 1, Integer.valueOf(sd[2]), 0, 0);
            }
            final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            final int month = calendar.get(Calendar.MONTH);
            final int year = calendar.get(Calendar.YEAR);
            datePickerDialog = new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    final Calendar selectedCalendar = Calendar.getInstance();
                    selectedCalendar.set(year, monthOfYear, dayOfMonth, 0, 0);
                    // Pads to two digits by prefixing "0" and keeping the last two characters:
                    // month index 2 gives "03", day 15 gives "015" and then "15".
                    final String sM = "0" + (monthOfYear + 1);
                    final String sD = "0" + dayOfMonth;
                    final String month = sM.length() > 2 ? sM.substring(sM.length() - 2) : sM;
                    final String day = sD.length() > 2 ? sD.substring(sD.length() - 2) : sD;
                    dateFilter = year + "-" + month + "-" + day;
                    onDateChosen(dateFilter);
                }
            }, year, month, dayOfMonth);
            datePickerDialog.show();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_hwproj_list;
    }

    /**
     * Restores the model from the JSON that onSaveInstanceState stored under "KEY_SAVED"; both
     * methods must use the same key and class.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (homeworkDetail == null) {
            homeworkDetail = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", ModelHWProjGTSHomeworkDetail.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", homeworkDetail);
        setHasOptionsMenu(true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar's up arrow set up in inflated by acting as the back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Mode 2 and every other mode report different tracking events before the same reload.
        if(homeworkDetail.mode == 2){
            AppUtils.logDebug("adjust track ADJUST_gts_homework_subject_sychn");
            trackEvent("hk2so5");
        }else {
            AppUtils.logDebug("adjust track ADJUST_guru_homework_subject_sychn");
            trackEvent("ydl2d1");
        }


        loadHomework(homeworkDetail);
    }

    /**
     * Posts the request for the subject's homework and hands the reply to HomeworkDetailCallback.
     * The subject id and, through the callback, the page title come from the first subject in the
     * current model, so an empty subject list throws here.
     */
    public final void loadHomework(final ModelHWProjGTSHomeworkDetail homeworkDetail) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("student_id", "" + user.content.user_id);
        queryMap.put("student_type", "2");
        queryMap.put("board_id", "443");
        queryMap.put("class_id", "" + user.content.classId);
        queryMap.put("custom_subject_flag", "" + homeworkDetail.custom_subject_flag);
        queryMap.put("action", "homework_details_v2");
        queryMap.put("service_id", "18");
        queryMap.put("user_subject_list","" + homeworkDetail.mapiRespGTSHomeworkDetail.subject.get(0).rack_id);
        queryMap.put("school_id", "" + SavingsBank.getSchoolId(homeworkDetail.mode));
        queryMap.put("section_id", "" + SavingsBank.getSectionId(homeworkDetail.mode));
        queryMap.put("section_name", "" + SavingsBank.getSectionName(homeworkDetail.mode));

        // The checksum is an upper-case MD5 over six of the fields, in this order, plus the two
        // keys; the other fields are not part of it, and changing any of the six or their order
        // changes the checksum.
        String checksum = AppUtils.Md5Util.md5HashUpper(queryMap.get("student_id"),
                queryMap.get("student_type"),
                queryMap.get("board_id"),
                queryMap.get("class_id"),
                queryMap.get("action"),
                queryMap.get("service_id"),
                "YOUR_API_KEY",
                "YOUR_CHECKSUM_KEY");

        queryMap.put("checksum", checksum + "");
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(),
                "https://api.example/school_lms/public",
                "/api/v1.0/weeklyv2",
                queryMap,
                new TypeToken<MAPIRespGTSHomeworkDetail>() {
                }.getType(), new HomeworkDetailCallback(homeworkDetail.mapiRespGTSDashboard, homeworkDetail.valueKey, homeworkDetail.mapiRespGTSHomeworkDetail.subject.get(0).rack_name)));
    }

    public final void onDateChosen(final String date) {
        EventBus.getDefault().post(new EventDatePicker(date));
        datePickerDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CacheHelper.consumeGtsRefreshProjHw()) {
            loadHomework(homeworkDetail);
        }
    }

    /**
     * Rebuilds the pager from a successful response; only rackName is kept from its arguments and
     * becomes the subject name passed to the new pages.
     */
    public class HomeworkDetailCallback implements ApiRequests.ApiCallback<MAPIRespGTSHomeworkDetail> {
        public String rackName;
        public HomeworkDetailCallback(final MAPIRespGTSDashboard homework, final String s, String rackName) {
            this.rackName = rackName;
        }

        @Override
        public void onSuccess(MAPIRespGTSHomeworkDetail model) {
            // Stops the pull-to-refresh spinner before the pager is rebuilt.
            refreshLayout.setRefreshing(false);
            ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> homeworkList = new ArrayList<>();
            TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
            // As in inflated, each pass replaces homeworkList, so the pages get the last subject's
            // entries; with no subjects they get the empty list.
            for (int i = 0; i < model.subject.size(); i++) {
                homeworkList = model.subject.get(i).homework;

            }

            // The new adapter gets the fresh homework list but the dashboard and detail objects
            // still held in the fragment's model.
            pagerAdapter = new SubjectPagerAdapter(
                    getChildFragmentManager(),
                    homeworkDetail.mode,
                    homeworkDetail.mapiRespGTSDashboard,
                    homeworkDetail.mapiRespGTSHomeworkDetail,
                    homeworkList,
                     rackName
            );
            pager.setAdapter(pagerAdapter);
            // Clearing first leaves exactly one TabLayoutOnPageChangeListener on the pager, since
            // this method runs once per successful reload.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(tabLayoutOnPageChangeListener);

            tabLayout.addOnTabSelectedListener(tabSelectedListener);

            // Setting a new adapter starts the pager at page 0, so this jumps back to the tab the
            // user had selected, without animation.
            final int selectedTabPosition = tabLayout.getSelectedTabPosition();
            pager.setCurrentItem(selectedTabPosition, false);
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onFailure2(String errCode, String errMessage) {
            AppUtils.logDebug("masuk gagal gts detail Home Work");
            refreshLayout.setRefreshing(false);
            Toast.makeText(getBaseActivity(), errMessage, Toast.LENGTH_SHORT).show();
            setLoading(false);
        }
    }

    /**
     * Creates one HomeworkListFragment per tab; as a state pager adapter it may destroy and
     * recreate pages, keeping their saved state.
     */
    public static class SubjectPagerAdapter extends FragmentStatePagerAdapter {
        public int mode;
        public MAPIRespGTSDashboard dashboard;
        public MAPIRespGTSHomeworkDetail homeworkDetail;
        public ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> homeworks;
        public String subjectName;

        public SubjectPagerAdapter(
                final FragmentManager fm,
                int mode,
                MAPIRespGTSDashboard dashboard,
                MAPIRespGTSHomeworkDetail homeworkDetail,
                ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> homeworks,
                 String subjectName
        ) {
            super(fm);
            this.mode = mode;
            this.dashboard = dashboard;
            this.homeworkDetail = homeworkDetail;
            this.homeworks = homeworks;
            this.subjectName = subjectName;
        }

        @Override
        public Fragment getItem(int position) {
            // The position is passed on as the tab index, so each page knows which of the four
            // tabs it belongs to.
            return HomeworkListFragment.newInstance(position, mode, dashboard, homeworkDetail, homeworks, subjectName);
        }

        @Override
        public int getCount() {
            // Fixed at four to match the four tabs added in inflated; changing one without the
            // other breaks the tab-to-page mapping.
            return 4;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The tabs get their text from addSubjectTab, not from this title, since the TabLayout
            // is not linked to the pager by title.
            return "" + position;
        }
    }
}
