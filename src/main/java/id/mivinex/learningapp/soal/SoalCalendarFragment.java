/*
 * Shows a pull-to-refresh list of tryout papers that have not started yet. On inflation the
 * fragment loads a ModelSoalDashboard stored under the activity intent's "object" id, wires up the
 * toolbar, list and refresh layout, and binds the dashboard's cached tryout chapter. Pulling to
 * refresh posts an upcoming_paper_list request, and its callback rebinds the list with the new
 * chapter and the dashboard's existing performance report. bindData filters tests by comparing
 * their start and end times with the current time, and the inner adapter and view holder render
 * each kept test's title, period and duration. The dashboard survives recreation as JSON in the
 * instance-state bundle.
 */
package id.mivinex.learningapp.soal;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelSoalDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SoalCalendarFragment extends TrackerFragment {
    public RecyclerView list;
    public SwipeRefreshLayout refreshLayout;
    public View emptyContainer;
    public UpcomingTestAdapter adapter;
    public ModelSoalDashboard dashboard;
    /**
     * Rebuilt on every bindData call; the adapter is given this same list instance, so it is
     * exactly what the list shows.
     */
    public ArrayList<MAPIRespSoalTryoutChapter.UpcomingTest> upcomingTests;
    public SoalCalendarFragment() {
        // Required empty public constructor
    }

    public static SoalCalendarFragment newInstance() {
        SoalCalendarFragment fragment = new SoalCalendarFragment();
        return fragment;
    }

    /**
     * Needs inflated to have assigned list and emptyContainer, and needs chapter and report to be
     * non-null, since report.performance_info_obj is read unconditionally. A test is kept only
     * when now is before its start: tests already ended and tests currently running are both
     * dropped.
     */
    public void bindData(final MAPIRespSoalTryoutChapter chapter, final MAPIRespSoalPerformanceReport report){
        upcomingTests = new ArrayList<>();
        if (chapter.upcoming_test!=null && chapter.upcoming_test.size() > 0){
            AppUtils.logDebug("EHEM:1");
            for (int i=0; i<chapter.upcoming_test.size(); i++){
                // parseDateToMillis yields 0 on bad text, so a bad end time makes now > 0 and
                // drops the test, and a bad start time alone falls into the running branch and is
                // skipped too.
                long fromdate = parseDateToMillis(chapter.upcoming_test.get(i).getPaperStartTime());
                long enddate  = parseDateToMillis(chapter.upcoming_test.get(i).getPaperEndTime());

                long nowdate = Calendar.getInstance().getTimeInMillis();
                if (nowdate > enddate){
                    AppUtils.logDebug("AHAYDEH:1");
                }  else  if (nowdate < fromdate){
                    AppUtils.logDebug("AHAYDEH:2");
                    // This visibility is provisional; the final state is set after the loop from
                    // whether anything was kept.
                    list.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                    upcomingTests.add(chapter.upcoming_test.get(i));
                } else {
                    AppUtils.logDebug("AHAYDEH:3");
                    continue;
                }
            }
        }
        // A new adapter is made on each bind, so a refresh fully replaces the displayed rows.
        adapter = new UpcomingTestAdapter(upcomingTests, report.performance_info_obj.subjects_performance_info);
        list.setAdapter(adapter);
        list.setVisibility(upcomingTests.isEmpty() ? View.GONE : View.VISIBLE);
        emptyContainer.setVisibility(upcomingTests.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The pattern has no zone field, so the text is read in the device's default time zone;
     * catching Exception also turns a null string into 0.
     */
    public final long parseDateToMillis(String input){
        // Parse the date string to milliseconds; 0 when it cannot be parsed
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(input);
            long timeInMilliseconds = date.getTime();
            return timeInMilliseconds;
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * Shared by every pull-to-refresh request; the failure and success paths stop the refresh
     * spinner so the gesture can be repeated.
     */
    public ApiRequests.ApiCallback<MAPIRespSoalTryoutChapter> tryoutCallback = new ApiRequests.ApiCallback<MAPIRespSoalTryoutChapter>(){
        @Override public void onFailure2(String reason, String message){
            setLoading(false);
            refreshLayout.setRefreshing(false);
        }
        // Clears the loading state here as well as answering true.
        @Override public boolean shouldIgnoreStatus(){
            setLoading(false);
            return true;
        }
        @Override public void onSuccess(MAPIRespSoalTryoutChapter data){
            refreshLayout.setRefreshing(false);
            AppUtils.showStyledToast(getBaseActivity(), "Jadwal tryout kalender diperbarui");
            // Only the tryout chapter is new; the performance report is reused from the dashboard,
            // so dashboard must already be set.
            bindData(data, dashboard.mapiRespSoalPerformanceReport);
        }
    };
    public final void fetchUpcomingTests(){
        // Assumes a logged-in user with non-null content is stored in SavingsBank.
        MAPIRespAuthLogin mapiRespAuthLogin = SavingsBank.getUser();
        final HashMap<String, String> p = new HashMap<>();
        p.put("user_id", mapiRespAuthLogin.content.user_id + "");
        p.put("student_type", "1");
        p.put("board_id", mapiRespAuthLogin.content.customBoardId + "");
        p.put("class_id", mapiRespAuthLogin.content.classId + "");
        p.put("action", "upcoming_paper_list");
        p.put("paper_type", "10");
        // subject_id is sent empty and is left out of the checksum.
        p.put("subject_id", "");

        // The checksum covers the six values above in this exact order plus two fixed keys, so it
        // must be added after them, and any change to a hashed parameter must be mirrored here.
        p.put("checksum", AppUtils.Md5Util.md5HashUpper(p.get("user_id"), p.get("student_type"), p.get("board_id"), p.get("class_id"), p.get("action"), p.get("paper_type"), "YOUR_CLIENT_KEY", "YOUR_API_KEY"));

        setLoading(true);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Parses the response with the same chapter deserializer class that SoalDashboardFragment2
        // defines.
        gsonBuilder.registerTypeAdapter(MAPIRespSoalTryoutChapter.class, new SoalDashboardFragment2.TryoutChapterDeserializer());
        enqueueRequestSafely(getClass(), ApiRequests.postJson(gsonBuilder.create(), getBaseActivity(),
                "https://assessment.school.example/school_lms/public", "/api/v1.0/indoadvance",
                p, new TypeToken<MAPIRespSoalTryoutChapter>() {
                }.getType(), tryoutCallback));
    }

    @Override
    public void inflated(View view){


        // The intent id defaults to 0 when absent, and this assignment replaces any dashboard that
        // onCreate restored from saved state.
        dashboard = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object",0), ModelSoalDashboard.class);

        AppUtils.setupToolbar(getBaseActivity(), view.findViewById(R.id.toolbar), R.drawable.back);

        refreshLayout = view.findViewById(R.id.swipeRefresh);
        list = view.findViewById(R.id.list);
        emptyContainer = view.findViewById(R.id.container_empty);

        LinearLayoutManager lm;

        lm =new LinearLayoutManager(getBaseActivity());

        list.setLayoutManager(lm);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange1), Color.GREEN, Color.YELLOW);
        // Pull distance in pixels needed before onRefresh fires.
        refreshLayout.setDistanceToTriggerSync(70);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchUpcomingTests();
            }
        });

        // First render uses only cached dashboard data; no request is sent until the user pulls to
        // refresh.
        bindData(dashboard.mapiRespSoalTryoutChapter, dashboard.mapiRespSoalPerformanceReport);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Pairs with onSaveInstanceState under the same "SAVED" key; a null result leaves
        // dashboard unchanged.
        ModelSoalDashboard saved = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "SAVED", ModelSoalDashboard.class);
        if (saved != null){
            this.dashboard = saved;
        }

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // The toolbar's back icon, set up in inflated, arrives as android.R.id.home and
                // acts as the back button.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_calendar;
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "SAVED", dashboard);
        super.onSaveInstanceState(outState);
    }

    public class UpcomingTestViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView startView;
        public TextView durationView;
        public TextView endView;
        /**
         * Kept as fields rather than locals, so if parsing fails the text from this recycled
         * holder's previous row is shown again, or "null" on a fresh holder.
         */
        public String formattedStart,formattedEnd;

        public UpcomingTestViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.txt_title_calender);
            ImageView imageView = itemView.findViewById(R.id.img_subject_calender);
            startView = itemView.findViewById(R.id.txt_periode_start_calender);
            durationView = itemView.findViewById(R.id.txt_duration_calender);
            endView = itemView.findViewById(R.id.txt_periode_end_calender);

        }
        public void bind(MAPIRespSoalTryoutChapter.UpcomingTest upcomingTest){
            String inputStartDate = upcomingTest.getPaperStartTime();
            String inputEndDate = upcomingTest.getPaperEndTime();

            // Define the input and output date formats
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Month abbreviations in the output follow the device's default locale.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
            // Parse the input date strings and format them to the desired output format
            try {
                Date startDate = inputFormat.parse(inputStartDate);
                Date endDate = inputFormat.parse(inputEndDate);
                formattedStart = outputFormat.format(startDate);
                formattedEnd = outputFormat.format(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // String concatenation turns a null value into the text "null" instead of throwing.
            startView.setText(""+formattedStart);
            endView.setText(""+formattedEnd);
            titleView.setText(""+upcomingTest.paper_name);
            // Shows the raw paper_duration followed by the minutes label.
            durationView.setText(upcomingTest.paper_duration + " menit");
        }
    }
    public class UpcomingTestAdapter extends RecyclerView.Adapter<UpcomingTestViewHolder>{

        public ArrayList<MAPIRespSoalTryoutChapter.UpcomingTest> items;



        public UpcomingTestAdapter(ArrayList<MAPIRespSoalTryoutChapter.UpcomingTest> items, ArrayList<MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo> subjectInfo) {
            this.items = items;

        }

        @NonNull
        @Override
        public UpcomingTestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_soalcalendar, parent, false);
            return new UpcomingTestViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull UpcomingTestViewHolder holder, int position) {
            MAPIRespSoalTryoutChapter.UpcomingTest item = items.get(position);
            holder.bind(item);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
