package app.redirect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;

/** Screen 9, the home's Tanya entry: it logs the app's start, stores the school it answers and opens Tanya in the Flutter host. */
@RunWith(RobolectricTestRunner.class)
public class LogStatusRedirectActivityTest {

    @Test
    public void logsTheStartAndOpensTanya() throws Exception {
        try (Loopback server = new Loopback()) {
            server.answer("/api/v1.0/userlogstatus", "{\"status\":\"1\",\"school_details\":{\"school_id\":\"44\"}}");
            ActivityBlank host = Loopback.open(9, null);
            Loopback.until(host::isFinishing);
            Intent tanya = shadowOf(host).getNextStartedActivity();
            assertEquals(MarksFlutterActivity.class.getName(), tanya.getComponent().getClassName());
            assertEquals("/tanya", tanya.getStringExtra("route"));
            assertEquals("44", SavingsBank.getSchoolDetail().school_details.school_id);
        }
    }
}
