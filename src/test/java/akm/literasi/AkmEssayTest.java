package akm.literasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutEssayAKM;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 126, an AKM essay paper: the typed answers are submitted, then its analysis opens the AKM report (128). */
@RunWith(RobolectricTestRunner.class)
public class AkmEssayTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance", "{\"status\":\"1\",\"correct_answer\":\"1\","
                + "\"time_allocation\":\"00:30:00\",\"time_taken\":\"00:01:00\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void theTypedAnswerIsSubmittedWithItsTimeAndTheReportOpens() {
        Gson gson = new Gson();
        MAPIRespSoalSolriroHarianTest paper = gson.fromJson("{\"assign_auto_id\":\"88\",\"paper_id\":\"31\",\"paperJson\":{\"timeDuration\":30,\"data\":["
                + "{\"questionData\":{\"questionId\":\"501\",\"questionType\":\"Subjective\",\"question5\":\"Apa?\"}},"
                + "{\"questionData\":{\"questionId\":\"502\",\"questionType\":\"Subjective\",\"question5\":\"Siapa?\"}}]}}", MAPIRespSoalSolriroHarianTest.class);
        ActivityBlank host = Loopback.open(126, new ModelLayoutEssayAKM(
                gson.fromJson("{\"paper_title\":\"Literasi 1\",\"max_time\":\"30\"}", MAPIRespSoalPaperList.PaperList.class), paper, 19, "Paket Literasi"));
        EssayQuestionsFragment essay = (EssayQuestionsFragment) host.getShownFragment();
        Loopback.until(() -> essay.getChildFragmentManager().getFragments().size() == 2);
        for (Fragment page : essay.getChildFragmentManager().getFragments()) {
            if (((EssayQuestionDetailFragment) page).paper.questionData.questionId.equals("501")) {
                ((EssayQuestionDetailFragment) page).answerInput.setText("Tokoh utama");
            }
        }

        Tap.on(host.findViewById(R.id.btn_end));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(128, report.getIntExtra("fragment", 0));
        // An essay has no accuracy: the report hides it with its block and offers the answers (129).
        ActivityBlank result = Robolectric.buildActivity(ActivityBlank.class, report).setup().get();
        assertFalse(result.findViewById(R.id.txt_accuracy).isShown());
        Tap.on(result.findViewById(R.id.btn_answers));
        assertEquals(129, shadowOf(result).getNextStartedActivity().getIntExtra("fragment", 0));
        // The answer goes with its question, and its time taken runs from the page's start: seconds, not the clock.
        String sent = server.received.get(0);
        assertTrue(sent, sent.matches(".*\\{\"answer\":\"Tokoh utama\",\"question_id\":\"501\",\"question_type\":\"1\",\"time_taken\":\"\\d{1,2}\"}.*\"502\".*"));
    }

    /** A submission the server refuses leaves the paper open, and ending it again sends the answers and opens the report (128). */
    @Test
    public void aRefusedSubmissionCanBeSentAgain() throws Exception {
        server.close();
        int[] calls = {0};
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance", body -> calls[0]++ == 0 ? "{\"status\":\"0\"}"
                : "{\"status\":\"1\",\"correct_answer\":\"1\",\"time_allocation\":\"00:30:00\",\"time_taken\":\"00:01:00\"}");
        Gson gson = new Gson();
        MAPIRespSoalSolriroHarianTest paper = gson.fromJson("{\"assign_auto_id\":\"88\",\"paper_id\":\"31\",\"paperJson\":{\"timeDuration\":30,\"data\":["
                + "{\"questionData\":{\"questionId\":\"501\",\"questionType\":\"Subjective\",\"question5\":\"Apa?\"}}]}}", MAPIRespSoalSolriroHarianTest.class);
        ActivityBlank host = Loopback.open(126, new ModelLayoutEssayAKM(
                gson.fromJson("{\"paper_title\":\"Literasi 1\",\"max_time\":\"30\"}", MAPIRespSoalPaperList.PaperList.class), paper, 19, "Paket Literasi"));
        EssayQuestionsFragment essay = (EssayQuestionsFragment) host.getShownFragment();
        int[] finished = {0};
        essay.mRqRequestQueue.addRequestFinishedListener(request -> finished[0]++);

        Tap.on(host.findViewById(R.id.btn_end));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        Loopback.until(() -> finished[0] == 1);
        assertFalse(host.isFinishing());
        Tap.on(host.findViewById(R.id.btn_end));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);

        assertEquals(128, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
        assertTrue(server.received.get(1), server.received.get(1).contains("\"question_id\":\"501\""));
    }
}
