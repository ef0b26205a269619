package app.dailytest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import app.chapter.DailyTestPracticeFragmentTest;
import app.exam.ui.QuestionPaperFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.Loopback;
import testing.Tap;

/** A question page of screen 106, a semester paper. */
@RunWith(RobolectricTestRunner.class)
public class DailyTestDetailFragmentTest {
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
    public void aChosenOptionOutlivesTheScreenBeingBuiltAgain() {
        ActivityController<ActivityBlank> controller = Loopback.openController(106, new Gson().fromJson(DailyTestPracticeFragmentTest.PAPER, MAPIRespSoalSolriroHarianTest.class));
        QuestionPaperFragment before = (QuestionPaperFragment) controller.get().getShownFragment();
        Loopback.until(() -> before.getChildFragmentManager().getFragments().size() == 2);
        DailyTestDetailFragment first = (DailyTestDetailFragment) before.pagerAdapter.instantiateItem(before.pager, 0);
        Tap.on(((View) first.optionViews.get(1).getParent()).findViewById(R.id.btn_option));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The screen is built again (the phone turns): its pages come back with the chosen option.
        controller.recreate();
        QuestionPaperFragment after = (QuestionPaperFragment) controller.get().getShownFragment();
        DailyTestDetailFragment page = (DailyTestDetailFragment) after.pagerAdapter.instantiateItem(after.pager, 0);
        Loopback.until(() -> page.optionViews != null);
        assertTrue(((DailyTestDetailFragment.OptionHolder) page.optionViews.get(1).getTag()).sign.isShown());
    }
}
