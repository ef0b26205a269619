package app.akm.literacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import app.chapter.DailyTestPracticeFragmentTest;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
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
import org.robolectric.annotation.Config;

import testing.Loopback;
import testing.Tap;

/** Screen 154, a test's result: score, counts and time from the server's analysis, questions per difficulty in bars of their counts' heights, and the review it opens, with each question's time taken where there is one. */
@RunWith(RobolectricTestRunner.class)
public class ReportAnalysisFragmentTest {
    private static final String QUESTION = "{\"question_number\":\"%s\",\"attempted_status\":\"%s\",\"taken_time\":\"%s\",\"optiondata\":{"
            + "\"attempted_option\":[{\"optionId\":\"%s\"}],\"right_option\":[{\"optionid\":\"1\",\"order\":\"1\"}]}}";
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback();
    }

    @After
    public void stop() {
        server.close();
    }

    /** On a phone-sized screen: on Robolectric's default 470 px one the review's other views leave its pager no height. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theResultIsComputedFromTheAnalysisAndOpensTheReview() {
        MAPIRespSoalSolriroHarianTest paper = new Gson().fromJson(DailyTestPracticeFragmentTest.PAPER, MAPIRespSoalSolriroHarianTest.class);
        paper.paperJson.timeDuration = 10;
        paper.paperJson.milisTaken = 4 * 60 * 1000 + 30 * 1000;
        ModelLayoutSolriroHarianTest model = new ModelLayoutSolriroHarianTest(new MAPIRespSoalSubjectDasboard.Content.Subject("3", "IPA"),
                (MAPIRespSoalTryoutChapter) null, paper);
        model.mapiRespSoalDifficultyWiseQuestionAnalysisReport = new Gson().fromJson("{\"total_questions\":\"3\",\"correct_answer\":\"2\","
                + "\"wrong_answer\":1,\"question_skipped\":0,\"is_show\":1,\"paper_end\":\"2001-01-01 00:00:00\",\"difficulty_level_question_detail\":["
                + "{\"section_name\":\"easy\",\"question_details\":[" + String.format(QUESTION, "2", "right", "12", "1") + ","
                + String.format(QUESTION, "1", "wrong", "", "2") + "]},"
                + "{\"section_name\":\"difficult\",\"question_details\":[" + String.format(QUESTION, "3", "right", "", "1") + "]}]}",
                MAPIRespSoalDifficultyWiseQuestionAnalysisReport.class);
        ActivityBlank host = Loopback.open(154, model);
        ReportAnalysisFragment report = (ReportAnalysisFragment) host.getShownFragment();

        assertEquals("67", report.score.getText().toString());
        assertEquals("05:30", report.timeTaken.getText().toString());
        assertEquals("10:00", report.timeAllocation.getText().toString());
        assertEquals("1", report.easyCorrect.getText().toString());
        assertEquals("1", report.easyIncorrect.getText().toString());
        assertEquals("1", report.hardCorrect.getText().toString());
        assertEquals("1", report.model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.allQuestion.get(0).question_number);

        assertEquals(View.VISIBLE, report.pembahasanButton.getVisibility());
        Tap.on(report.pembahasanButton);
        assertTrue(((View) report.hardCorrect.getParent()).getHeight() > ((View) report.hardIncorrect.getParent()).getHeight());
        Intent review = shadowOf(host).getNextStartedActivity();
        assertEquals(155, review.getIntExtra("fragment", 0));

        // The review's easy questions: the time taken shows for the question that has one, and not for the other.
        ReportAnalysisCategoryFragment categories = (ReportAnalysisCategoryFragment) Robolectric.buildActivity(ActivityBlank.class, review).setup().get().getShownFragment();
        ReportAnalysisCategoryDetailFragment easy = (ReportAnalysisCategoryDetailFragment) categories.pagerAdapter.instantiateItem(categories.pager, 0);
        for (int i = 0; i < 2; i++) {
            easy.recyclerView.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = easy.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            boolean timed = ((TextView) row.findViewById(R.id.txt_number)).getText().toString().equals("Soal 2");
            assertEquals(timed, row.findViewById(R.id.webview_time_taken).isShown());
        }
    }
}
