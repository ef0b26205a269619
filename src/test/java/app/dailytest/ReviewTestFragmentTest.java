package app.dailytest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.Gson;

import app.chapter.DailyTestPracticeFragmentTest;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 156, the review a timed test opens: answered questions show the chosen letter, and a tapped question is handed back. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTestFragmentTest {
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
    public void theAnsweredLetterShowsAndATappedQuestionIsHandedBack() {
        MAPIRespSoalSolriroHarianTest paper = new Gson().fromJson(DailyTestPracticeFragmentTest.PAPER, MAPIRespSoalSolriroHarianTest.class);
        paper.paperJson.data.get(0).optionData.options.get(1).answerOrder = 2;
        paper.paperJson.data.get(0).useranswerdata.useranswer = "12";
        paper.paperJson.data.get(1).marked = true;
        ActivityBlank host = Loopback.open(156, new ModelLayoutSolriroHarianTest(
                new MAPIRespSoalSubjectDasboard.Content.Subject("3", "IPA"), (MAPIRespSoalTryoutChapter) null, paper));
        ReviewTestFragment review = (ReviewTestFragment) host.getShownFragment();
        Loopback.until(() -> review.questionList.getChildCount() == 2);
        ReviewTestFragment.ReviewItemHolder answered = (ReviewTestFragment.ReviewItemHolder) review.questionList.findViewHolderForAdapterPosition(0);
        ReviewTestFragment.ReviewItemHolder marked = (ReviewTestFragment.ReviewItemHolder) review.questionList.findViewHolderForAdapterPosition(1);
        assertEquals("B.", answered.alphabetText.getText().toString());
        assertEquals("Pertanyaan 2", marked.numberText.getText().toString());

        Tap.on(answered.cardView);
        assertEquals(0, shadowOf(host).getResultIntent().getIntExtra("position", -1));
        Tap.on(marked.cardView);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(1, shadowOf(host).getResultIntent().getIntExtra("position", -1));
    }
}
