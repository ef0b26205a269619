package teldavia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import app.content.CacheHelper;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

import testing.Loopback;
import testing.Tap;

/** Screen 301, the class calendar that the school dashboard's (300) calendar icon opens. */
@RunWith(RobolectricTestRunner.class)
public class GtsCalendarFragmentTest {
    private TimeZone zone;

    @Before
    public void wib() {
        // Session times come in WIB; in the same zone they show unshifted.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+07:00"));
        TempStorage.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theChosenDayListsOnlyItsSessions() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        MAPIRespGTSDashboard dashboard = new Gson().fromJson("{\"live_sessions\":["
                + "{\"date_time\":\"" + today + " 10:00:00\",\"duration\":\"45\",\"subject_name\":\"Fisika\"},"
                + "{\"date_time\":\"2001-01-01 08:00:00\",\"duration\":\"45\",\"subject_name\":\"Kimia\"}],\"home_works\":{},\"worksheets\":{}}",
                MAPIRespGTSDashboard.class);
        Intent intent;
        try (Loopback server = new Loopback()) {
            CacheHelper.cacheGtsDashboard(dashboard);
            ActivityBlank main = Loopback.open(300, dashboard);
            Tap.on(main.findViewById(R.id.img_calender_gts));
            intent = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(301, intent.getIntExtra("fragment", 0));
        GtsCalendarFragment calendar = (GtsCalendarFragment) Robolectric.buildActivity(ActivityBlank.class, intent)
                .setup().get().getShownFragment();

        assertEquals(1, calendar.scheduleContainer.getChildCount());
        TextView time = calendar.scheduleContainer.getChildAt(0).findViewById(R.id.txt_time);
        TextView subject = calendar.scheduleContainer.getChildAt(0).findViewById(R.id.txt_subject);
        assertEquals("10:00 - 10:45", time.getText().toString());
        assertEquals("Fisika", subject.getText().toString());
    }
}
