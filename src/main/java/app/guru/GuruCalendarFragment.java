/*
 * Shows a teacher's timetable on a month calendar with a per-date lecture list and a weekly
 * summary panel. When the view is inflated, it binds the views, reads an optional
 * GuruScheduleModel referenced by the launching intent, selects today and posts the batch-schedule
 * request. The callback stores the response in scheduleResponse. updateSummary then walks the
 * nested year, month, day and lecture lists to build day and subject text and session and duration
 * counts, and renders today's rows. Picking a date calls onDateSelected, which converts the
 * CalendarDay to a Date and re-renders rows from the same stored response through
 * showScheduleForDate.
 */
package app.guru;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import api.ApiRequests;
import app.content.TrackerFragment;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.GuruScheduleModel;
import id.mivinex.learningapp.modelapi.MAPIReqSAHBatchSchedule;
import id.mivinex.learningapp.modelapi.MAPIRespSAHBatchSchedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class GuruCalendarFragment extends TrackerFragment implements OnDateSelectedListener, View.OnClickListener {


    /**
     * Colors are picked by a lecture's position among one day's shown rows, so the fifth row wraps
     * back to the first color (4 % 4 = 0).
     */
    public static final int[] SCHEDULE_COLORS = {
            Color.parseColor("#0055B8"),
            Color.parseColor("#FF8300"),
            Color.parseColor("#24C11B"),
            Color.parseColor("#FFD600")
    };


    public TextView dateText;
    public TextView dayText;
    public TextView detailDayText;
    public TextView timeText;
    public TextView durationText;
    public TextView noScheduleText;
    public TextView subjectText;

    public View summaryContainer;

    public LinearLayout scheduleContainer;

    /**
     * Stays null until onSuccess stores a response; both showScheduleForDate and updateSummary
     * read it from here.
     */
    public MAPIRespSAHBatchSchedule scheduleResponse;
    public MaterialCalendarView calendarView;

    /**
     * Optional schedule loaded from the launching intent; when present, updateSummary shows its
     * interval and minute text instead of values computed from scheduleResponse.
     */
    public GuruScheduleModel guruSchedule;

    public static GuruCalendarFragment newInstance() {
        return new GuruCalendarFragment();
    }

    /**
     * Writes the two-digit day of month and short weekday name into the header, then rebuilds the
     * row list with each lecture whose year, month and day match the given date.
     */
    public void showScheduleForDate(Date dateSelected) {
        SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("dd");
        String selectedDate = weekdayNameFormat.format(dateSelected);
        weekdayNameFormat = new SimpleDateFormat("EEE");
        final String selectedDay = weekdayNameFormat.format(dateSelected);

        dateText.setText(selectedDate);
        dayText.setText(selectedDay);

        // Formatting to yyyy-MM-dd and splitting yields zero-padded parts, which is why every
        // comparison below goes through Integer.parseInt: a server month "3" still matches the
        // split part "03".
        SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd");

        String yearMonthDate = ymdSdf.format(dateSelected);

        AppUtils.logDebug("yearMonthDate:" + yearMonthDate);

        String[] dateArr = yearMonthDate.split("-");

        String date_year = dateArr[0];
        String date_month = dateArr[1];
        String date_day = dateArr[2];

        // Clearing first keeps rows from the previously selected date from piling up under the new
        // one.
        scheduleContainer.removeAllViews();

        // Counts rows actually added across every matching day; it alone decides whether the empty
        // message shows.
        int index = 0;
        ArrayList<MAPIRespSAHBatchSchedule.YearlySchedule> yearly_schecules = new ArrayList<>();
        // Before any response arrives, the loop runs over an empty list, so the header still
        // updates and the no-schedule text appears.
        if (scheduleResponse != null && scheduleResponse.yearly_schecules != null)
            yearly_schecules = scheduleResponse.yearly_schecules;

        for (MAPIRespSAHBatchSchedule.YearlySchedule yearlySchedule : yearly_schecules) {

            if (Integer.parseInt(yearlySchedule.year) == Integer.parseInt(date_year)) {
                AppUtils.logDebug("GCXX.A");

                // These inner lists are iterated without null checks; updateSummary replaces null
                // nested lists with empty ones before it calls this method.
                for (MAPIRespSAHBatchSchedule.YearlySchedule.MonthlySchedules monthlySchedules : yearlySchedule.monthly_schedules) {
                    if (Integer.parseInt(monthlySchedules.month) == Integer.parseInt(date_month)) {
                        AppUtils.logDebug("GCXX.B");
                        for (MAPIRespSAHBatchSchedule.YearlySchedule.MonthlySchedules.Schedules schedule : monthlySchedules.schedules) {
                            if (Integer.parseInt(schedule.day_index_month) == Integer.parseInt(date_day)) {
                                AppUtils.logDebug("GCXX.C");

                                int colorIndex = 0;
                                for (MAPIRespSAHBatchSchedule.YearlySchedule.MonthlySchedules.Schedules.LectureData lecture_data : schedule.lecture_data) {

                                    // A null, empty or "-" subject gets no row and does not
                                    // advance colorIndex, so colors stay consecutive among visible
                                    // rows.
                                    if (lecture_data.subject_name != null && !(lecture_data.subject_name.equalsIgnoreCase("")) && !(lecture_data.subject_name.equalsIgnoreCase("-"))) {

                                        // Inflating with a null parent drops the layout's root
                                        // params, so MATCH_PARENT width and WRAP_CONTENT height
                                        // are set on the row before it is added.
                                        View row = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_guru_calendar_schedule, null);

                                        TextView timeText = row.findViewById(R.id.txt_time);
                                        TextView subjectText = row.findViewById(R.id.txt_subject);
                                        timeText.setText(lecture_data.getStartTime() + " - " + lecture_data.getEndtime());
                                        subjectText.setText("" + lecture_data.subject_name);

                                        View colorView = row.findViewById(R.id.view_color);
                                        colorView.setBackgroundColor(SCHEDULE_COLORS[colorIndex % SCHEDULE_COLORS.length]);

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        row.setLayoutParams(params);
                                        scheduleContainer.addView(row);
                                        index++;
                                        colorIndex++;
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

        // The empty message is shown only when no lecture passed the subject filter, even if the
        // date itself had schedule entries.
        if (index == 0) {
            noScheduleText.setVisibility(View.VISIBLE);
        } else {
            noScheduleText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request from the stored school-at-home batch, section and school ids and posts
     * it; the result arrives later in scheduleCallback.
     */
    public void loadSchedule() {
        Log.d("xxx", "getSchedule");

        MAPIReqSAHBatchSchedule request = new MAPIReqSAHBatchSchedule(SavingsBank.getSchoolDetail().school_at_home.batch_id, SavingsBank.getSchoolDetail().school_at_home.home_section_id, SavingsBank.getSchoolDetail().school_at_home.home_school_id);

        enqueueRequestSafely(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/getdashboarddata", request, MAPIRespSAHBatchSchedule.class, scheduleCallback));
    }

    public ApiRequests.ApiCallback<MAPIRespSAHBatchSchedule> scheduleCallback = new ApiRequests.ApiCallback<MAPIRespSAHBatchSchedule>() {
        @Override
        public void onFailure2(String errorMessage, String errorCode) {
            // On failure only the loading state is cleared; scheduleResponse keeps whatever it
            // held before.
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespSAHBatchSchedule response) {
            scheduleResponse = response;

            Log.d("xxx", new Gson().toJson(scheduleResponse));

            // The response is kept even if the view is gone, but the summary is drawn only while
            // views exist, since updateSummary writes to view fields.
            if (null != getView())
                updateSummary();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

    /**
     * Makes one pass over every scheduled day to collect distinct weekdays, distinct subjects and
     * per-day session counts, then renders today's rows and fills the summary texts.
     */
    public void updateSummary() {
        HashMap<String, Boolean> dayMaps = new HashMap<>();
        HashMap<String, Boolean> subjectMaps = new HashMap<>();

        ArrayList<String> dayList = new ArrayList<>();
        ArrayList<String> subjectList = new ArrayList<>();
        // Null lists here and below are replaced in place on the response, so later passes,
        // including showScheduleForDate, can iterate them directly.
        if (null == scheduleResponse.yearly_schecules)
            scheduleResponse.yearly_schecules = new ArrayList<>();

        // maxSession starts at 1, so the per-day maximum shown is never below 1; a minSession of 0
        // means no day has been seen yet.
        int maxSession = 1;
        int minSession = 0;
        long maxDuration = 0;
        int maxSessionPerDay = 0;
        for (MAPIRespSAHBatchSchedule.YearlySchedule yearlySchedule : scheduleResponse.yearly_schecules) {
            if (null == yearlySchedule.monthly_schedules)
                yearlySchedule.monthly_schedules = new ArrayList(); // handle null
            for (MAPIRespSAHBatchSchedule.YearlySchedule.MonthlySchedules monthlySchedules : yearlySchedule.monthly_schedules) {
                if (null == monthlySchedules.schedules)
                    monthlySchedules.schedules = new ArrayList(); // handle null
                for (MAPIRespSAHBatchSchedule.YearlySchedule.MonthlySchedules.Schedules schedule : monthlySchedules.schedules) {
                    // A weekday enters dayList only the first time one of its days has lectures.
                    // dayList holds dayNumberPrefix values; they are sorted below and printed with
                    // their first character removed, so that prefix decides the order.
                    String dayName = AppUtils.indonesianDayFromEnglish(schedule.day_week);

                    if (null == schedule.lecture_data)
                        schedule.lecture_data = new ArrayList(); // handle null

                    if (dayMaps.get(dayName) == null && schedule.lecture_data.size() > 0) {
                        dayMaps.put(dayName, true);
                        dayList.add(AppUtils.dayNumberPrefix(dayName));
                    }

                    HashMap<String, Boolean> slotMaps = new HashMap<>();

                    int sessionCountPerDay = 0;
                    for (MAPIRespSAHBatchSchedule.YearlySchedule.MonthlySchedules.Schedules.LectureData lectureData : schedule.lecture_data) {
                        // Times are parsed as HH:mm, so 07:30 to 08:40 gives 70 minutes. An
                        // unparseable time is skipped for the longest-duration value, but the
                        // lecture still counts toward slots, subjects and sessions.
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            Date endDate = sdf.parse(lectureData.getEndtime());
                            Date startDate = sdf.parse(lectureData.getStartTime());
                            long durationInMs = endDate.getTime() - startDate.getTime();

                            long diffInMinutes = durationInMs / 60000;
                            if (diffInMinutes > maxDuration) {
                                maxDuration = diffInMinutes;
                            }
                        } catch (Exception e) {
                            //ignored
                        }

                        // Within one day, lectures with the same subject, start and end collapse
                        // into one slot.
                        String slotKey = lectureData.subject_name + "-" + lectureData.getStartTime() + "-" + lectureData.getEndtime();
                        if (null == slotMaps.get(slotKey)) {
                            slotMaps.put(slotKey, true);
                        }

                        // The key uses "" + name, so a null subject is recorded as the string
                        // "null". subjectList keeps first-seen order across the whole response and
                        // skips null, empty, "-" and "n/a" names, ignoring case.
                        if (subjectMaps.get("" + lectureData.subject_name) == null) {
                            subjectMaps.put("" + lectureData.subject_name, true);
                            if (lectureData.subject_name != null && !(lectureData.subject_name.equalsIgnoreCase("")) && !(lectureData.subject_name.equalsIgnoreCase("-"))
                                    && !(lectureData.subject_name.equalsIgnoreCase("n/a")))
                                subjectList.add("" + lectureData.subject_name);
                        }

                        // Sessions per day use the same subject filter as subjectList, so
                        // placeholder lectures are not counted.
                        if (lectureData.subject_name != null && !(lectureData.subject_name.equalsIgnoreCase("")) && !(lectureData.subject_name.equalsIgnoreCase("-"))
                                && !(lectureData.subject_name.equalsIgnoreCase("n/a")))
                            sessionCountPerDay++;
                    }

                    if (sessionCountPerDay > maxSession) {
                        maxSession = sessionCountPerDay;
                    }

                    // Tracks the smallest nonzero daily count. Counts 0, 3, 2 give minSession 0,
                    // then 3, then 2; counts 3, 0 leave it at 3, because a zero only overwrites
                    // while minSession is still 0.
                    if (minSession == 0 || (sessionCountPerDay != 0 && sessionCountPerDay < minSession)) {
                        minSession = sessionCountPerDay;
                    }

                    if (slotMaps.size() > maxSessionPerDay) {
                        maxSessionPerDay = slotMaps.size();
                    }
                }
            }
        }

        // Today's rows are drawn here, after the nested lists above have been made non-null.
        showScheduleForDate(Calendar.getInstance().getTime());

        Collections.sort(dayList);
        String daySummary = "";
        int dayIndex = 0;
        // Joins the names in Indonesian style. Three names give "A, B, dan C". Two give "A dan B",
        // because the last item gets a space instead of a comma before "dan". One gives just "A".
        for (String dayName : dayList) {

            if (!daySummary.equalsIgnoreCase("")) {
                if (dayIndex == dayList.size() - 1 && dayList.size() == 2)
                    daySummary += " ";
                else
                    daySummary += ", ";
            }
            if (dayIndex == dayList.size() - 1 && dayList.size() > 1)
                daySummary += "dan ";

            daySummary += dayName.substring(1);
            dayIndex++;
        }
        String subjectSummary = "";
        int subjectIndex = 0;
        // Subjects are joined the same way but keep first-seen order instead of being sorted.
        for (String subjectName : subjectList) {
            if (!subjectSummary.equalsIgnoreCase("")) {
                if (subjectIndex == subjectList.size() - 1 && subjectList.size() == 2)
                    subjectSummary += " ";
                else
                    subjectSummary += ", ";
            }
            if (subjectIndex == subjectList.size() - 1 && subjectList.size() > 1)
                subjectSummary += "dan ";
            subjectSummary += subjectName;
            subjectIndex++;
        }

        subjectText.setText(subjectSummary);
        detailDayText.setText(daySummary);


        // A schedule passed in through the intent takes precedence over the computed session and
        // duration text.
        if (null != guruSchedule) {
            timeText.setText(guruSchedule.durationInterval);
            durationText.setText(String.format("%s menit", guruSchedule.durationMinute));
        } else {
            // The weekly session figure is the number of distinct weekdays that have lectures, not
            // the number of lectures.
            timeText.setText(dayList.size() + " Sesi seminggu, " + minSession + " - " + maxSession + " Sesi per hari");
            durationText.setText("1 Sesi " + maxDuration + " Menit");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guru_calendar;
    }

    /**
     * Views must be bound before loadSchedule runs, because its callback writes to them.
     * guruSchedule is also read here first, so updateSummary can pick it up when the response
     * arrives.
     */
    @Override
    public void inflated(View root) {

        noScheduleText = root.findViewById(R.id.txt_noschedule);
        detailDayText = root.findViewById(R.id.txt_detail_day);
        timeText = root.findViewById(R.id.txt_time);
        durationText = root.findViewById(R.id.txt_duration);
        subjectText = root.findViewById(R.id.txt_subject);

        summaryContainer = root.findViewById(R.id.container_summary);
        summaryContainer.setOnClickListener(this);

        // A missing "object" extra yields id 0; any exception leaves guruSchedule null, so the
        // computed summary is used.
        try {
            guruSchedule = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), GuruScheduleModel.class);
        } catch (Exception e) {
        }

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) root.findViewById(R.id.toolbar), R.drawable.back);

        dateText = root.findViewById(R.id.txt_date);
        dayText = root.findViewById(R.id.txt_day);
        scheduleContainer = root.findViewById(R.id.container);

        calendarView = root.findViewById(R.id.calendar);
        calendarView.setOnDateChangedListener(this);

        CalendarDay today = CalendarDay.today();

        calendarView.setDateSelected(today, true);
        root.findViewById(R.id.btn_summary).setOnClickListener(this);

        loadSchedule();
    }

    /**
     * The summary button opens the panel, and tapping the panel itself closes it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_summary:
                summaryContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.container_summary:
                summaryContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Pads month and day to two digits by prefixing "00" and keeping the last two characters (7
     * becomes "007" and then "07"), builds a yyyy-MM-dd string, and parses it. If parsing fails,
     * the current time is used instead.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

        String tempMonth = "00" + date.getMonth();
        String tempDate = "00" + date.getDay();

        String yearMonthDate = date.getYear() + "-" + tempMonth.substring(tempMonth.length() - 2, tempMonth.length()) + "-" + tempDate.substring(tempDate.length() - 2, tempDate.length());
        AppUtils.logDebug("yearMonthDate:date.getYear():" + yearMonthDate);

        SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateSelected;
        try {
            dateSelected = ymdSdf.parse(yearMonthDate);
        } catch (ParseException e) {
            dateSelected = Calendar.getInstance().getTime();
        }

        showScheduleForDate(dateSelected);
    }

    /**
     * The toolbar's home button behaves like the system back button; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the current response as JSON under the key "SAVED" before the superclass saves its
     * own state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "SAVED", scheduleResponse);
        super.onSaveInstanceState(outState);
    }
}
