package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelGTSUjianLiveNew;
import id.mivinex.learningapp.modelapi.MAPIRespGTSTakeTestDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 187, a timed weekly test: "Akhiri" sends the answers once. */
@RunWith(RobolectricTestRunner.class)
public class TryoutQuestionFragmentTest {
    /** One question whose right option is 12. */
    static final String TEST = "{\"assign_auto_id\":\"77\",\"paperJson\":{\"quesdata\":{\"paper_name\":\"Ujian 1\",\"paper_id\":\"5\",\"subject_id\":\"3\"},"
            + "\"sectionList\":[{\"questionArray\":[{\"someOutOfSome\":\"\",\"numberOfQnaRows\":[{\"questions\":[{\"qnaData\":{\"questiondata\":{\"questionid\":\"1\",\"question\":\"1+1\"}},"
            + "\"optiondata\":[{\"options\":[{\"optionid\":11,\"optiontext\":\"1\"},{\"optionid\":12,\"optiontext\":\"2\"}]}],\"rightanswerdata\":{\"rightanswer\":{\"answerid\":\"12\"}}}]}]}]}]}}";
    private Loopback server;

    @Before
    public void serve() throws Exception {
        // The answers are taken; the report after them fails.
        server = new Loopback().answer("/school_lms/public/api/v1.0/weeklyv2", "{\"status\":\"1\"}")
                .answer("/school_lms/public/api/v1.0/indoadvance", "{\"status\":\"0\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    private static ActivityController<ActivityBlank> open() {
        return Loopback.openController(187, new ModelGTSUjianLiveNew(new Gson().fromJson(TEST, MAPIRespGTSTakeTestDetail.class), 5L, 0));
    }

    private long sent() {
        return server.received.stream().filter(request -> request.contains("submit_weekly_test")).count();
    }

    private void end(ActivityBlank host) {
        Tap.on(host.findViewById(R.id.linear_end));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
    }

    @Test
    public void theAnswersAreSentOnce() {
        ActivityBlank host = open().get();
        TryoutQuestionFragment tryout = (TryoutQuestionFragment) host.getShownFragment();
        end(host);
        Loopback.until(() -> server.received.size() == 2 && !tryout.loading);
        // Ending again after the report failed does not send the same answers a second time.
        end(host);
        Loopback.until(() -> sent() == 2);
        assertEquals(1, sent());
    }

    @Test
    public void anAnswerOutlivesTheScreenBeingBuiltAgain() {
        ActivityController<ActivityBlank> controller = open();
        TryoutQuestionFragment before = (TryoutQuestionFragment) controller.get().getShownFragment();
        Loopback.until(() -> before.getChildFragmentManager().getFragments().size() == 1);
        TryoutDetailFragment first = (TryoutDetailFragment) before.pagerAdapter.instantiateItem(before.pager, 0);
        Tap.on(((View) first.optionViews.get(1).getParent()).findViewById(R.id.btn_option));
        controller.recreate();
        end(controller.get());
        Loopback.until(() -> sent() == 1);
        assertTrue(server.received.get(0).contains("\"answer\":\"12\""));
    }
}
