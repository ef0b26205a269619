/*
 * Shows a student's exam lists in one of two modes: mode 0 splits upcoming tests into
 * already-running and not-yet-started lists, each with its own RecyclerView, and mode 1 pages
 * through past tests in a single list. Data either arrives through newInstance and is drawn in
 * inflated, or comes from pull-to-refresh. A refresh chains two POST requests: the upcoming-paper
 * list first, then, from its success callback, the previous-paper list. That second callback sorts
 * upcoming tests by comparing their start times with the server's current time, then calls
 * renderTests. Running rows show a once-per-second countdown on a shared Handler that onDestroy
 * clears, and tapping a running or past row fetches details and opens another screen through
 * AppUtils.startBlank.
 */
package app.test;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.PagedListLoader;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelGTSUjianLiveNew;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSPreviousWeeklyTest;
import id.mivinex.learningapp.modelapi.MAPIRespGTSTakeTestDetail;
import id.mivinex.learningapp.modelapi.MAPIRespGTSUpcomingPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class TestListFragment extends TrackerFragment {
    /**
     * 0 renders the running and upcoming lists and 1 renders the past-test history. Any other
     * value makes renderTests stop after its first log line.
     */
    public int mode;
    /**
     * Filled by newInstance; inflated draws them only when both are non-null together with
     * previousResponse. A refresh does not write these fields; it renders fresh lists built inside
     * PreviousTestCallback.
     */
    public ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> upcomingLiveTests,upcomingPendingTests;
    /**
     * Latest upcoming-paper response. PreviousTestCallback stores it before rendering, and
     * TakeTestDetailCallback forwards it to the live-test model.
     */
    public MAPIRespGTSUpcomingPaperList upcomingResponse;
    public MAPIRespGTSPreviousWeeklyTest previousResponse;

    /**
     * Read once when the fragment object is created; LiveTestViewHolder.bind uses its user_id for
     * the viewed-test cache lookup, while each request method reads the user again.
     */
    public MAPIRespAuthLogin loginResponse = SavingsBank.getUser();
    /**
     * Backing list of the history adapter; onFirstDataSet can replace it and onDataUpdate appends
     * each loaded page to it.
     */
    public ArrayList<MAPIRespGTSPreviousWeeklyTest.PreviousTest> previousTests
            = new ArrayList<>();

    public LiveTestAdapter liveAdapter;
    public PendingTestAdapter pendingAdapter;
    public PreviousTestAdapter previousAdapter;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView liveRecycler;
    public RecyclerView pendingRecycler;
    /**
     * Start time of the running test bound most recently. Every countdown runnable reparses this
     * one field each tick, so all countdowns count toward the same row's start. Until a row is
     * bound, parsing this value fails and the runnable's catch block swallows the error.
     */
    public String startDate = "0";
    /**
     * Created lazily by the first LiveTestViewHolder and shared by all countdown runnables; it is
     * cleared only in onDestroy.
     */
    public Handler handler;
    public LinearLayout emptyLayout,liveHistoryLayout,liveHistoryListContainer,startLiveLayout,pendingLayout,pendingListContainer;
    /**
     * The countdown TextViews and endDateText are reassigned by every live and pending holder
     * constructor, so they point at the row created last, and the countdown runnables write into
     * that row.
     */
    public TextView endDateText, monthsLeftText, weeksLeftText, daysLeftText, hoursLeftText, minutesLeftText, secondsLeftText, emptyText, liveHeaderText, pendingHeaderText;
    public ImageView liveBullet, pendingBullet;
    public NestedScrollView scrollView;

    public ProgressBar progressBar;
    /**
     * A value of 2 selects the first tracking event in each click or analysis branch, any other
     * value the second. getMode returns it for the SavingsBank school and section lookups, and it
     * is passed on to the live-test model.
     */
    public int mode2;

    /**
     * All arguments go straight into fields without checks; inflated later tests only the two
     * lists and previousResponse for null.
     */
    public static TestListFragment newInstance(int mode, ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> upcomingLiveTests, ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> upcomingPendingTests,
                                                MAPIRespGTSPreviousWeeklyTest previousResponse,MAPIRespGTSUpcomingPaperList upcomingResponse,int mode2){
        TestListFragment frag = new TestListFragment();
        frag.mode = mode;
        frag.upcomingLiveTests = upcomingLiveTests;
        frag.upcomingPendingTests = upcomingPendingTests;
        frag.previousResponse = previousResponse;
        frag.upcomingResponse = upcomingResponse;
        frag.mode2 = mode2;

        return frag;
    }
    @Override
    public int getLayoutResId() {
        return  R.layout.fragment_gts_ujian_item;
    }

    @Override
    public void inflated(View view) {


        liveHistoryLayout = view.findViewById(R.id.linear_live_history);
        pendingLayout = view.findViewById(R.id.linear_pending);

        // These lists sit in the same layout as the NestedScrollView, and nested scrolling is
        // turned off so that the outer scroll view does the scrolling. The history pager listens
        // on that scroll view, not on the RecyclerView.
        liveRecycler = view.findViewById(R.id.recycler_gts_ujian_item);
        liveRecycler.setNestedScrollingEnabled(false);

        pendingRecycler = view.findViewById(R.id.recycler_gts_ujian_item_pending);
        pendingRecycler.setNestedScrollingEnabled(false);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.orange1), Color.GREEN, Color.YELLOW);
        swipeRefresh.setDistanceToTriggerSync(70);
        swipeRefresh.setSize(1);
        // A pull starts the whole reload chain: upcoming list, then previous list, then
        // renderTests. The indicator is turned off in whichever callback ends the chain, success
        // or failure.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                refreshData();
            }
        });

        emptyLayout = view.findViewById(R.id.linearEmpty);
        liveHistoryListContainer = view.findViewById(R.id.linear_ujian_live_history);
        pendingListContainer = view.findViewById(R.id.linear_ujian_pending);

        liveHeaderText = view.findViewById(R.id.txt_header_live_histroy);
        pendingHeaderText = view.findViewById(R.id.txt_header_pending);

        emptyText = view.findViewById(R.id.txt_empty_service);

        liveBullet = view.findViewById(R.id.img_bulet_live);
        pendingBullet = view.findViewById(R.id.img_bulet_pending);

        scrollView = view.findViewById(R.id.nestedSV);

        progressBar = view.findViewById(R.id.idPBLoading);


        // upcomingResponse is left out of the check because renderTests only receives it and does
        // not read it. Without all three values the screen stays as inflated until the user pulls
        // to refresh.
        if(upcomingLiveTests != null && upcomingPendingTests != null && previousResponse !=null){
            AppUtils.logDebug("size != null");
            renderTests(upcomingLiveTests,upcomingPendingTests,previousResponse.previous_test,upcomingResponse);
        }else{
            AppUtils.logDebug("size == null");
        }

    }

    private void refreshData() {
        loadUpcomingTests();
    }

    /**
     * Both upcoming lists must be non-null, because the pending size is read before the mode is
     * checked and mode 0 reads both sizes; previousList may be null in mode 1 and is then treated
     * as empty. Each call builds new layout managers and adapters, replacing earlier ones.
     */
    public final void renderTests(ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> upcomingLiveList, ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> upcomingPendingList,
                             ArrayList<MAPIRespGTSPreviousWeeklyTest.PreviousTest> previousList, MAPIRespGTSUpcomingPaperList upcomingResponse)
    {
        AppUtils.logDebug("size PENDING: "+upcomingPendingList.size());

        // Example: 1 running and 0 upcoming tests shows the running section, hides the upcoming
        // section and its bullet, and keeps the empty view hidden. The empty view appears only
        // when both counts are 0, and the last check below runs after the two branches so that its
        // settings win.
        if(mode == 0){
            if(upcomingLiveList.size() > 0){
                AppUtils.logDebug("size upcoming: "+upcomingLiveList.size());

                emptyLayout.setVisibility(View.GONE);

                liveHeaderText.setText("Ujian sedang berlangsung");
                liveHistoryLayout.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
                liveRecycler.setVisibility(View.VISIBLE);
                liveRecycler.setLayoutManager(layoutManager);
                liveAdapter   = new LiveTestAdapter(upcomingLiveList);
                liveRecycler.setAdapter(liveAdapter);
            }else if(upcomingLiveList.size() == 0){
                liveHistoryListContainer.setVisibility(View.GONE);
                liveHistoryLayout.setVisibility(View.GONE);
                liveRecycler.setVisibility(View.GONE);
                liveBullet.setVisibility(View.GONE);
            }
            if(upcomingPendingList.size() > 0){
                AppUtils.logDebug("size pendingz : "+upcomingPendingList.size());

                emptyLayout.setVisibility(View.GONE);
                pendingRecycler.setVisibility(View.VISIBLE);
                pendingLayout.setVisibility(View.VISIBLE);
                pendingHeaderText.setText("Ujian akan datang");
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
                pendingRecycler.setLayoutManager(layoutManager);
                pendingAdapter   = new PendingTestAdapter(upcomingPendingList);
                pendingRecycler.setAdapter(pendingAdapter);
            }else if(upcomingPendingList.size() == 0){
                AppUtils.logDebug("size pending null: "+upcomingPendingList.size());

                pendingLayout.setVisibility(View.GONE);
                pendingListContainer.setVisibility(View.GONE);
                pendingRecycler.setVisibility(View.GONE);
                pendingBullet.setVisibility(View.GONE);
            }
            if(upcomingLiveList.size() == 0 && upcomingPendingList.size() == 0){
                AppUtils.logDebug("why here? pending: "+upcomingPendingList.size()+"danlive"+upcomingLiveList.size());
                emptyLayout.setVisibility(View.VISIBLE);
                liveHistoryLayout.setVisibility(View.GONE);
                pendingLayout.setVisibility(View.GONE);
            }
        }
        else if (mode == 1){
            // History reuses liveRecycler for its rows; the upcoming section and the running-list
            // container are hidden.
            pendingLayout.setVisibility(View.GONE);
            liveHistoryListContainer.setVisibility(View.GONE);
            if (previousList == null || previousList.size() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("History ujian tidak ditemukan");
                liveHistoryLayout.setVisibility(View.GONE);

            } else {
                AppUtils.logDebug("size history : "+previousList.size());
                emptyLayout.setVisibility(View.GONE);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
                liveRecycler.setLayoutManager(layoutManager);
                liveRecycler.setVisibility(View.VISIBLE);

                // Previous tests are shown page by page (20 per page) while scrolling
                scrollView.setOnScrollChangeListener(new PagedListLoader<MAPIRespGTSPreviousWeeklyTest.PreviousTest>(previousList, true,20){

                    // Cuts the next page out of allItems. With pageSize 20 and 45 items, page 0
                    // gives items 0-19 and page 1 gives items 20-39. Page 2 fails the test
                    // (page+1)*pageSize < size because 60 < 45 is false, so it gets the tail
                    // starting at currentList.size(), which is items 40-44 once 40 rows are
                    // loaded. lastPageItems is built before the limit check on every call, so
                    // currentList must not be longer than allItems or subList throws.
                    @Override
                    public void onPageRequested(int page,
                                                int limit,
                                                int pageSize,
                                                ArrayList<MAPIRespGTSPreviousWeeklyTest.PreviousTest> currentList) {
                        AppUtils.logDebug("cek page "+page+" offset "+pageSize+" cek limit "+limit+" size "+allItems.size()+" kurang "+(allItems.size()-currentList.size())+" currentList "+currentList.size());
                        AppUtils.logDebug("page x offset "+((page+1)*pageSize < allItems.size()));
                        ArrayList<MAPIRespGTSPreviousWeeklyTest.PreviousTest> lastPageItems = new ArrayList<>(allItems.subList(currentList.size(), allItems.size()));

                        if (page > limit) {
                            finishLoading();
                            return;
                        }

                        onDataUpdate((page+1)*pageSize < allItems.size() ?
                                new ArrayList<>(allItems.subList(page*pageSize, (page+1)*pageSize)):lastPageItems);
                    }

                    // Appends the page to previousTests and refreshes previousAdapter before the
                    // base class does its own bookkeeping. It depends on previousAdapter, which is
                    // assigned right after this listener is installed.
                    @Override
                    public void onDataUpdate(ArrayList<MAPIRespGTSPreviousWeeklyTest.PreviousTest> data) {
                        previousTests.addAll(data);
                        previousAdapter.notifyDataSetChanged();
                        super.onDataUpdate(data);
                    }

                    @Override
                    public void onFirstDataSet(ArrayList<MAPIRespGTSPreviousWeeklyTest.PreviousTest> initialList) {
                        previousTests = initialList ;
                    }

                    // The progress bar stays visible when lastPage is true and hides otherwise.
                    // onLoading and onReachLimit write the same bar, so whichever of them runs
                    // last decides what shows.
                    @Override
                    public void onLastPage(boolean lastPage) {
                        super.onLastPage(lastPage);
                        if (!lastPage) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }else{
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoading(boolean loading) {
                        progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
                    }
                    // Ends loading through the base class and hides the bar; rows already added
                    // stay in the list.
                    @Override
                    public void onReachLimit(ArrayList<MAPIRespGTSPreviousWeeklyTest.PreviousTest> currentList) {
                        super.finishLoading();
                        progressBar.setVisibility(View.INVISIBLE);

                    }


                });

                // Built after the listener is installed, so it wraps whichever list previousTests
                // holds at this point. onDataUpdate appends into that field and then notifies this
                // adapter.
                previousAdapter   = new PreviousTestAdapter(previousTests);
                liveRecycler.setAdapter(previousAdapter);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Drops every pending countdown tick on the shared handler. The runnables repost
        // themselves each second, so without this they would keep running and writing to views
        // after the fragment is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * First request of the refresh chain, answered through upcomingCallback, whose success starts
     * loadPreviousTests. Values are turned into Strings with "" +, so a null field is sent as the
     * text null.
     */
    public final void loadUpcomingTests()
    {
        MAPIRespAuthLogin loginResponse = SavingsBank.getUser();



        // Upcoming test list request
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id","" + loginResponse.content.user_id);

        // student_type is 2 in every request in this fragment; paper_type 10 is sent with the
        // upcoming, previous and analysis requests.
        params.put("student_type",""+2);
        params.put("board_id","" + loginResponse.content.customBoardId);
        params.put("class_id","" + loginResponse.content.classId);
        params.put("action","school_upcoming_paper_list");
        params.put("school_id","" + SavingsBank.getSchoolId(getMode()));
        params.put("section_id","" + SavingsBank.getSectionId(getMode()));
        params.put("section_name","" + SavingsBank.getSectionName(getMode()));
        // The checksum added next is computed by md5HashUpper from user_id, student_type,
        // board_id, class_id, action and paper_type, in that order, followed by two fixed strings.
        // School and section values are sent but are not among its inputs.
        params.put("paper_type",""+10);

        //region CHECKSUM
        params.put("checksum","" +
                AppUtils.Md5Util.md5HashUpper(
                        params.get("user_id"),
                        params.get("student_type"),
                        params.get("board_id"),
                        params.get("class_id"),
                        params.get("action"),
                        params.get("paper_type"),
                        "CHECKSUM_KEY",
                        "CHECKSUM_SALT"
                ));

        // Gson's TypeToken gives the concrete response type the request parses into.
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(
                getBaseActivity(),
                "https://assessment.example/school_lms/public",
                "/api/v1.0/weeklyv2",
                params, new TypeToken<MAPIRespGTSUpcomingPaperList>(){}.getType(),upcomingCallback));
    }

    /**
     * Second step of the chain: the upcoming response is passed only so that the new
     * PreviousTestCallback has both lists before rendering. Apart from action, and therefore the
     * checksum, the parameters match the upcoming request.
     */
    public final void loadPreviousTests(MAPIRespGTSUpcomingPaperList upcomingResponse){

        MAPIRespAuthLogin userCallback = SavingsBank.getUser();

        HashMap<String,String> paramsPrevious = new HashMap<>();
        paramsPrevious.put("user_id","" + userCallback.content.user_id);
        paramsPrevious.put("student_type",""+2);
        paramsPrevious.put("board_id","" + userCallback.content.customBoardId);
        paramsPrevious.put("class_id","" + userCallback.content.classId);
        paramsPrevious.put("action","school_previous_paper_list");
        paramsPrevious.put("school_id",""+SavingsBank.getSchoolId(getMode()));
        paramsPrevious.put("section_id",""+SavingsBank.getSectionId(getMode()));
        paramsPrevious.put("section_name",""+SavingsBank.getSectionName(getMode()));
        paramsPrevious.put("paper_type",""+10);

        paramsPrevious.put("checksum","" + AppUtils.Md5Util.md5HashUpper(paramsPrevious.get("user_id"),
                paramsPrevious.get("student_type"),
                paramsPrevious.get("board_id"),
                paramsPrevious.get("class_id"),
                paramsPrevious.get("action"),
                paramsPrevious.get("paper_type"),
                "CHECKSUM_KEY",
                "CHECKSUM_SALT"));

        enqueueRequest(getClass(),ApiRequests.postJsonWithServer(
                getBaseActivity(),
                "https://assessment.example/school_lms/public",
                "/api/v1.0/weeklyv2",
                paramsPrevious,
                new TypeToken<MAPIRespGTSPreviousWeeklyTest>(){}.getType(),
                new PreviousTestCallback(upcomingResponse)
        ));

    }

    /**
     * A new instance is made for each request, so liveTests and pendingTests start empty on every
     * refresh instead of accumulating.
     */
    public class PreviousTestCallback implements ApiRequests.ApiCallback<MAPIRespGTSPreviousWeeklyTest>{
        public MAPIRespGTSUpcomingPaperList upcomingResponse;
        public long liveStartMillis = 0,nowMillis = 0,endMillis = 0;

        public ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> liveTests = new ArrayList<>();
        public ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> pendingTests = new ArrayList<>();

        public PreviousTestCallback(MAPIRespGTSUpcomingPaperList upcomingResponse) {
            this.upcomingResponse = upcomingResponse;
        }


        /**
         * Returns true, as the upcoming and take-test callbacks do; the analysis callback returns
         * false.
         */
        @Override
        public boolean shouldIgnoreStatus() {

            return true;
        }

        /**
         * Only stops the pull indicator and resets loading; nothing is rendered, so the lists keep
         * their earlier content.
         */
        @Override
        public void onFailure2(String apiMessage, String httpMessage) {
            swipeRefresh.setRefreshing(false);
            AppUtils.logDebug("masuk gagal gts previous test");

            setPreviousFailed(false);
        }

        @Override
        public void onSuccess(MAPIRespGTSPreviousWeeklyTest callbackResponse) {
            AppUtils.logDebug("size duration main prevous1 : "+callbackResponse.previous_test);
            AppUtils.logDebug("size duration main upcoming: "+upcomingResponse.upcoming_test);

            if(upcomingResponse != null && upcomingResponse.upcoming_test != null && upcomingResponse.upcoming_test.size() > 0){
                String paperName, paperStart, paperDuration, paperEnd;
                for (int i = 0; i<upcomingResponse.upcoming_test.size(); i++) {
                    paperName = upcomingResponse.upcoming_test.get(i).paper_name;
                    paperStart = upcomingResponse.upcoming_test.get(i).getPaperStartTime();
                    paperDuration = upcomingResponse.upcoming_test.get(i).paper_duration;
                    paperEnd = upcomingResponse.upcoming_test.get(i).getPaperEndTime();

                    // All three times use the same pattern, and now comes from the server's
                    // current time, not the device clock. Example: start 10:00, duration 90 and
                    // server time 09:30 give an end of 11:30; start is after now and now is before
                    // the end, so the test is pending. At 10:15, start <= now, so the test is
                    // live.
                    liveStartMillis = AppUtils.parseDateToMillis(paperStart,"yyyy-MM-dd HH:mm:ss");
                    AppUtils.logDebug("TRACE2");
                    nowMillis = AppUtils.parseDateToMillis(upcomingResponse.getCurrentTime(),"yyyy-MM-dd HH:mm:ss");
                    endMillis = AppUtils.parseDateToMillis(paperEnd,"yyyy-MM-dd HH:mm:ss");

                    //Durasi ujian
                    endMillis = 0;
                    try{
                        // paper_duration is taken as minutes: "90" becomes 5,400,000 ms. If it is
                        // not a number, Long.valueOf throws and the end time from the response is
                        // used instead.
                        endMillis = liveStartMillis + (Long.valueOf(paperDuration) * 60 * 1000);
                    }catch (Exception ex){
                        endMillis = AppUtils.parseDateToMillis(paperEnd,"yyyy-MM-dd HH:mm:ss");
                    }

                    // A test counts as live once it has started, whatever its end time. A test
                    // that has not started and whose end is already before now lands in neither
                    // list and is not shown.
                    if(liveStartMillis <= nowMillis){
                        liveTests.add(upcomingResponse.upcoming_test.get(i));
                        AppUtils.logDebug("subject livenya :"+paperName);
                    }else{
                        if(nowMillis <= endMillis){
                            pendingTests.add(upcomingResponse.upcoming_test.get(i));

                            AppUtils.logDebug("subject pendingnya :"+paperName);
                        }
                    }
                }
                swipeRefresh.setRefreshing(false);
                // Stored before rendering so that a later tap on a running row passes this same
                // response to the live screen.
                TestListFragment.this.upcomingResponse = upcomingResponse;
                showTestLists(liveTests,pendingTests,callbackResponse.previous_test,upcomingResponse);

            }


            // Runs even when there were no upcoming tests; in that case renderTests is not called,
            // so neither the upcoming lists nor the history are redrawn by this refresh.
            swipeRefresh.setRefreshing(false);
            setPreviousLoading(false);
        }


    }

    /**
     * A field initializer, so this single callback instance serves every refresh.
     */
    public ApiRequests.ApiCallback<MAPIRespGTSUpcomingPaperList> upcomingCallback
            = new ApiRequests.ApiCallback<MAPIRespGTSUpcomingPaperList>(){
        @Override public boolean shouldIgnoreStatus() {

            return true;
        }

        // A failure ends the chain here: the previous list is not requested and nothing is
        // redrawn.
        @Override
        public void onFailure2(String apiMessage, String httpMessage) {
            AppUtils.logDebug("masuk gagal gts upcoming");
            if(apiMessage.contentEquals("No Upcoming Test Found")){
                AppUtils.logDebug("No Upcoming Test Found"+apiMessage+httpMessage);
            }

            swipeRefresh.setRefreshing(false);
            setUpcomingFailed(false);

        }
        // Success only triggers the second request; rendering waits for PreviousTestCallback.
        @Override
        public void onSuccess(MAPIRespGTSUpcomingPaperList callbackResponse) {

            setUpcomingLoading(false);
            AppUtils.logDebug("masuk berhasil gts upcoming");

            onUpcomingLoaded(callbackResponse);

        }
    };

    private void onUpcomingLoaded(MAPIRespGTSUpcomingPaperList upcomingResponse) {
        loadPreviousTests(upcomingResponse);
    }

    private void showTestLists(ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> tests,
                               ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> pendingTests,
                               ArrayList<MAPIRespGTSPreviousWeeklyTest.PreviousTest> previousTests,
                               MAPIRespGTSUpcomingPaperList upcomingResponse){

        renderTests(tests,pendingTests,previousTests,upcomingResponse);
    }

    /**
     * This wrapper and the others like it below pass their argument unchanged to the base
     * setLoading.
     */
    private void setUpcomingLoading(boolean loading) {
        setLoading(loading);
    }

    private void setUpcomingFailed(boolean failed) {
        setLoading(failed);
    }

    private void setPreviousLoading(boolean loading) {
        setLoading(loading);
    }

    /**
     * Row for a running test. The click target is the start layout, whose tag carries the bound
     * test.
     */
    public class LiveTestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Runnable runnable;
        public LinearLayout startLiveLayout;
        public TextView titleText, liveTimeText, startText, endText, startLiveText;

        public LiveTestViewHolder(@NonNull View itemView) {
            super(itemView);
            // The first holder creates the shared Handler on the thread that builds it, and the
            // countdown ticks later run on that thread.
            if (handler == null) handler = new Handler();
            startLiveLayout = itemView.findViewById(R.id.linear_mulai_live);
            startLiveLayout.setOnClickListener(this);
            startLiveLayout.setEnabled(true);


            titleText = itemView.findViewById(R.id.txt_topik_tryout_live);
            liveTimeText = itemView.findViewById(R.id.txt_gts_live_time);
            startText = itemView.findViewById(R.id.txt_period_start_live);
            endText = itemView.findViewById(R.id.txt_period_end_live);
            TextView durationText  = itemView.findViewById(R.id.txt_duration_live);

            startLiveText = itemView.findViewById(R.id.txt_mulai_live);

            monthsLeftText = itemView.findViewById(R.id.months_left);
            weeksLeftText = itemView.findViewById(R.id.weeks_left);
            daysLeftText = itemView.findViewById(R.id.days_left);
            hoursLeftText = itemView.findViewById(R.id.hrs_left);
            minutesLeftText = itemView.findViewById(R.id.min_left);
            secondsLeftText = itemView.findViewById(R.id.sec_left);
            endDateText = itemView.findViewById(R.id.end_date);

            // The countdown fills only days, hours, minutes and seconds, so months, weeks and the
            // end date stay hidden.
            monthsLeftText.setVisibility(View.GONE);
            weeksLeftText.setVisibility(View.GONE);
            endDateText.setVisibility(View.GONE);
        }


        /**
         * Each bind starts another self-reposting runnable, and none is removed before onDestroy,
         * so rebinding rows adds more once-a-second ticks.
         */
        public void bind(final  MAPIRespGTSUpcomingPaperList.UpcomingTest upcomingTest){
            startCountdown();

            String valueAttempt;

            //CARI NILAI CACHE TERAKIR
            valueAttempt = CacheHelper.getGtsUpcomingUjian(upcomingTest.assign_auto_id,loginResponse.content.user_id);

            // The cache holds a value per test and user. The label changes to the already-viewed
            // text only when that value equals this test's assign_auto_id, and both branches leave
            // the button enabled.
            if (valueAttempt == null || !valueAttempt.contentEquals(upcomingTest.assign_auto_id)) {
                startLiveLayout.setEnabled(true);
                startLiveText.setText("Mulai");

            } else {
                if (valueAttempt.contentEquals(upcomingTest.assign_auto_id)) {
                    AppUtils.logDebug("masuk nilai valueAttempt sama " + valueAttempt);
                    startLiveLayout.setEnabled(true);
                    startLiveText.setText("Sudah dilihat");

                }
            }

            startLiveLayout.setTag(upcomingTest);

            liveTimeText.setText("Ujian akan berakhir dalam: ");
            titleText.setText(""+ upcomingTest.paper_name);

            DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");

            String paperStart = upcomingTest.getPaperStartTime();
            String paperEnd = upcomingTest.getPaperEndTime();
            // Writes the fragment-wide field that the countdown reads, so the row bound last
            // decides what every countdown counts toward.
            startDate = paperStart;
            // The dates are reformatted only for display. An unparseable value leaves the earlier
            // text in place, which in a recycled row belongs to a different test.
            try{
                java.util.Date dateS = parseFormat.parse(paperStart);
                java.util.Date dateE = parseFormat.parse(paperEnd);

                startText.setText("" +displayFormat.format(dateS));
                endText.setText("" +displayFormat.format(dateE));

            }catch(ParseException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // The test comes from the tag set in bind. mode2 picks the tracking event, then
            // openLiveTest requests the take-test details, and the next screen opens only when
            // that request succeeds.
            MAPIRespGTSUpcomingPaperList.UpcomingTest testUpcoming = (MAPIRespGTSUpcomingPaperList.UpcomingTest) v.getTag();


            if(mode2 == 2){
                trackEvent("1vo20h");
                AppUtils.logDebug("adjust track ADJUST_gts_record_video");
            }else{
                //guru
                trackEvent("ew5f9m");
                AppUtils.logDebug("adjust track ADJUST_guru_record_video");
            }
            openLiveTest(testUpcoming);
        }


        // Updates the countdown to startDate every second
        public final void startCountdown() {
            // Each tick reparses startDate. The runnable reposts itself at the end of every run,
            // even after an exception, so it keeps ticking until the handler is cleared.
            runnable=new Runnable() {

                @SuppressLint("SetTextI18n")
                @Override
                public void run() {

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        Date studentLiveDate = sdf.parse(startDate);
                        Date today = new Date();

                        // Unlike the sorting into live and pending lists, this compares with the
                        // device clock. Once the start has passed, the countdown fields are
                        // hidden.
                        if (today.after(studentLiveDate)) {
                            AppUtils.logDebug("LIVE SUDAH TERSEDIA");
                            onLiveAvailable();
                        } else {
                            AppUtils.logDebug("LIVE BELUM TERSEDIA");
                            // Remaining time is split by peeling off each unit. For 93,784,000 ms:
                            // 1 day leaves 7,384,000, 2 hours leave 184,000, 3 minutes leave
                            // 4,000, giving 4 seconds, shown as 01:, 02:, 03: and 04.
                            long restDuration = studentLiveDate.getTime() - today.getTime();
                            long days = TimeUnit.MILLISECONDS.toDays(restDuration);
                            restDuration -= TimeUnit.DAYS.toMillis(days);
                            long hours = TimeUnit.MILLISECONDS.toHours(restDuration);

                            restDuration -= TimeUnit.HOURS.toMillis(hours);
                            long minutes = TimeUnit.MILLISECONDS.toMinutes(restDuration);
                            restDuration -= TimeUnit.MINUTES.toMillis(minutes);
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(restDuration);

                            String dayTime = "" + String.format("%02d", days);
                            String hoursTime = "" + String.format("%02d", hours);
                            String minutesTime = "" + String.format("%02d", minutes);
                            String secondsTime = "" + String.format("%02d", seconds);

                            daysLeftText.setText(dayTime+":");
                            hoursLeftText.setText(hoursTime+":");
                            minutesLeftText.setText(minutesTime+":");
                            secondsLeftText.setText(secondsTime);
                            // The start button stays disabled while the countdown is running.
                            startLiveLayout.setEnabled(false);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.postDelayed(this, 1000);

                }
            };

            // The first tick comes one second after binding.
            handler.postDelayed(runnable, 1000);

        }

        private void onLiveAvailable(){
            hideCountdown();

        }

        /**
         * Hides every countdown field, including the two already hidden by the constructor.
         */
        public final void hideCountdown(){
            monthsLeftText.setVisibility(View.GONE);
            weeksLeftText.setVisibility(View.GONE);
            daysLeftText.setVisibility(View.GONE);
            hoursLeftText.setVisibility(View.GONE);
            minutesLeftText.setVisibility(View.GONE);
            secondsLeftText.setVisibility(View.GONE);

        }

    }

    private void openLiveTest(MAPIRespGTSUpcomingPaperList.UpcomingTest upcomingTest) {
        loadTakeTestDetail(upcomingTest);
    }



    /**
     * The checksum covers assign_auto_id, student_id, student_type and action, in that order. The
     * ids are put in without "" +, so a null id goes into the map as null.
     */
    public final void loadTakeTestDetail(final MAPIRespGTSUpcomingPaperList.UpcomingTest upcomingTest){

        MAPIRespAuthLogin userCallback = SavingsBank.getUser();

        HashMap<String,String> params = new HashMap<>();
        params.put("assign_auto_id",upcomingTest.assign_auto_id);
        params.put("student_id",userCallback.content.user_id);
        params.put("student_type",""+2);
        params.put("action","take_test_detail");
        params.put("checksum", AppUtils.Md5Util.md5HashUpper(
                params.get("assign_auto_id"),
                params.get("student_id"),
                params.get("student_type"),
                params.get("action"),
                "CHECKSUM_KEY",
                "CHECKSUM_SALT"));

        enqueueRequest(getClass(),ApiRequests.postJsonWithServer(getBaseActivity(),
                "https://assessment.example/school_lms/public",
                "/api/v1.0/weeklyv2",
                params,
                new TypeToken<MAPIRespGTSTakeTestDetail>(){}.getType(),
                new TakeTestDetailCallback(upcomingTest) ));
    }

    private void setTakeTestLoading(boolean loading) {
        setLoading(loading);
    }

    /**
     * Keeps the tapped test so that onSuccess can combine it with the detail response.
     */
    public class TakeTestDetailCallback implements ApiRequests.ApiCallback<MAPIRespGTSTakeTestDetail> {

        public MAPIRespGTSUpcomingPaperList.UpcomingTest upcomingTest;
        public TakeTestDetailCallback(MAPIRespGTSUpcomingPaperList.UpcomingTest upcomingTest){this.upcomingTest = upcomingTest;}
        @Override
        public void onFailure2(String apiMessage, String httpMessage) {
            // A failure only resets loading; no screen is opened.
            AppUtils.logDebug("masuk onFail take test detail");

            setTakeTestLoading(false);
        }



        @Override
        public boolean shouldIgnoreStatus() {
            AppUtils.logDebug("masuk ignoreStatus take test detail");

            return true;
        }

        @Override
        public void onSuccess(MAPIRespGTSTakeTestDetail res) {
            // Sends a tracking event with the tapped test's subject_id before opening the next
            // screen.
            HashMap<String , String > trackData = new HashMap<>();
            trackData.put("kc_id",upcomingTest.subject_id+"");
            trackAdjustEvent("jz4odb7", trackData);

            // The detail response is given the tapped test's assign_auto_id before it goes into
            // the model.
            res.assign_auto_id = upcomingTest.assign_auto_id;
            AppUtils.logDebug("TRACE1");

            AppUtils.logDebug("size duration dashboard ujian: "+(upcomingResponse != null ? upcomingResponse.getCurrentTime() : null));
            // upcomingResponse here is the fragment field, set by newInstance or by the latest
            // refresh that had upcoming tests.
            AppUtils.startBlank(getActivityForUpcoming(), 182,
                    new ModelGTSUjianLiveNew(
                            upcomingTest,res,
                            upcomingResponse,
                            mode2));


        }
    }

    private ActivityBase getActivityForUpcoming() {
        return getBaseActivity();
    }

    /**
     * Row for a test that has not started. It inflates the same row layout as a running test but
     * hides the start label, disables the start layout, starts no countdown, and its click handler
     * does nothing.
     */
    public class PendingTestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText, liveTimeText, startText, endText, startLiveText;


        public PendingTestViewHolder(@NonNull View itemView) {
            super(itemView);

            // This holder has no field of its own here, so this assigns the fragment's
            // startLiveLayout.
            startLiveLayout = itemView.findViewById(R.id.linear_mulai_live);
            startLiveLayout.setOnClickListener(this);
            startLiveLayout.setEnabled(false);

            titleText = itemView.findViewById(R.id.txt_topik_tryout_live);
            liveTimeText = itemView.findViewById(R.id.txt_gts_live_time);
            startText = itemView.findViewById(R.id.txt_period_start_live);
            endText = itemView.findViewById(R.id.txt_period_end_live);
            TextView durationText = itemView.findViewById(R.id.txt_duration_live);

            startLiveText = itemView.findViewById(R.id.txt_mulai_live);
            startLiveText.setVisibility(View.GONE);

            monthsLeftText = itemView.findViewById(R.id.months_left);
            weeksLeftText = itemView.findViewById(R.id.weeks_left);
            daysLeftText = itemView.findViewById(R.id.days_left);
            hoursLeftText = itemView.findViewById(R.id.hrs_left);
            minutesLeftText = itemView.findViewById(R.id.min_left);
            secondsLeftText = itemView.findViewById(R.id.sec_left);
            endDateText = itemView.findViewById(R.id.end_date);

            monthsLeftText.setVisibility(View.GONE);
            weeksLeftText.setVisibility(View.GONE);
            endDateText.setVisibility(View.GONE);
        }


        /**
         * Sets only the title, the prompt text and the formatted start and end; parse failures
         * leave the earlier text.
         */
        public void bind(final MAPIRespGTSUpcomingPaperList.UpcomingTest upcomingTest) {
            liveTimeText.setText("Ujian akan dimulai dalam: ");
            titleText.setText("" + upcomingTest.paper_name);

            DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");

            String paperStart = upcomingTest.getPaperStartTime();
            String paperEnd = upcomingTest.getPaperEndTime();
            try {
                java.util.Date dateS = parseFormat.parse(paperStart);
                java.util.Date dateE = parseFormat.parse(paperEnd);

                startText.setText("" + displayFormat.format(dateS));
                endText.setText("" + displayFormat.format(dateE));

            }catch (ParseException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Shows the list it is given by reference; items are read at bind time.
     */
    public class PendingTestAdapter extends RecyclerView.Adapter<PendingTestViewHolder> {

        public ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> pendingTests = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull PendingTestViewHolder holder, int position) {
            holder.bind(pendingTests.get(position));
        }

        @NonNull
        @Override
        public PendingTestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gts_ujian_live_pending, parent, false);
            return new PendingTestViewHolder(view);
        }

        @Override
        public int getItemCount() {
            AppUtils.logDebug("size pending dalam: "+pendingTests.size());
            return pendingTests.size();
        }

        public PendingTestAdapter(@NonNull ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> tests) {
            this.pendingTests = tests;
        }
    }

    /**
     * Same row layout as the pending adapter; each bind starts a countdown in the holder.
     */
    public class LiveTestAdapter extends RecyclerView.Adapter<LiveTestViewHolder> {

        public MAPIRespGTSUpcomingPaperList upcomingResponse;
        public ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> tests = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull LiveTestViewHolder holder, int position) {
            holder.bind(tests.get(position));
        }

        @NonNull
        @Override
        public LiveTestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gts_ujian_live_pending, parent, false);
            return new LiveTestViewHolder(view);
        }

        @Override
        public int getItemCount() {
            AppUtils.logDebug("size upcoming dalam: "+tests.size());
            return tests.size();
        }

        public LiveTestAdapter(@NonNull ArrayList<MAPIRespGTSUpcomingPaperList.UpcomingTest> tests) {
            this.tests = tests;
            this.upcomingResponse = upcomingResponse;
        }
    }

    /**
     * History row: the subject text is hidden, and only the paper name and its start time are
     * shown.
     */
    public class PreviousTestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView subjectText, packageText, periodText;
        public LinearLayout startButton;

        public MAPIRespGTSPreviousWeeklyTest.PreviousTest selectedTest;

        public PreviousTestViewHolder(@NonNull View view) {
            super(view);
            CardView cardView = view.findViewById(R.id.card);

            subjectText = view.findViewById(R.id.txt_subject_ujian);
            subjectText.setVisibility(View.GONE);
            packageText =  view.findViewById(R.id.txt_paket_soal_tryout);
            periodText = view.findViewById(R.id.txt_periode_tryout);
            startButton = view.findViewById(R.id.linear_start_tryout);
            startButton.setOnClickListener(this);
        }


        public void bind(MAPIRespGTSPreviousWeeklyTest.PreviousTest test, int position) {

            startButton.setTag(test);
            packageText.setText(""+test.paper_name);
            periodText.setText(""+test.getPaperStartTime());

        }

        @Override
        public void onClick(View v) {

            if(mode2 == 2){
                trackEvent("x90lts");
                AppUtils.logDebug("adjust track ADJUST_gts_ujian_history");

            }else{
                //guru
                trackEvent("a54nr3");
                AppUtils.logDebug("adjust track ADJUST_guru_ujian_history");

            }

            this.selectedTest = (MAPIRespGTSPreviousWeeklyTest.PreviousTest) v.getTag();
            this.startAnalysis(selectedTest);
        }


        /**
         * The checksum takes assign_auto_id, user_id, student_type, action and paper_type, then
         * paper_id before subject_id, which is not the order they were put into the map. The
         * request goes to the indoadvance endpoint, tagged with this holder class.
         */
        public void startAnalysis(MAPIRespGTSPreviousWeeklyTest.PreviousTest selectedTest) {

            MAPIRespAuthLogin userCallback = SavingsBank.getUser();

            HashMap<String,String> params = new HashMap<>();
            params.put("assign_auto_id",selectedTest.assign_auto_id);
            params.put("user_id",userCallback.content.user_id);
            params.put("student_type",""+2);
            params.put("action","difficulty_wise_question_analysis");
            params.put("paper_type",""+10);
            params.put("subject_id",selectedTest.subject_id+"");
            params.put("paper_id",selectedTest.paper_id+"");

            params.put("checksum", AppUtils.Md5Util.md5HashUpper(
                    params.get("assign_auto_id"),
                    params.get("user_id"),
                    params.get("student_type"),
                    params.get("action"),
                    params.get("paper_type"),
                    params.get("paper_id"),
                    params.get("subject_id"),
                    "CHECKSUM_KEY",
                    "CHECKSUM_SALT"));

            enqueueRequest(PreviousTestViewHolder.class, ApiRequests.postJsonWithServer(getActivityForPrevious(),
                    "https://assessment.example/school_lms/public",
                    "/api/v1.0/indoadvance",
                    params,
                    new TypeToken<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>(){}.getType(),
                    new AnalysisCallback(selectedTest)));
        }

        //region AnalysisCallback
        public class AnalysisCallback implements ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport> {
            public MAPIRespGTSPreviousWeeklyTest.PreviousTest test;

            public AnalysisCallback(MAPIRespGTSPreviousWeeklyTest.PreviousTest test) {
                this.test = test;
            }

            @Override
            public void onFailure2(String apiMessage, String httpMessage) {

                // A failure only resets loading; no screen is opened.
                setAnalysisLoading(false);
            }

            @Override
            public void onSuccess(MAPIRespSoalDifficultyWiseQuestionAnalysisReport response) {


                if(mode2 == 2){
                    trackEvent("hz9l46");
                    AppUtils.logDebug("adjust track ADJUST_gts_ujian_history_analysis");

                }else{
                    //guru
                    trackEvent("n64i86");
                    HashMap<String , String > trackData = new HashMap<>();
                    trackData.put("kc_id",test.subject_id+"");
                    trackAdjustEvent("jq7f7xu", trackData);
                    AppUtils.logDebug("adjust track ADJUST_guru_ujian_history_analysis");

                }

                new HashMap<>().put("kc_id",response.paper_id);

                CacheHelper.cacheScoreTryout(response.paper_id, response.score);

                MAPIRespSoalSubjectDasboard.Content.Subject subject = new MAPIRespSoalSubjectDasboard.Content.Subject(test.subject_id,test.paper_name);
                MAPIRespSoalTryoutChapter language = new MAPIRespSoalTryoutChapter();

                ModelLayoutSolriroHarianTest model = new ModelLayoutSolriroHarianTest(subject, language, response);
                AppUtils.startBlank(getActivityForAnalysis(), 154, model);



            }

            /**
             * Unlike the other callbacks in this fragment, returns false.
             */
            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }


        }
        //END AnalysisCallback

        private ActivityBase getActivityForAnalysis() {
            return getBaseActivity();
        }

        private void setAnalysisLoading(final boolean show) {
            setLoading(show);
        }
    }
    //END PreviousTestViewHolder

    public class PreviousTestAdapter extends RecyclerView.Adapter<PreviousTestViewHolder> {

        /**
         * When built in renderTests this is the same list object as previousTests, so pages
         * appended there appear after notifyDataSetChanged.
         */
        public ArrayList<MAPIRespGTSPreviousWeeklyTest.PreviousTest> tests;

        @Override
        public void onBindViewHolder(@NonNull PreviousTestViewHolder holder, int position) {
            holder.bind(tests.get(position), position);
        }

        @NonNull
        @Override
        public PreviousTestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gts_ujian, parent, false);

            return new PreviousTestViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return tests.size();
        }

        public PreviousTestAdapter(@NonNull ArrayList<MAPIRespGTSPreviousWeeklyTest.PreviousTest> tests) {
            this.tests = tests;
        }

    }
    //END PreviousAdapter



    private void setPreviousFailed(boolean failed) {
        setLoading(failed);
    }

    private ActivityBase getActivityForPrevious (){
        return getBaseActivity();
    }
    /**
     * Returns mode2, not mode; the request builders pass it to SavingsBank for the school and
     * section values.
     */
    public int getMode(){
        return mode2;
    }
}
