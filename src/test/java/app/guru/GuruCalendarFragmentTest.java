package app.guru;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 123, the guru calendar (the guru dashboard's calendar): the batch's summary shows only when asked for, and a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class GuruCalendarFragmentTest {

    @Test
    public void theSummaryShowsWhenAskedFor() throws Exception {
        try (Loopback server = new Loopback().answer("/api/v1.0/getdashboarddata", "{\"status\":\"1\",\"yearly_schecules\":[{\"year\":\"2024\","
                + "\"monthly_schedules\":[{\"month\":\"3\",\"schedules\":[{\"day_week\":\"Monday\",\"day_index_month\":\"4\","
                + "\"lecture_data\":[{\"start_time\":\"08:00:00\",\"end_time\":\"09:30:00\",\"subject_name\":\"IPA\"}]}]}]}]}")) {
            SavingsBank.setSchoolDetail(new Gson().fromJson("{\"school_at_home\":{\"batch_id\":\"11\"}}", MAPIRespLogAppInvoke.class));
            ActivityBlank host = Loopback.open(123, null);
            GuruCalendarFragment calendar = (GuruCalendarFragment) host.getShownFragment();
            Loopback.until(() -> calendar.subjectText.getText().toString().contains("IPA"));
            assertTrue(calendar.subjectText.getText().toString().contains("IPA"));
            assertFalse(calendar.subjectText.isShown() || calendar.timeText.isShown());

            Tap.on(host.findViewById(R.id.btn_summary));
            assertTrue(calendar.subjectText.isShown() && calendar.detailDayText.isShown() && calendar.durationText.isShown());
            Tap.on(calendar.summaryContainer);
            assertFalse(calendar.subjectText.isShown() || calendar.timeText.isShown());
        }
    }
}
