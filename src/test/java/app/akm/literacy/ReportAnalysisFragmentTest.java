package app.akm.literacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.Gson;

import app.chapter.DailyTestPracticeFragmentTest;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;

/** Screen 154, a test's result: score, counts and time from the server's analysis, questions per difficulty, and the review it opens. */
@RunWith(RobolectricTestRunner.class)
public class ReportAnalysisFragmentTest {
    private static final String QUESTION = "{\"question_number\":\"%s\",\"attempted_status\":\"%s\",\"optiondata\":{"
            + "\"attempted_option\":[{\"optionId\":\"%s\"}],\"right_option\":[{\"optionid\":\"1\"}]}}";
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
    public void theResultIsComputedFromTheAnalysisAndOpensTheReview() {
        MAPIRespSoalSolriroHarianTest paper = new Gson().fromJson(DailyTestPracticeFragmentTest.PAPER, MAPIRespSoalSolriroHarianTest.class);
        paper.paperJson.timeDuration = 10;
        paper.paperJson.milisTaken = 4 * 60 * 1000 + 30 * 1000;
        ModelLayoutSolriroHarianTest model = new ModelLayoutSolriroHarianTest(new MAPIRespSoalSubjectDasboard.Content.Subject("3", "IPA"),
                (MAPIRespSoalTryoutChapter) null, paper);
        model.mapiRespSoalDifficultyWiseQuestionAnalysisReport = new Gson().fromJson("{\"total_questions\":\"3\",\"correct_answer\":\"2\","
                + "\"wrong_answer\":1,\"question_skipped\":0,\"is_show\":1,\"paper_end\":\"2001-01-01 00:00:00\",\"difficulty_level_question_detail\":["
                + "{\"section_name\":\"easy\",\"question_details\":[" + String.format(QUESTION, "2", "right", "1") + ","
                + String.format(QUESTION, "1", "wrong", "2") + "]},"
                + "{\"section_name\":\"difficult\",\"question_details\":[" + String.format(QUESTION, "3", "skipped", "") + "]}]}",
                MAPIRespSoalDifficultyWiseQuestionAnalysisReport.class);
        ActivityBlank host = Loopback.open(154, model);
        ReportAnalysisFragment report = (ReportAnalysisFragment) host.getShownFragment();

        assertEquals("67", report.score.getText().toString());
        assertEquals("05:30", report.timeTaken.getText().toString());
        assertEquals("10:00", report.timeAllocation.getText().toString());
        assertEquals("1", report.easyCorrect.getText().toString());
        assertEquals("1", report.easyIncorrect.getText().toString());
        assertEquals("1", report.hardUnanswered.getText().toString());
        assertEquals("1", report.model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.allQuestion.get(0).question_number);

        assertEquals(View.VISIBLE, report.pembahasanButton.getVisibility());
        report.pembahasanButton.performClick();
        assertEquals(155, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
    }
}
