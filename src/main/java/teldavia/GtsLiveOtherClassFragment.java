/*
 * Shows the class's live-session schedule as a list that can be filtered by subject and by day,
 * and lets a row open a live meeting, a recording or a countdown. The data comes from a
 * ModelTeldaVia that is restored from saved state or loaded by an id in the intent.
 * Pull-to-refresh reloads it through dashboardCallback, which caches it, rebuilds the subject
 * spinner and passes the sessions to SessionAdapter. The spinner and the date picker both call
 * filterSessions, which records selectedSubject and selectedDate and filters a fresh copy of the
 * full list. Tapping a row runs LiveSessionHolder.onClick, which uses parseCountdown and isLive to
 * choose a countdown dialog, the video screen, or a meeting-link request whose GmeetCallback may
 * fall back to the video screen or an Impartus enrolment.
 */
package teldavia;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import api.SchoolApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelTeldaVia;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSAddStudentImpartus;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespGmeet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class GtsLiveOtherClassFragment extends TrackerFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced with a new dialog on every tap of the date filter, so it always opens on the
     * current filter day.
     */
    public DatePickerDialog datePicker;

    public LinearLayout dateFilterLayout;
    public LinearLayout emptyLayout;

    public AppCompatSpinner subjectSpinner;
    public RecyclerView sessionList;

    public TextView dateFilterText;
    public TextView classTitle;

    public SessionAdapter adapter;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Maps subject name to subject id and is refilled by rebuildSubjects. The spinner shows names,
     * and its listener turns a name back into an id here. The all-subjects label at position 0 has
     * no key, so it maps to null and clears the subject filter.
     */
    public HashMap<String,String> subjectIds;

    /**
     * Set only by filterSessions: a subject id and a "yyyy-MM-dd" day, each null when that filter
     * is off.
     */
    public String selectedSubject;
    public String selectedDate;

    /**
     * Supplies the mode used for refresh requests and tracking, plus the dashboard whose
     * live_sessions fill the list. It is written to the instance-state bundle under "KEY_SAVED"
     * and read back from it.
     */
    public ModelTeldaVia calendarModel;

    public ApiRequests.ApiCallback<MAPIRespGTSDashboard> dashboardCallback =
            new ApiRequests.ApiCallback<MAPIRespGTSDashboard>() {
                @Override
                public void onFailure2(String message, String detail) {
                    setLoading(false);
                }

                @Override
                public void onSuccess(MAPIRespGTSDashboard mapiRespGTSDashboard) {
                    // Replaces a missing list with an empty one, because rebuildSubjects iterates
                    // it and the adapter calls size() on it.
                    if (mapiRespGTSDashboard.live_sessions == null) {
                        mapiRespGTSDashboard.live_sessions = new ArrayList<>();
                    }
                    CacheHelper.cacheGtsDashboard(mapiRespGTSDashboard);
                    // Storing the reply in the model means a later onSaveInstanceState keeps the
                    // refreshed data rather than the data the screen opened with.
                    calendarModel.mapiRespGTSDashboard = mapiRespGTSDashboard;
                    // Runs before updateSessions, so the spinner's names and subjectIds already
                    // match the new sessions when the list redraws.
                    rebuildSubjects(mapiRespGTSDashboard.live_sessions);
                    adapter.updateSessions(mapiRespGTSDashboard.live_sessions);
                    setLoading(false);
                }

                @Override
                public boolean shouldIgnoreStatus() {
                    return false;
                }
            };

    public static GtsLiveOtherClassFragment newInstance() {
        GtsLiveOtherClassFragment fragment = new GtsLiveOtherClassFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_live_other_class;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);

        // onCreate may already have restored the model from saved state; the intent is used only
        // when it did not.
        if (calendarModel == null) {
            Intent intent = getBaseActivity().getIntent();
            // The extra "object" is a parcel id and defaults to 0 when absent; the model's
            // live_sessions are then read without a null check further down.
            int mCalendarId  = intent.getIntExtra("object",0);
            calendarModel = SavingsBank.loadParcelById(mCalendarId, ModelTeldaVia.class);
        }
        MAPIRespAuthLogin auth = SavingsBank.getUser();

        Toolbar mToolbar =  view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), mToolbar, R.drawable.back);

        dateFilterLayout = view.findViewById(R.id.linear_date);
        dateFilterLayout.setOnClickListener(this);

        subjectSpinner = view.findViewById(R.id.spinner_subject);
        subjectSpinner.setPrompt("Semua mata pelajaran");

        classTitle = view.findViewById(R.id.txt_class_other);
        classTitle.setText("Jadwal Kelas "+auth.content.class_name);

        dateFilterText = view.findViewById(R.id.txt_date_filter);
        Date currentTime = Calendar.getInstance().getTime();
        // Starts unfiltered, which matches selectedDate still being null.
        dateFilterText.setText("Semua Tanggal");

        emptyLayout = view.findViewById(R.id.linearEmpty);
        sessionList = view.findViewById(R.id.recycler);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        view.findViewById(R.id.container_selection);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange1),
                Color.GREEN, Color.YELLOW);
        refreshLayout.setDistanceToTriggerSync(70);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        final ArrayList<String> spinnerItems = new ArrayList<>();
        HashMap<String,String> subjects = new HashMap<>();

        subjectIds = new HashMap<>();

        // spinnerItems is the adapter's backing list, and the selection listener below indexes it
        // by position. Because rebuildSubjects edits the adapter, positions and names stay
        // aligned.
        ArrayAdapter<String> spinnerAdapter =  new ArrayAdapter<String>(getBaseActivity(), R.layout.spinner_item, spinnerItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(spinnerAdapter);
        // Must come after setAdapter, since rebuildSubjects casts and fills the spinner's current
        // adapter. It also needs subjectIds, which was created just above.
        rebuildSubjects(calendarModel.mapiRespGTSDashboard.live_sessions);

        subjectSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives the all-subjects label, whose lookup returns null and so drops
                // the subject filter.
                String subjectId = subjectIds.get(spinnerItems.get(position));
                // Passes the stored day along, so changing the subject keeps any date filter. The
                // adapter field is read when the callback runs, not when the listener is created.
                adapter.filterSessions(subjectId,selectedDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        sessionList.setLayoutManager(layoutManager);

        // The adapter's JSON snapshot of this list becomes the base that every later filter starts
        // from.
        adapter = new SessionAdapter(calendarModel.mapiRespGTSDashboard.live_sessions);
        sessionList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
    }
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // When the fragment is recreated, the model comes back from the JSON written by
        // onSaveInstanceState under the same key.
        if(calendarModel == null) {
            calendarModel = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", ModelTeldaVia.class);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's back arrow, set up in inflated, behaves like the system back
                // button.
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        // Mode 2 and every other mode send different tracking tokens; the same mode value also
        // selects which schedule the request below loads.
        if(calendarModel.mode == 2){
            AppUtils.logDebug("adjust track ADJUST_gts_more_live_session_syncn");
            trackEvent("nfg9d8");
        } else {
            AppUtils.logDebug("adjust track ADJUST_guru_more_live_session_syncn");
            trackEvent("3lrged");
        }
        // Resets the date label, the spinner and both filters to "all" before reloading, so the
        // new data is not shown through stale filters.
        dateFilterText.setText("Semua Tanggal");
        subjectSpinner.setPrompt("Semua mata pelajaran");
        subjectSpinner.setSelection(0);
        adapter.filterSessions(null, null);
        // The pull indicator is stopped at once. Progress is then shown through setLoading, which
        // both branches of dashboardCallback switch off.
        refreshLayout.setRefreshing(false);
        // The reply reaches dashboardCallback, which replaces the cached dashboard, the spinner
        // entries and the adapter's full list.
        enqueueRequest(getClass(),
                SchoolApiRequests.getWeeklySchedule(getBaseActivity(), calendarModel.mode,dashboardCallback));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One spinner entry per distinct subject name, after "Semua Mata Pelajaran". The adapter's
     * list is the one the selection listener reads.
     */
    @SuppressWarnings("unchecked")
    private void rebuildSubjects(ArrayList<MAPIRespGTSDashboard.LiveSession> sessions) {
        // The first session seen for each subject name decides its id; later sessions with the
        // same name add nothing. For example, sessions named A, B, A give the entries [all, A, B].
        subjectIds.clear();
        ArrayAdapter<String> spinnerAdapter = (ArrayAdapter<String>) subjectSpinner.getAdapter();
        spinnerAdapter.clear();
        spinnerAdapter.add("Semua Mata Pelajaran");
        for (MAPIRespGTSDashboard.LiveSession session : sessions) {
            // A name already present is skipped, so the spinner never lists it twice. If two ids
            // share a name, only the first id is used for filtering.
            if (subjectIds.get(session.subject_name) == null) {
                subjectIds.put(session.subject_name, session.subject_id);
                spinnerAdapter.add(session.subject_name);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the date-filter row is registered with this listener; any other view is ignored.
        if(view.getId() == R.id.linear_date){
            Calendar mCalendar;
            if(selectedDate == null) {
                mCalendar = Calendar.getInstance();
            } else {
                mCalendar = Calendar.getInstance();
                // selectedDate is "yyyy-MM-dd", split into year, month and day. The month is
                // reduced by one because Calendar months count from zero, so the picker opens on
                // the filtered day.
                String[] weeks = selectedDate.split("-");
                mCalendar.set(Integer.valueOf(weeks[0]),Integer.valueOf(weeks[1])-1,Integer.valueOf(weeks[2]),0,0);
            }
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            int month = mCalendar.get(Calendar.MONTH);
            int year  = mCalendar.get(Calendar.YEAR);
            datePicker = new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    Calendar c = Calendar.getInstance();
                    // Sets the picked day at midnight only to format the label in the device
                    // locale; the filter itself uses the string built below.
                    c.set(year, monthOfYear, dayOfMonth,0,0);
                    DateFormat dateFormat = DateFormat.getDateInstance();
                    dateFilterText.setText(dateFormat.format(c.getTime()));
                    String formatDate, formatMonth, formatDay;
                    // Pads to two digits by prefixing "0" and keeping the last two characters. For
                    // example, month index 2 gives "03" and index 11 gives "012", which becomes
                    // "12"; day 5 gives "05" and day 25 gives "25".
                    formatMonth = "0" + (monthOfYear+1);
                    formatDate = "0" + dayOfMonth;
                    String monthText = formatMonth.length() > 2 ? formatMonth.substring(formatMonth.length() - 2) : formatMonth;
                    formatDay = formatDate.length()>2?formatDate.substring(formatDate.length()-2):formatDate;
                    String date = year+"-"+monthText+"-"+formatDay;
                    // Reuses the current subject id, so picking a day keeps the subject filter;
                    // filterSessions then stores the new day in selectedDate.
                    adapter.filterSessions(selectedSubject,date);
                }
            }, year, month, day);

            datePicker.show();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The whole model, dashboard included, is stored as JSON so onCreate can rebuild the list
        // without a new request.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", calendarModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * sessions is the list currently shown, which may be filtered; json holds the full list that
     * filters start from.
     */
    public class SessionAdapter extends RecyclerView.Adapter<LiveSessionHolder>{
        public ArrayList<MAPIRespGTSDashboard.LiveSession> sessions;
        public String json;

        public SessionAdapter(ArrayList<MAPIRespGTSDashboard.LiveSession> sessions) {
            Gson gson = new Gson();
            // Serialising once here lets each filter call deserialise a new copy, so filtering
            // never changes the list held by calendarModel.
            String json = gson.toJson(sessions);
            this.json = json;
            this.sessions = sessions;
        }

        public void updateSessions(ArrayList<MAPIRespGTSDashboard.LiveSession> sessions){
            Gson gson = new Gson();
            json = gson.toJson(sessions);
            this.sessions = sessions;
            // An empty list hides the RecyclerView and shows the empty-state layout instead.
            emptyLayout.setVisibility(sessions.size() > 0 ? View.GONE : View.VISIBLE);
            sessionList.setVisibility(sessions.size() > 0 ? View.VISIBLE : View.GONE);
            this.notifyDataSetChanged();
        }

        /**
         * Applies the subject filter, then the date filter, to a new copy of the full list. Each
         * call therefore starts fresh, and calling it with null for both restores every session.
         * It also records both arguments as the fragment's current filters.
         */
        public void filterSessions(String subjectId, String date){
            AppUtils.logDebug("filterOnSelection:" + subjectId + ":" + date +":");
            selectedSubject = subjectId;
            selectedDate = date;
            Gson gson = new Gson();
            // start from a fresh copy of the full, unfiltered list
            ArrayList<MAPIRespGTSDashboard.LiveSession> mSessions = gson.fromJson(json, new TypeToken<ArrayList<MAPIRespGTSDashboard.LiveSession>>() {
            }.getType());
            ArrayList<MAPIRespGTSDashboard.LiveSession> filteredSessions = new ArrayList<>();
            // Subject ids are compared ignoring case; a session with a null subject_id never
            // matches.
            if(subjectId != null){
                for (MAPIRespGTSDashboard.LiveSession ses : mSessions){
                    if(subjectId.equalsIgnoreCase(ses.subject_id)) {
                        filteredSessions.add(ses);
                    }
                }
                mSessions = filteredSessions;
            }
            // A fresh list is needed here; reusing the one built by the subject pass would mix
            // results from both passes.
            filteredSessions = new ArrayList<>();
            // A prefix match: a "yyyy-MM-dd" filter matches a session whose date-time starts with
            // that day, so every hour of that day passes.
            if(date != null) {
                for (MAPIRespGTSDashboard.LiveSession ses : mSessions){
                    String dateTime = ses.getDateTime();
                    if(dateTime.indexOf(date) == 0) {
                        filteredSessions.add(ses);
                    }
                }
                mSessions = filteredSessions;
            }

            sessions = mSessions;
            // Both branches redraw; they differ only in whether the list or the empty-state view
            // is shown.
            if(sessions.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                sessionList.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                sessionList.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public LiveSessionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gts_calender, viewGroup, false);
            return new LiveSessionHolder(view);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onBindViewHolder(@NonNull LiveSessionHolder liveSessionHolder, int position) {
            // Binds whichever list filterSessions or updateSessions assigned last; getItemCount
            // reads the same list.
            liveSessionHolder.bind(sessions.get(position));
        }

        @Override
        public int getItemCount() {
            return sessions.size();
        }
    }

    /**
     * Holds the countdown as zero-padded strings, plus whether the start time has already passed.
     */
    public class CountdownTime {
        public boolean started;
        public String days;
        public String hours;
        public String minutes;
        public String seconds;

        public CountdownTime(boolean started, long diff, String days, String hours, String minutes, String seconds) {
            this.started = started;
            this.days = days;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }
    }

    /**
     * Splits the time until the start into days, hours, minutes and seconds by repeated division
     * and remainder on milliseconds. For example, 90,061,000 ms gives 1 day, then 3,661,000 ms
     * gives 1 hour, 61,000 ms gives 1 minute and 1,000 ms gives 1 second, shown as
     * "01","01","01","01". Unlike isLive, it uses device time.
     */
    public CountdownTime parseCountdown(String datePassed) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long different, elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds;
            Date startDate = simpleDateFormat.parse(datePassed);
            Date currentDate = Calendar.getInstance().getTime();
            //milliseconds
            different = startDate.getTime() - currentDate.getTime();
            elapsedDays = different / (24 * 60 * 60 * 1000);
            different = different % (24 * 60 * 60 * 1000);
            elapsedHours = different / (60 * 60 * 1000);
            different = different % (60 * 60 * 1000);
            elapsedMinutes = different / (60 * 1000);
            different = different % (60 * 1000);
            elapsedSeconds = different / (1000);
            // started is true once the device clock is past the start; onClick uses this to choose
            // between the countdown dialog and opening the session.
            return new CountdownTime(currentDate.after(startDate), different,
                    "" + String.format("%02d", elapsedDays),
                    "" + String.format("%02d", elapsedHours),
                    "" + String.format("%02d", elapsedMinutes),
                    "" + String.format("%02d", elapsedSeconds));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a date that cannot be parsed, the result is not started and every field is empty, so
        // onClick shows the countdown dialog with blank values.
        return new CountdownTime(false, 0 , "", "", "", "");
    }

    /**
     * Each row keeps the live-state styling, the meeting join flow and the click handling for the
     * session bound to it.
     */
    public class LiveSessionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dateText;
        public TextView subjectText;
        public TextView topicText;
        public TextView authorText;
        public TextView liveRecText;
        public LinearLayout contentLayout;
        public ImageView thumbnail;
        public View liveContainer;
        public RadioButton radioButton;
        private ColorStateList defaultTextColors;
        private ColorStateList defaultButtonTint;

        public ApiRequests.ApiCallback<MAPIRespGTSAddStudentImpartus> impartusCallback = new ApiRequests.ApiCallback<MAPIRespGTSAddStudentImpartus>() {
            @Override
            public void onSuccess(MAPIRespGTSAddStudentImpartus mapiRespGTSAddStudentImpartus) {
                // Opens the first attendee's URL only, when the reply lists one; the empty string
                // appended turns a null URL into the text "null".
                if (mapiRespGTSAddStudentImpartus.attendee_list != null && !mapiRespGTSAddStudentImpartus.attendee_list.isEmpty())
                    AppUtils.openUrlInBrowser(getBaseActivity(), mapiRespGTSAddStudentImpartus.attendee_list.get(0).attendee_url+"");
                setLoading(false);
            }

            @Override
            public void onFailure2(String message, String detail) {
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }
        };

        /**
         * Live means the server's current time falls between the start and the start plus duration
         * minutes, both ends included. For example, a duration of "45" adds 2,700,000 ms to the
         * start.
         */
        public boolean isLive(MAPIRespGTSDashboard.LiveSession session){
            long startMs = AppUtils.parseDateToMillis(session.getDateTime(), "yyyy-MM-dd HH:mm:ss");
            long currentTime = AppUtils.parseDateToMillis(session.getCurrentServerTime(), "yyyy-MM-dd HH:mm:ss");
            long endMs = 0;
            try {
                endMs = startMs + Long.valueOf(session.duration) * 60 * 1000;
            }catch (Exception e){
                // If the duration cannot be read as a number, the end becomes 0. With real
                // timestamps the session then never counts as live.
                endMs = 0;
            }

            if(startMs <= currentTime && currentTime <= endMs){
                return true;
            }
            return false;
        }

        /**
         * liveContainer is visible only when bind found the session live, so rows that were not
         * live at bind time never request a meeting link from here.
         */
        public void joinIfShowing(MAPIRespGTSDashboard.LiveSession session){
            if(liveContainer.getVisibility() == View.VISIBLE) {
                requestGmeetLink(session);
            }
        }

        /**
         * Sends the session id as schedule_id; GmeetCallback then decides whether to open a link,
         * a video or an Impartus enrolment for this same session.
         */
        public void requestGmeetLink(MAPIRespGTSDashboard.LiveSession session) {
            trackSimpleEvent(LiveSessionHolder.class, ModelTracker.LMS_JADWAL_KELAS);
            ArrayList<MAPIReqBase> params = new ArrayList<>();
            params.add(new MAPIReqBase("schedule_id", "" + session.session_id));
            enqueueRequest(LiveSessionHolder.class, ApiRequests.requestApiDefault(getBaseActivity(), "https://service.example",
                    "/liveclassapi/api/drive/get",
                    params, new TypeToken<MAPIRespGmeet>() {
                    }.getType(), new GmeetCallback(session))
            );
        }

        public LiveSessionHolder(@NonNull View itemView) {
            super(itemView);
            subjectText = itemView.findViewById(R.id.txt_subject_gts_calendar);
            thumbnail = itemView.findViewById(R.id.img_content_calendar);
            authorText = itemView.findViewById(R.id.txt_author_gts_calendar);
            dateText = itemView.findViewById(R.id.txt_date_gts_calendar);
            topicText = itemView.findViewById(R.id.txt_topic_gts_calendar);
            CardView cardView = itemView.findViewById(R.id.card_item);
            contentLayout = itemView.findViewById(R.id.linear_content);
            liveRecText = itemView.findViewById(R.id.txt_live_rec);
            radioButton = itemView.findViewById(R.id.radiobtn);
            liveContainer = itemView.findViewById(R.id.container_live);
            // Captures the layout's own colours so bind can restore them when a recycled row goes
            // from "Recorded" back to "Live".
            defaultTextColors = liveRecText.getTextColors();
            defaultButtonTint = radioButton.getButtonTintList();

            contentLayout.setOnClickListener(this);
            // Every row starts with the same placeholder thumbnail; bind never replaces it.
            AppUtils.loadGlideImage(GtsLiveOtherClassFragment.this.getActivity(), R.drawable.placeholder_video,10, thumbnail);

        }
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @SuppressLint("SetTextI18n")
        public void bind(MAPIRespGTSDashboard.LiveSession value){
            // The tag carries the session to onClick, because the click listener is shared and has
            // no position.
            contentLayout.setTag(value);
            boolean isLive = isLive(value);
            // A session is labelled live when it has a presenter URL or is within its time window;
            // otherwise it is labelled recorded and coloured green.
            if(!value.presenter_url.isEmpty() || isLive){
                liveRecText.setText("Live");
                radioButton.setButtonTintList(defaultButtonTint);
                liveRecText.setTextColor(defaultTextColors);
            } else {
                liveRecText.setText("Recorded");
                radioButton.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.green_recorded)));
                liveRecText.setTextColor(getResources().getColor(R.color.green_recorded));
            }
            // The live container follows only the time window. This is what joinIfShowing checks
            // before requesting a link.
            if(isLive){
                liveContainer.setVisibility(View.VISIBLE);
            } else {
                liveContainer.setVisibility(View.GONE);
            }
            String dateFromString = value.getDateTime();
            SimpleDateFormat parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = parse.parse(dateFromString);
                String month = (String) android.text.format.DateFormat.format("MM", date);
                String day = (String) android.text.format.DateFormat.format("dd", date);
                String year = (String) android.text.format.DateFormat.format("yyyy", date);
                String hours = (String) android.text.format.DateFormat.format("HH", date);
                String minutes = (String) android.text.format.DateFormat.format("mm", date);
                String seconds = (String) android.text.format.DateFormat.format("ss", date);
                // Builds the label as day, Indonesian month name, year and time from the two-digit
                // month. For example, "03" becomes "Maret".
                if (month.contentEquals("01")) {
                    dateText.setText(day + " Januari " + year + " " + hours + ":" + minutes + ":" + seconds);
                } else if (month.contentEquals("02")) {
                    dateText.setText(day + " Februari " + year + " " + hours + ":" + minutes + ":" + seconds);
                } else if (month.contentEquals("03")) {
                    dateText.setText(day + " Maret " + year + " " + hours + ":" + minutes + ":" + seconds);
                } else if (month.contentEquals("04")) {
                    dateText.setText(day + " April " + year + " " + hours + ":" + minutes + ":" + seconds);
                } else if (month.contentEquals("05")) {
                    dateText.setText(day + " Mei " + year + " " + hours + ":" + minutes + ":" + seconds);
                } else if (month.contentEquals("06")) {
                    dateText.setText(day + " Juni " + year + " " + hours + ":" + minutes + ":" + seconds);
                } else if (month.contentEquals("07")) {
                    dateText.setText(day + " Juli " + year + " " + hours + ":" + minutes + ":" + seconds);
                } else if (month.contentEquals("08")) {
                    dateText.setText(day + " Agustus " + year + " " + hours + ":" + minutes + ":" + seconds);
                } else if (month.contentEquals("09")) {
                    dateText.setText(day + " September " + year + " " + hours + ":" + minutes + ":" + seconds);
                } else if (month.contentEquals("10")) {
                    dateText.setText(day + " Oktober " + year + " " + hours + ":" + minutes + ":" + seconds);
                } else if (month.contentEquals("11")) {
                    dateText.setText(day + " November " + year + " " + hours + ":" + minutes + ":" + seconds);
                } else if (month.contentEquals("12")) {
                    dateText.setText(day + " Desember " + year + " " + hours + ":" + minutes + ":" + seconds);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Appending "" makes a null name or title show as "null" rather than failing.
            subjectText.setText(value.subject_name+"");
            topicText.setText(value.title+"");
            authorText.setText("By: "+value.faculty_name);
        }

        /**
         * Holds the tapped session so the reply can fall back to that session's video or presenter
         * URL.
         */
        public class GmeetCallback implements ApiRequests.ApiCallback<MAPIRespGmeet> {
            public MAPIRespGTSDashboard.LiveSession session;

            public GmeetCallback(MAPIRespGTSDashboard.LiveSession session) {
                this.session = session;
            }

            @Override
            public void onSuccess(MAPIRespGmeet data) {
                setLoading(false);

                String gmeetLink = data.data.gmeet_link;
                // A link from the server is opened with any app that can view that URI.
                if (gmeetLink != null) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(gmeetLink));
                    startActivity(intent);
                } else {
                    AppUtils.logDebug("impartus " + data.data.message + " is url empty "
                            + session.presenter_url.isEmpty());

                    // Without a link, a session with no presenter URL opens the video screen, and
                    // one with a URL enrols the student through impartusCallback, which then opens
                    // the attendee URL.
                    if (session.presenter_url.isEmpty()) {
                        AppUtils.startVideoActivityForResult(getBaseActivity(), 309, 309, session);
                    } else {
                        enqueueRequest(GmeetCallback.class, SchoolApiRequests.addImpartusStudent(getBaseActivity(),
                                session.presenter_url, session.master_class_id, impartusCallback));
                    }
                }
            }

            @Override
            public void onFailure2(String msg, String detail) {
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }
        }

        @Override
        public void onClick(View v) {
            MAPIRespGTSDashboard.LiveSession session = (MAPIRespGTSDashboard.LiveSession) v.getTag();

            HashMap<String,String> params = new HashMap<>();
            params.put("kc_id",""+session.video_id);
            // Mode 2 and every other mode send different tracking tokens, each with the session's
            // video_id as kc_id.
            if(calendarModel.mode == 2) {
                AppUtils.logDebug("adjust track ADJUST_guru_more_live_session_video");
                trackAdjustEvent("gns4u6", params);
            } else {
                AppUtils.logDebug("adjust track ADJUST_guru_more_live_session_video");
                trackAdjustEvent("fhj61q", params);
            }

            // The countdown is based on device time, while isLive below compares against server
            // time.
            CountdownTime countdownTime = parseCountdown(session.getDateTime());

            if(countdownTime.started){
                // A session that has started, has no presenter URL and is past its live window
                // opens as a recording. Any other started session tries to join, which happens
                // only if its row was live when bound.
                if(session.presenter_url.isEmpty() && !isLive(session)){
                    HashMap<String,String> subjectParam = new HashMap<>();
                    subjectParam.put("kc_id",""+session.subject_id);
                    trackAdjustEvent("40qktaa", subjectParam);
                    AppUtils.startVideoActivityForResult(getBaseActivity(), 309, 309, session);
                } else {
                    joinIfShowing(session);
                }
            } else {
                // Before the start, the message shows the countdown as days:hours:minutes:seconds,
                // for example "01:01:01:01".
                String message = "Kelas akan tayang dalam "+ countdownTime.days + ":" + countdownTime.hours + ":" + countdownTime.minutes + ":" + countdownTime.seconds + " lagi"  ;
                AppUtils.showOkDialogWithCallback(getBaseActivity(),message,null);
            }

        }
    }

}
