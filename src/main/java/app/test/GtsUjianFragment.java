/*
 * Shows a two-page exam pager with custom tabs, where each page is a TestListFragment given its
 * index plus the live, pending, previous and upcoming data. On inflation the screen model is
 * loaded from SavingsBank by the intent's "object" id. Its stored upcoming tests are split into
 * live and pending by comparing each start time with the server time in the same response. On
 * resume, when CacheHelper reports a refresh, the upcoming list is fetched, then the previous
 * list, and the pager adapter is rebuilt only after both arrive. Across instance-state saving, the
 * model is also kept as JSON in TempStorage.
 */
package app.test;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelGTSUjianLiveNew;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSPreviousWeeklyTest;
import id.mivinex.learningapp.modelapi.MAPIRespGTSUpcomingPaperList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import storage.TempStorage;

/**
 * Two paths build the same pager. buildTabsFromModel uses data already in the loaded model, while
 * the refresh chain (requestUpcomingPapers, then requestPreviousPapers, then buildTabs) uses fresh
 * server responses. Both paths need model, pager and tabLayout set first, and inflated sets them
 * before its own build.
 */
public class GtsUjianFragment extends TrackerFragment {

    /**
     * Scratch values rewritten for every test in the classification loops. After a loop they hold
     * the last test's values, and no code reads them between calls.
     */
    String startTime = "", duration = "", endTime = "", paperName = "";
    /**
     * Filled only by buildTabsFromModel and handed to the adapter by reference, so the adapter
     * sees these same list objects; refreshed builds use local lists instead.
     */
    ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> liveTests = new ArrayList<>();
    ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> pendingTests = new ArrayList<>();
    MAPIRespGTSUpcomingPaperList upcomingPapers = new MAPIRespGTSUpcomingPaperList();

    public static GtsUjianFragment newInstance() {
        return new GtsUjianFragment();
    }

    private ViewPager pager;
    private TabLayout tabLayout;
    private ModelGTSUjianLiveNew model;
    private UjianPagerAdapter pagerAdapter;
    /**
     * The pager-to-tab listener currently registered, kept so each rebuild can remove it before
     * adding a new one. Without that, every rebuild would leave another listener attached to the
     * pager.
     */
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;

