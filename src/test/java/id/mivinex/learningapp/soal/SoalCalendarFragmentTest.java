package id.mivinex.learningapp.soal;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.model.ModelSoalDashboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;

/** Screen 71, the tryout calendar the Soal dashboard opens: with no upcoming tryout, it says there is none yet. */
@RunWith(RobolectricTestRunner.class)
public class SoalCalendarFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void noUpcomingTryoutSaysSo() {
        View empty = Loopback.open(71, new Gson().fromJson("{\"mapiRespSoalTryoutChapter\":{\"upcoming_test\":[]},"
                + "\"mapiRespSoalPerformanceReport\":{}}", ModelSoalDashboard.class)).findViewById(R.id.container_empty);
        Loopback.until(() -> empty.getHeight() > 0);
        assertTrue(empty.isShown() && empty.getHeight() > 0);
    }
}
