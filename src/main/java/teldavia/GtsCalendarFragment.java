package teldavia;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelTeldaVia;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen 301: the student's class calendar, opened from the calendar icon of GtsMainFragment with a
 * ModelTeldaVia. A month calendar; the live sessions of the dashboard on the selected date are
 * listed below it with their time and subject.
 */
public class GtsCalendarFragment extends TrackerFragment implements OnDateSelectedListener {

    public static final int[] SCHEDULE_COLORS = {
            Color.parseColor("#0055B8"),
            Color.parseColor("#FF8300"),
            Color.parseColor("#24C11B"),
            Color.parseColor("#FFD600")
    };

    public ModelTeldaVia teldaVia;
    public MaterialCalendarView calendarView;
    public TextView dateText;
    public TextView dayText;
    public TextView noScheduleText;
    public LinearLayout scheduleContainer;

    public static GtsCalendarFragment newInstance() {
        return new GtsCalendarFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_calendar;
    }

    @Override
    public void inflated(View root) {
        teldaVia = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelTeldaVia.class);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) root.findViewById(R.id.toolbar), R.drawable.back);

        dateText = root.findViewById(R.id.txt_date);
        dayText = root.findViewById(R.id.txt_day);
        noScheduleText = root.findViewById(R.id.txt_noschedule);
        scheduleContainer = root.findViewById(R.id.container);

        calendarView = root.findViewById(R.id.calendar);
        calendarView.setOnDateChangedListener(this);
        calendarView.setDateSelected(CalendarDay.today(), true);
        showScheduleForDate(CalendarDay.today().getDate());
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        showScheduleForDate(date.getDate());
    }

    /**
     * Lists the sessions whose local start time (date_time shifted from WIB) falls on the date.
     */
    public void showScheduleForDate(Date dateSelected) {
        dateText.setText(new SimpleDateFormat("dd").format(dateSelected));
        dayText.setText(new SimpleDateFormat("EEE").format(dateSelected));
        String yearMonthDate = new SimpleDateFormat("yyyy-MM-dd").format(dateSelected);

        scheduleContainer.removeAllViews();
        int index = 0;
        MAPIRespGTSDashboard dashboard = teldaVia == null ? null : teldaVia.mapiRespGTSDashboard;
        if (dashboard != null && dashboard.live_sessions != null) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            for (MAPIRespGTSDashboard.LiveSession session : dashboard.live_sessions) {
                String dateTime = session.getDateTime();
                if (dateTime == null || !dateTime.startsWith(yearMonthDate)) {
                    continue;
                }
                long startMs = AppUtils.parseDateToMillis(dateTime, "yyyy-MM-dd HH:mm:ss");
                String time = timeFormat.format(new Date(startMs));
                try {
                    time += " - " + timeFormat.format(new Date(startMs + Long.parseLong(session.duration) * 60 * 1000));
                } catch (NumberFormatException e) {
                    // no duration: only the start time is shown
                }

                View row = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_guru_calendar_schedule, null);
                ((TextView) row.findViewById(R.id.txt_time)).setText(time);
                ((TextView) row.findViewById(R.id.txt_subject)).setText("" + session.subject_name);
                row.findViewById(R.id.view_color).setBackgroundColor(SCHEDULE_COLORS[index % SCHEDULE_COLORS.length]);
                row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                scheduleContainer.addView(row);
                index++;
            }
        }
        noScheduleText.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
