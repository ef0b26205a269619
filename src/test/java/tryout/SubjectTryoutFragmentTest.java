package tryout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import testing.Pull;

/** Screen 112, a subject's tryouts: the live tryout above the history, as the subject tap of 111 opens it. */
@RunWith(RobolectricTestRunner.class)
public class SubjectTryoutFragmentTest {
    private static final String HISTORY = "\"previous_test\":[{\"assign_auto_id\":\"9\",\"paper_id\":\"5\",\"paper_name\":\"Tryout 1\",\"marks\":\"100\","
            + "\"user_paper_start_time\":\"2024-05-01 08:00:00\",\"user_paper_end_time\":\"2024-05-01 09:00:00\"}]";
    private Loopback server;

    @Before
    public void serve() throws Exception {
        // A refresh finds the live tryout ended.
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance", request -> request.contains("upcoming_paper_list")
                ? "{\"status\":\"1\",\"upcoming_test\":[{\"paper_name\":\"Tryout Live\",\"paper_start_time\":\"2001-01-01 08:00:00\",\"paper_end_time\":\"2001-01-01 10:00:00\"}]}"
                : "{\"status\":\"1\"," + HISTORY + "}");
    }

    @After
    public void stop() {
        server.close();
    }

    /** A live tryout shows above the history; once a refresh finds it ended, it is gone and the history stays. */
    @Test
    public void anEndedLiveTryoutLeavesTheScreenOnRefresh() {
        ModelLayoutSubjectTryout tryout = new Gson().fromJson("{\"selectedSubject\":{\"subject_id\":\"3\",\"subject_name\":\"Matematika\"},\"liveList\":[\"\"],"
                + "\"mapiRespSoalTryoutChapter\":{\"upcoming_test\":[{\"paper_name\":\"Tryout Live\",\"paper_duration\":\"90\","
                + "\"paper_start_time\":\"2001-01-01 08:00:00\",\"paper_end_time\":\"2001-01-01 10:00:00\"}]},"
                + "\"mapiRespSoalTryout\":{" + HISTORY + "}}", ModelLayoutSubjectTryout.class);
        ActivityBlank host = Loopback.open(112, tryout);
        TextView live = host.findViewById(R.id.txt_topik_tryout_live);
        assertEquals("Tryout Live", live.getText().toString());
        assertTrue(live.isShown() && host.findViewById(R.id.txt_duration_live).isShown());

        Pull.down(host.findViewById(R.id.swipeRefresh));
        Loopback.until(() -> !host.findViewById(R.id.linearTop).isShown());
        assertFalse(live.isShown() || host.findViewById(R.id.txt_duration_live).isShown());
        assertTrue(host.findViewById(R.id.txt_paket_soal_tryout).isShown());
    }
}
