package app.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 101, a chapter's timed test: the review (156) jumps to a question, a refused submit keeps the test running, a taken one shows the score. */
@RunWith(RobolectricTestRunner.class)
public class SolriroTestFragmentTest {
    private final AtomicInteger submits = new AtomicInteger();
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance", body -> body.contains("difficulty_wise_question_analysis")
                || submits.incrementAndGet() > 1 ? "{\"status\":\"1\"}" : "{\"status\":\"0\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    private static void end(ActivityBlank host) {
        Tap.on(host.findViewById(R.id.btn_end));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
    }

    @Test
    public void theReviewJumpsAndARefusedSubmitKeepsTheTestRunning() {
        MAPIRespSoalSolriroHarianTest paper = new Gson().fromJson(DailyTestPracticeFragmentTest.PAPER, MAPIRespSoalSolriroHarianTest.class);
        paper.paperJson.timeDuration = 10;
        ActivityBlank host = Loopback.open(101, new ModelLayoutSolriroHarianTest(new MAPIRespSoalSubjectDasboard.Content.Subject("3", "IPA"),
                new MAPIRespSoalChapterAndTopicList.Content.Chapter(), paper, null));
        SolriroTestFragment test = (SolriroTestFragment) host.getShownFragment();
        Loopback.until(() -> test.getChildFragmentManager().getFragments().size() == 2);
        SolriroTestDetailFragment first = (SolriroTestDetailFragment) test.pagerAdapter.instantiateItem(test.pager, 0);
        // The question has its room on a phone: each option's row shows whole.
        for (View option : first.optionViews) {
            Rect seen = new Rect();
            assertTrue(((View) option.getParent()).getGlobalVisibleRect(seen) && seen.height() == ((View) option.getParent()).getHeight());
        }
        Tap.on(((View) first.optionViews.get(1).getParent()).findViewById(R.id.btn_option));

        Tap.on(host.findViewById(R.id.btn_preview));
        Intent review = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(156, review.getIntExtra("fragment", 0));
        shadowOf(host).receiveResult(review, Activity.RESULT_OK, new Intent().putExtra("position", 1));
        assertEquals(1, test.pager.getCurrentItem());
        // The number strip: a question's number is what is tapped, and its page shows.
        View number = test.recyclerView.getChildAt(0).findViewById(R.id.btn_click), shown = test.recyclerView.getChildAt(0).findViewById(R.id.txt_no);
        Rect tapped = new Rect(), seen = new Rect();
        assertTrue(number.getGlobalVisibleRect(tapped) && shown.getGlobalVisibleRect(seen) && tapped.contains(seen));
        Tap.on(number);
        Tap.slide(test.pager);
        assertEquals(0, test.pager.getCurrentItem());
        assertTrue(first.getView().getGlobalVisibleRect(seen) && seen.left == 0);

        // Recheck closes the end dialog and sends nothing.
        Tap.on(host.findViewById(R.id.btn_end));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_recheck));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        end(host);
        Loopback.until(() -> submits.get() == 1 && !test.loading);
        String stopped = test.txtTimer.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, server.received.size());
        assertNotEquals(stopped, test.txtTimer.getText().toString());

        end(host);
        Loopback.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_resul_tryout) != null);
        assertEquals("50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_resul_tryout)).getText().toString());
    }

    @Test
    public void anAnswerGivenBeforeTheScreenIsRebuiltIsSent() {
        MAPIRespSoalSolriroHarianTest paper = new Gson().fromJson(DailyTestPracticeFragmentTest.PAPER, MAPIRespSoalSolriroHarianTest.class);
        paper.paperJson.timeDuration = 10;
        ActivityController<ActivityBlank> controller = Loopback.openController(101, new ModelLayoutSolriroHarianTest(new MAPIRespSoalSubjectDasboard.Content.Subject("3", "IPA"),
                new MAPIRespSoalChapterAndTopicList.Content.Chapter(), paper, null));
        SolriroTestFragment test = (SolriroTestFragment) controller.get().getShownFragment();
        Loopback.until(() -> test.getChildFragmentManager().getFragments().size() == 2);
        SolriroTestDetailFragment first = (SolriroTestDetailFragment) test.pagerAdapter.instantiateItem(test.pager, 0);
        Tap.on(((View) first.optionViews.get(1).getParent()).findViewById(R.id.btn_option));

        // The screen is built again (the app comes back after the system let it go): the answer stays.
        controller.recreate();
        end(controller.get());
        Loopback.until(() -> submits.get() == 1);
        assertTrue(server.received.get(0), server.received.get(0).contains("\"answer\":[\"12\"]"));
    }
}
