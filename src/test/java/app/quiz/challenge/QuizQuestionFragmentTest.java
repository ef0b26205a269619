package app.quiz.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import app.chapter.DailyTestPracticeFragmentTest;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespQuizChapterList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizQuestions;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 110, a chapter quiz: each question has its own clock; an answer moves on, the last one submits. */
@RunWith(RobolectricTestRunner.class)
public class QuizQuestionFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/api/v1.1/quizquestionlist", "{\"status\":\"1\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void anAnswerMovesOnAndTheLastQuestionsTimeoutSubmitsTheQuiz() {
        MAPIRespQuizChapterList.Data.ChapterList chapter = new MAPIRespQuizChapterList.Data.ChapterList("8", "Pecahan", "8");
        QuizQuestionFragment quiz = (QuizQuestionFragment) Loopback.open(110, new ModelLayoutSolriroHarianTest(
                new MAPIRespSoalSubjectDasboard.Content.Subject("3", "Matematika"), chapter,
                new Gson().fromJson(DailyTestPracticeFragmentTest.PAPER, MAPIRespSoalSolriroHarianTest.class),
                new MAPIRespQuizQuestions(), 0)).getShownFragment();
        Loopback.until(() -> quiz.getChildFragmentManager().getFragments().size() == 2);
        QuizQuestionFragment2 first = (QuizQuestionFragment2) quiz.pagerAdapter.instantiateItem(quiz.pager, 0);

        Tap.on(((View) first.optionViews.get(1).getParent()).findViewById(R.id.btn_option));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, quiz.pager.getCurrentItem());
        // The end bar asks first; going back keeps the quiz running.
        Tap.on(quiz.endLayout);
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_recheck));

        // The second question (no difficulty given) runs out after 90 s: it counts as skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        Loopback.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_resul_tryout) != null);
        assertEquals(1, server.received.size());
        assertEquals("50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_resul_tryout)).getText().toString());
        assertEquals(1, quiz.correctCount);
        assertEquals(1, quiz.skippedCount);
        assertTrue(server.received.get(0).contains("\"answerIds\":[\"12\"]"));
    }
}
