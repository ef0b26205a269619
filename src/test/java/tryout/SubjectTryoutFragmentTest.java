package tryout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelLayoutSubjectTryout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Pull;
import testing.Tap;

/** Screen 112, a subject's tryouts: the live tryout above the history, as the subject tap of 111 opens it. */
@RunWith(RobolectricTestRunner.class)
public class SubjectTryoutFragmentTest {
    private static final String HISTORY = "\"previous_test\":[{\"assign_auto_id\":\"9\",\"paper_id\":\"5\",\"paper_name\":\"Tryout 1\",\"marks\":\"100\","
            + "\"user_paper_start_time\":\"2024-05-01 08:00:00\",\"user_paper_end_time\":\"2024-05-01 09:00:00\"}]";
    private static final String LIVE = "\"upcoming_test\":[{\"paper_name\":\"Tryout Live\",\"paper_duration\":\"90\","
            + "\"paper_start_time\":\"2001-01-01 08:00:00\",\"paper_end_time\":\"2001-01-01 10:00:00\"}]";
    private static final String DETAIL = "{\"status\":\"1\",\"paperJson\":{\"rightAnsDetails\":{\"q1\":{\"answerid\":7}},"
            + "\"data\":[{\"questionData\":{\"questionId\":\"q1\",\"questionType\":\"Objective\"}}]}}";
    private Loopback server;
    private String live = LIVE, history = HISTORY;

    @Before
    public void serve() throws Exception {
        // A refresh finds the live tryout ended.
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance", request -> request.contains("upcoming_paper_list")
                ? "{\"status\":\"1\"," + live + "}" : request.contains("take_test_detail") ? DETAIL : "{\"status\":\"1\"," + history + "}");
    }

    @After
    public void stop() {
        server.close();
    }

    /** A live tryout shows above the history; once a refresh finds it ended, it is gone and the history stays. */
    @Test
    public void anEndedLiveTryoutLeavesTheScreenOnRefresh() {
        ActivityBlank host = Loopback.open(112, tryout("[\"\"]", HISTORY));
        TextView live = host.findViewById(R.id.txt_topik_tryout_live);
        assertEquals("Tryout Live", live.getText().toString());
        assertTrue(live.isShown() && host.findViewById(R.id.txt_duration_live).isShown());

        Pull.down(host.findViewById(R.id.swipeRefresh));
        Loopback.until(() -> !host.findViewById(R.id.linearTop).isShown());
        assertFalse(live.isShown() || host.findViewById(R.id.txt_duration_live).isShown());
        assertTrue(host.findViewById(R.id.txt_paket_soal_tryout).isShown());
    }

    /** The live tryout's start loads its paper and opens its intro (89), whose start opens the test (90). */
    @Test
    public void theLiveTryoutStartsFromItsIntro() throws InterruptedException {
        ActivityBlank host = Loopback.open(112, tryout("[\"\"]", HISTORY));
        Tap.on(host.findViewById(R.id.linear_mulai_live));
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(89, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));

        ActivityBlank intro = Loopback.open(89, SavingsBank.loadParcelById(89, ModelLayoutSolriroHarianTest.class));
        // A second tap while the bar fills opens the test only once.
        Tap.on(intro.findViewById(R.id.txt_mulai_tryout));
        Tap.touch(intro.findViewById(R.id.txt_mulai_tryout));
        Loopback.until(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertEquals(90, shadowOf(intro).getNextStartedActivity().getIntExtra("fragment", 0));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    /** With no live tryout and no history, the screen says there is none yet. */
    @Test
    public void noTryoutSaysSo() {
        View empty = Loopback.open(112, tryout("[]", "\"previous_test\":[]")).findViewById(R.id.linearEmpty);
        Loopback.until(() -> empty.getHeight() > 0);
        assertTrue(empty.isShown() && empty.getHeight() > 0);
    }

    /** A live tryout shows its period when no history came, and stays when a refresh brings a history without a list. */
    @Test
    public void aLiveTryoutShowsWithoutAHistory() {
        ModelLayoutSubjectTryout model = tryout("[\"\"]", HISTORY);
        model.mapiRespSoalTryout = null;
        ActivityBlank host = Loopback.open(112, model);
        TextView start = host.findViewById(R.id.txt_period_start_live);
        Loopback.until(() -> start.getHeight() > 0);
        assertTrue(start.getText().toString().startsWith("01 Jan 2001"));

        live = LIVE.replace("2001-01-01 10", "2099-01-01 10");
        history = "\"previous_test\":null";
        Pull.down(host.findViewById(R.id.swipeRefresh));
        Loopback.until(() -> server.received.size() == 2 && !((SubjectTryoutFragment) host.getShownFragment()).loading);
        assertTrue(start.isShown() && start.getText().toString().startsWith("01 Jan 2001"));
    }

    private static ModelLayoutSubjectTryout tryout(String liveList, String history) {
        return new Gson().fromJson("{\"selectedSubject\":{\"subject_id\":\"3\",\"subject_name\":\"Matematika\"},\"liveList\":" + liveList + ","
                + "\"mapiRespSoalTryoutChapter\":{" + LIVE + "},\"mapiRespSoalTryout\":{" + history + "}}", ModelLayoutSubjectTryout.class);
    }
}
