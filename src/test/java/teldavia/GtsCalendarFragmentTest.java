package teldavia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.Savings$Bank;
import id.mivinex.learningapp.model.ModelTeldaVia;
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

/** Screen 301, the class calendar GtsMainFragment opens. */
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
    public void theChosenDayListsOnlyItsSessions() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        MAPIRespGTSDashboard dashboard = new Gson().fromJson("{\"live_sessions\":["
                + "{\"date_time\":\"" + today + " 10:00:00\",\"duration\":\"45\",\"subject_name\":\"Fisika\"},"
                + "{\"date_time\":\"2001-01-01 08:00:00\",\"duration\":\"45\",\"subject_name\":\"Kimia\"}]}",
                MAPIRespGTSDashboard.class);
        Savings$Bank.saveParcelById(301, new ModelTeldaVia(2, dashboard));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", 301).putExtra("object", 301);
        GtsCalendarFragment calendar = (GtsCalendarFragment) Robolectric.buildActivity(ActivityBlank.class, intent)
                .setup().get().getShownFragment();

        assertEquals(1, calendar.scheduleContainer.getChildCount());
        TextView time = calendar.scheduleContainer.getChildAt(0).findViewById(R.id.txt_time);
        TextView subject = calendar.scheduleContainer.getChildAt(0).findViewById(R.id.txt_subject);
        assertEquals("10:00 - 10:45", time.getText().toString());
        assertEquals("Fisika", subject.getText().toString());
    }
}
