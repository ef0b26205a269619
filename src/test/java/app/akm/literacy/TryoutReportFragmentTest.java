package app.akm.literacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutSubjectTryout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 113, a subject's tryout history: a row opens its paper's analysis (154) and shows the paper's score. */
@RunWith(RobolectricTestRunner.class)
public class TryoutReportFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance", "{\"status\":\"1\",\"paper_id\":\"5\",\"score\":\"80\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aRowOpensTheAnalysisAndThenShowsItsScore() {
        ModelLayoutSubjectTryout history = new Gson().fromJson("{\"subjectsPerformanceInfo\":{\"subject_name\":\"Matematika\",\"subject_id\":3},"
                + "\"mapiRespSoalTryout\":{\"previous_test\":[{\"assign_auto_id\":\"9\",\"paper_id\":\"5\",\"paper_name\":\"Tryout 1\",\"marks\":\"100\","
                + "\"user_paper_start_time\":\"2024-05-01 08:00:00\",\"user_paper_end_time\":\"2024-05-01 09:00:00\"}]}}", ModelLayoutSubjectTryout.class);
        ActivityBlank host = Loopback.open(113, history);
        assertEquals("0", ((TextView) host.findViewById(R.id.txt_hasil_nilai_tryout)).getText().toString());
        Tap.on(host.findViewById(R.id.linear_start_tryout));
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(154, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));

        ActivityBlank again = Loopback.open(113, history);
        assertEquals("80", ((TextView) again.findViewById(R.id.txt_hasil_nilai_tryout)).getText().toString());
    }
}
