package tryout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import app.chapter.DailyTestPracticeFragmentTest;
import app.content.CacheHelper;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 90, a timed tryout: Next and Previous turn the questions, the clock runs down, time-up submits the answers and shows the score. */
@RunWith(RobolectricTestRunner.class)
public class TryoutQuestionFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance", "{\"status\":\"1\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void timeUpSubmitsTheAnswersAndShowsTheScore() {
        MAPIRespSoalSolriroHarianTest paper = new Gson().fromJson(DailyTestPracticeFragmentTest.PAPER, MAPIRespSoalSolriroHarianTest.class);
        paper.paperJson.timeDuration = 1;
        SavingsBank.saveParcelById(90, new ModelLayoutSolriroHarianTest(
                new MAPIRespSoalSubjectDasboard.Content.Subject("3", "Matematika"), (MAPIRespSoalTryoutChapter) null, paper));
        ActivityController<ActivityBlank> controller = Robolectric.buildActivity(ActivityBlank.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class).putExtra("fragment", 90).putExtra("object", 90)).setup();
        TryoutQuestionFragment before = (TryoutQuestionFragment) controller.get().getShownFragment();
        Loopback.until(() -> before.getChildFragmentManager().getFragments().size() == 2);
        TryoutDetailFragment first = (TryoutDetailFragment) before.pagerAdapter.instantiateItem(before.pager, 0);
        Tap.on(((View) first.optionViews.get(1).getParent()).findViewById(R.id.btn_option));
        // The screen is built again (the app comes back after the system let it go): the answer stays.
        controller.recreate();
        ActivityBlank host = controller.get();
        TryoutQuestionFragment tryout = (TryoutQuestionFragment) host.getShownFragment();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tryout.timerText.getText().toString().matches("00:5\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Waktu habis", tryout.timerText.getText().toString());

        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        Loopback.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_resul_tryout) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("50", ((TextView) result.findViewById(R.id.txt_resul_tryout)).getText().toString());
        assertEquals("50", CacheHelper.getScoreTryoutPaperId("5"));
        // Leaving the app and coming back does not ask for the paper again.
        controller.pause().resume();
        assertSame(result, ShadowDialog.getLatestDialog());
        Tap.on(result.findViewById(R.id.btn_done));
        assertEquals(154, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
    }

    /** Taps the view where it stands on the screen, as a finger does. */
    private static void tap(Activity host, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        host.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        host.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Next (Lanjut) turns to the second and last question, where only Previous (Sebelumnya) shows, which turns back. */
    @Test
    public void nextAndPreviousTurnTheQuestions() {
        MAPIRespSoalSolriroHarianTest paper = new Gson().fromJson(DailyTestPracticeFragmentTest.PAPER, MAPIRespSoalSolriroHarianTest.class);
        paper.paperJson.timeDuration = 5;
        ActivityBlank host = Loopback.open(90, new ModelLayoutSolriroHarianTest(
                new MAPIRespSoalSubjectDasboard.Content.Subject("3", "Matematika"), (MAPIRespSoalTryoutChapter) null, paper));
        TryoutQuestionFragment tryout = (TryoutQuestionFragment) host.getShownFragment();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView next = host.findViewById(R.id.txt_next), previous = host.findViewById(R.id.txt_prev);
        assertEquals("Lanjut", next.getText().toString());
        assertFalse(previous.isShown());

        tap(host, next);
        assertEquals(1, tryout.pager.getCurrentItem());
        assertTrue(previous.isShown() && !next.isShown());
        assertEquals("Sebelumnya", previous.getText().toString());
        tap(host, previous);
        assertEquals(0, tryout.pager.getCurrentItem());
        assertTrue(next.isShown() && !previous.isShown());
    }

    @Test
    public void pausingStopsTheClockAndGoingOnResumesItWhereItStood() {
        MAPIRespSoalSolriroHarianTest paper = new Gson().fromJson(DailyTestPracticeFragmentTest.PAPER, MAPIRespSoalSolriroHarianTest.class);
        paper.paperJson.timeDuration = 5;
        ActivityBlank host = Loopback.open(90, new ModelLayoutSolriroHarianTest(
                new MAPIRespSoalSubjectDasboard.Content.Subject("3", "Matematika"), (MAPIRespSoalTryoutChapter) null, paper));
        TryoutQuestionFragment tryout = (TryoutQuestionFragment) host.getShownFragment();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Tap.on(host.findViewById(R.id.img_pause));
        String paused = tryout.timerText.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(paused, tryout.timerText.getText().toString());

        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(tryout.timerText.getText().toString().matches("04:[12]\\d"));

        // The end bar freezes the clock too while its dialog asks.
        Tap.on(tryout.endLayout);
        String ending = tryout.timerText.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(ending, tryout.timerText.getText().toString());
        // Going back to the questions starts it again.
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_recheck));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(tryout.timerText.getText().toString().matches("03:[45]\\d"));
    }
}