    /**
     * Drives the tab-to-pager direction, while the TabLayoutOnPageChangeListener added in the
     * builds drives pager-to-tab. Reselection also scrolls, so tapping the current tab snaps the
     * pager back to its page.
     */
    private final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int i = tab.getPosition();
            pager.setCurrentItem(i, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Do nothing
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            int i = tab.getPosition();
            pager.setCurrentItem(i, true);
        }

    };

    /**
     * Second step of a refresh. It holds the upcoming response from the first request so that both
     * responses reach buildTabs together.
     */
    private class PreviousTestCallback implements ApiRequests.ApiCallback<MAPIRespGTSPreviousWeeklyTest> {
        private MAPIRespGTSUpcomingPaperList upcomingList;

        public PreviousTestCallback(MAPIRespGTSUpcomingPaperList upcomingList) {
            this.upcomingList = upcomingList;
        }

        @Override
        public void onSuccess(MAPIRespGTSPreviousWeeklyTest response) {
            AppUtils.logDebug("masuk size duration main refresh : " + response.currentTime);
            // This notify targets the adapter from the previous build; the page contents come from
            // the new adapter that onHistoryLoaded installs through buildTabs.
            pagerAdapter.notifyDataSetChanged();
            onHistoryLoaded(upcomingList, response);
            hideHistoryLoading();
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            AppUtils.logDebug("masuk gagal gts previous test refresh");
            hideHistoryLoadingOnError();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    /**
     * First step of a refresh. On success it hides loading and starts the previous-papers request;
     * on failure nothing more is requested and the pager keeps its current adapter.
     */
    private ApiRequests.ApiCallback<MAPIRespGTSUpcomingPaperList> upcomingCallback = new ApiRequests.ApiCallback<MAPIRespGTSUpcomingPaperList>() {

        @Override
        public void onSuccess(MAPIRespGTSUpcomingPaperList response) {
            hideUpcomingLoading();
            AppUtils.logDebug("masuk berhasil gts upcoming refresh");
            onUpcomingLoaded(response);
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            AppUtils.logDebug("masuk gagal gts upcoming refresh");
            // The check only adds a log line; every failure code ends the same way.
            if (errorCode.contentEquals("No Upcoming Test Found")) {
                AppUtils.logDebug("No Upcoming Test Found" + errorCode + errorMessage);
            }
            hideUpcomingLoadingOnError();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };

    private void onUpcomingLoaded(MAPIRespGTSUpcomingPaperList response) {
        requestPreviousPapers(response);
    }

    private void hideUpcomingLoadingOnError() {
        setLoading(false);
    }

    private void hideUpcomingLoading() {
        setLoading(false);
    }

    /**
     * Sends the upcoming-paper request for the logged-in user. SavingsBank.getUser() and model
     * must both be available, since the school and section lookups go through getMode.
     */
    private void requestUpcomingPapers() {
        MAPIRespAuthLogin mapiRespAuthLogin = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + mapiRespAuthLogin.content.user_id);
        // student_type and paper_type are fixed values, sent the same way in both requests.
        params.put("student_type", "" + 2);
        params.put("board_id", "" + mapiRespAuthLogin.content.customBoardId);
        params.put("class_id", "" + mapiRespAuthLogin.content.classId);
        params.put("action", "school_upcoming_paper_list");
        params.put("school_id", "" + SavingsBank.getSchoolId(getMode()));
        params.put("section_id", "" + SavingsBank.getSectionId(getMode()));
        params.put("section_name", "" + SavingsBank.getSectionName(getMode()));
        params.put("paper_type", "" + 10);
        // The checksum reads six entries already put in params, so it must stay after them.
        // school_id, section_id and section_name are sent but not hashed, while changing any
        // hashed value, or its position in this call, changes the checksum sent.
        params.put("checksum", "" + AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), "CHECKSUM_KEY_PLACEHOLDER", "CHECKSUM_SALT_PLACEHOLDER"));
        Type type = new TypeToken<MAPIRespGTSUpcomingPaperList>() {
        }.getType();
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.learning.example/school_lms/public", "/api/v1.0/weeklyv2", params, type, upcomingCallback));

    }

    /**
     * Same parameters and endpoint as requestUpcomingPapers except the action value, so the
     * checksum differs only through that field. The response type and callback differ too.
     */
    private void requestPreviousPapers(MAPIRespGTSUpcomingPaperList upcomingList) {
        MAPIRespAuthLogin mapiRespAuthLogin = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + mapiRespAuthLogin.content.user_id);
        params.put("student_type", "" + 2);
        params.put("board_id", "" + mapiRespAuthLogin.content.customBoardId);
        params.put("class_id", "" + mapiRespAuthLogin.content.classId);
        params.put("action", "school_previous_paper_list");
        params.put("school_id", "" + SavingsBank.getSchoolId(getMode()));
        params.put("section_id", "" + SavingsBank.getSectionId(getMode()));
        params.put("section_name", "" + SavingsBank.getSectionName(getMode()));
        params.put("paper_type", "" + 10);
        params.put("checksum", "" + AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), "CHECKSUM_KEY_PLACEHOLDER", "CHECKSUM_SALT_PLACEHOLDER"));

        Type type = new TypeToken<MAPIRespGTSPreviousWeeklyTest>() {
        }.getType();
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.learning.example/school_lms/public", "/api/v1.0/weeklyv2", params, type, new GtsUjianFragment.PreviousTestCallback(upcomingList)));
    }

    /**
     * A null model makes this throw, so calls must come after onCreate or inflated has set it.
     */
    public int getMode() {
        return model.mode;
    }

    /**
     * Worked example on one day: start 10:00:00, server time 09:30:00, duration "60". Start is
     * after now, and the limit is start plus 60 × 60000 = 3,600,000 ms, so 11:00:00. Now is not
     * past it, so the test is pending. With server time 10:15:00 it would be live.
     */
    private void buildTabsFromModel(ModelGTSUjianLiveNew model) {

        if (model.mapiRespGTSUpcomingPaperList != null) {
            if (model.mapiRespGTSUpcomingPaperList != null && model.mapiRespGTSUpcomingPaperList.upcoming_test != null && model.mapiRespGTSUpcomingPaperList.upcoming_test.size() > 0) {
                for (int i = 0; i < model.mapiRespGTSUpcomingPaperList.upcoming_test.size(); i++) {
                    paperName = model.mapiRespGTSUpcomingPaperList.upcoming_test.get(i).paper_name;
                    startTime = model.mapiRespGTSUpcomingPaperList.upcoming_test.get(i).getPaperStartTime();
                    duration = model.mapiRespGTSUpcomingPaperList.upcoming_test.get(i).paper_duration;
                    endTime = model.mapiRespGTSUpcomingPaperList.upcoming_test.get(i).getPaperEndTime();

                    long startTimeInMS = AppUtils.parseDateToMillis(startTime, "yyyy-MM-dd HH:mm:ss");
                    AppUtils.logDebug("TRACE4");
                    // The current time comes from the response, not the device clock, so the split
                    // depends only on server-supplied times.
                    final long currentTimeInMS = AppUtils.parseDateToMillis(model.mapiRespGTSUpcomingPaperList.getCurrentTime(), "yyyy-MM-dd HH:mm:ss");
                    long endTimeInMS = AppUtils.parseDateToMillis(endTime, "yyyy-MM-dd HH:mm:ss");
                    long durationTimeInMS = 0;
                    try {
                        // Duration is in minutes, so "45" gives 45 × 60000 = 2,700,000 ms after
                        // start. A test that matches neither branch below is left out of both
                        // lists.
                        durationTimeInMS = (Long.valueOf(duration) * 60000) + startTimeInMS;

                    } catch (Exception e) {
                        // an unparsable duration falls back to the paper's end time
                        durationTimeInMS = endTimeInMS;
                    }
                    AppUtils.logDebug("waktu mulai:" + (startTimeInMS));
                    AppUtils.logDebug("waktu server:" + (currentTimeInMS));
                    AppUtils.logDebug("waktu berakhir:" + (endTimeInMS));
                    AppUtils.logDebug("waktu durasi:" + (durationTimeInMS));
                    AppUtils.logDebug("waktu1 :" + paperName + " - " + (startTimeInMS) + " <= " + (currentTimeInMS));
                    AppUtils.logDebug("waktu2 :" + paperName + " - " + (currentTimeInMS) + " <= " + (durationTimeInMS));
                    AppUtils.logDebug("waktu3 :" + paperName + " - " + (endTimeInMS) + " <= " + (currentTimeInMS));
                    // started tests are live, the others are pending until start plus duration
                    if ((startTimeInMS) <= (currentTimeInMS)) {
                        liveTests.add(model.mapiRespGTSUpcomingPaperList.upcoming_test.get(i));
                        AppUtils.logDebug("subject livenya :" + paperName);
                    } else if ((currentTimeInMS) <= (durationTimeInMS)) {
                        pendingTests.add(model.mapiRespGTSUpcomingPaperList.upcoming_test.get(i));
                        AppUtils.logDebug("subject pendingnya :" + paperName);
                    }
                }
            }
        }
        // The new listener pushes pager swipes into tabLayout and replaces the previous one below.
        TabLayout.TabLayoutOnPageChangeListener onPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        AppUtils.logDebug("size main live: " + liveTests.size());
        AppUtils.logDebug("size main pending: " + pendingTests.size());
        // The adapter gets the model's own stored responses, so this first build uses only data
        // loaded with the model and makes no request.
        pagerAdapter = new UjianPagerAdapter(getChildFragmentManager(), liveTests, pendingTests, model.mapiRespGTSPreviousWeeklyTest, model.mapiRespGTSUpcomingPaperList, model);
        pager.setAdapter(pagerAdapter);
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pager.addOnPageChangeListener(onPageChangeListener);
        pageChangeListener = onPageChangeListener;

        tabLayout.addOnTabSelectedListener(tabListener);

    }

    /**
     * Same split as buildTabsFromModel, but over a fresh response and into local lists. A refresh
     * therefore starts from empty live and pending lists rather than adding to earlier ones.
     */
    private void buildTabs(MAPIRespGTSUpcomingPaperList upcomingList, MAPIRespGTSPreviousWeeklyTest previousTest) {

        ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> liveAksi = new ArrayList<>();
        ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> pendingAksi = new ArrayList<>();
        if (upcomingList != null && upcomingList.upcoming_test != null && upcomingList.upcoming_test.size() > 0) {
            for (int i = 0; i < upcomingList.upcoming_test.size(); i++) {
                paperName = upcomingList.upcoming_test.get(i).paper_name;
                startTime = upcomingList.upcoming_test.get(i).getPaperStartTime();
                duration = upcomingList.upcoming_test.get(i).paper_duration;
                endTime = upcomingList.upcoming_test.get(i).getPaperEndTime();

                long startTimeInMS = AppUtils.parseDateToMillis(startTime, "yyyy-MM-dd HH:mm:ss");
                AppUtils.logDebug("TRACE3");
                final long currentTimeInMS = AppUtils.parseDateToMillis(upcomingList.getCurrentTime(), "yyyy-MM-dd HH:mm:ss");
                long endTimeInMS = AppUtils.parseDateToMillis(endTime, "yyyy-MM-dd HH:mm:ss");
                long durationTimeInMS = 0;
                try {
                    durationTimeInMS = (Long.valueOf(duration) * 60000) + startTimeInMS;

                } catch (Exception e) {
                    // an unparsable duration falls back to the paper's end time
                    durationTimeInMS = endTimeInMS;
                }
                // With a real server time, a test that has not started is pending until its
                // start plus duration, or its end time where the duration failed to parse.
                if ((startTimeInMS) <= (currentTimeInMS)) {
                    liveAksi.add(upcomingList.upcoming_test.get(i));
                    AppUtils.logDebug("subject livenya :" + paperName);
                } else if ((currentTimeInMS) <= (durationTimeInMS)) {
                    pendingAksi.add(upcomingList.upcoming_test.get(i));
                    AppUtils.logDebug("subject pendingnya :" + paperName);
                }
            }
            // The previous response is read directly here and below, so buildTabs expects a
            // non-null previousTest with a non-null previous_test list.
            AppUtils.logDebug("size main history: " + previousTest.previous_test.size());
        }
        TabLayout.TabLayoutOnPageChangeListener onPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        AppUtils.logDebug("size main live refresh: " + liveAksi.size());
        AppUtils.logDebug("size main pending refresh: " + pendingAksi.size());
        AppUtils.logDebug("size main history refresh: " + previousTest.previous_test.size());
        // The model passed here is the fragment's field, so pages keep getting mode from the
        // loaded model even after a refresh.
        pagerAdapter = new UjianPagerAdapter(getChildFragmentManager(), liveAksi, pendingAksi, previousTest, upcomingList, model);
        pager.setAdapter(pagerAdapter);
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pager.addOnPageChangeListener(onPageChangeListener);
        pageChangeListener = onPageChangeListener;

        tabLayout.addOnTabSelectedListener(tabListener);

    }

    private void onHistoryLoaded(MAPIRespGTSUpcomingPaperList upcomingPapers, MAPIRespGTSPreviousWeeklyTest previousTest) {
        buildTabs(upcomingPapers, previousTest);
    }

    private void hideHistoryLoading() {
        setLoading(false);
    }

    private void hideHistoryLoadingOnError() {
        setLoading(false);
    }

    /**
     * Tab positions follow call order, and the tab listener maps a tab's position straight to the
     * pager page with that index, so the first call becomes page 0. The null parent is why
     * InflateParams is suppressed, and the item layout's root must be a TextView for the cast.
     */
    public void addTab(String txt) {
        @SuppressLint("InflateParams") TextView v = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
        v.setText(txt);
        TabLayout.Tab tabX = tabLayout.newTab();
        tabX.setCustomView(v);
        tabLayout.addTab(tabX);
    }

    /**
     * Holds references to the lists and responses it is given and creates page fragments on demand
     * from them.
     */
    static class UjianPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> liveTests;
        private ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> pendingTests;
        private MAPIRespGTSPreviousWeeklyTest previousTest;
        private MAPIRespGTSUpcomingPaperList upcomingList;
        private ModelGTSUjianLiveNew model;

        UjianPagerAdapter(FragmentManager fm, ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> liveTests, ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> pendingTests, MAPIRespGTSPreviousWeeklyTest mapiRespGTSPreviousWeeklyTest, MAPIRespGTSUpcomingPaperList mapiRespGTSUpcomingPaperList, ModelGTSUjianLiveNew model) {
            super(fm);
            this.liveTests = liveTests;
            this.pendingTests = pendingTests;
            this.previousTest = mapiRespGTSPreviousWeeklyTest;
            this.upcomingList = mapiRespGTSUpcomingPaperList;
            this.model = model;
        }

        @NonNull
        @Override
        public TestListFragment getItem(int i) {
            AppUtils.logDebug("size duration: " + upcomingList.getCurrentTime());
            // Each page gets its index plus the whole data set, leaving TestListFragment to choose
            // what index i shows.
            return TestListFragment.newInstance(i, liveTests, pendingTests, previousTest, upcomingList, model.mode);
        }

        @Override
        public int getCount() {
            // Fixed at two to match the two tabs added in inflated; adding a tab also needs this
            // count raised.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are only the index as text; the visible labels come from the custom tab
            // views.
            return "" + position;
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_ujian_new;
    }

    @Override
    public void inflated(View v) {
        super.inflated(v);
        // With no "object" extra the id defaults to 0, and that id is still looked up. The model
        // loaded here replaces any model restored in onCreate.
        int objectId = getBaseActivity().getIntent().getIntExtra("object", 0);
        model = SavingsBank.loadParcelById(objectId, ModelGTSUjianLiveNew.class);

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) v.findViewById(R.id.toolbar), R.drawable.back);
        pager = v.findViewById(R.id.pager);
        // With only two pages, a limit of 2 keeps both page fragments alive while swiping.
        pager.setOffscreenPageLimit(2);
        tabLayout = v.findViewById(R.id.tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        addTab("Daftar Ujian");
        addTab("History Ujian");

        // Runs after pager and tabLayout are assigned, since the build sets the adapter on one and
        // attaches listeners to both.
        buildTabsFromModel(model);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Reads the model JSON written by onSaveInstanceState and removes it, so a later creation
        // does not pick up the same copy again.
        String modelStr = TempStorage.get("key");
        if (modelStr != null) {
            model = new Gson().fromJson(modelStr, ModelGTSUjianLiveNew.class);
            TempStorage.remove("key");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // reload the papers only when a refresh was requested
        if (CacheHelper.consumeGtsRefreshUjian()) {
            // Starts the two-step chain; the pager is rebuilt only if both requests succeed.
            requestUpcomingPapers();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same key that onCreate reads and then removes.
        TempStorage.put("key", new Gson().toJson(model));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar home button is handled here, as a back press that returns true. Other
        // items go to the superclass, and its result is returned.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            getActivity().onBackPressed();
        }

        return true;
    }
}
