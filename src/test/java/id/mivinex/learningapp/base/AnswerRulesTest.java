package id.mivinex.learningapp.base;

import static org.junit.Assert.assertEquals;

import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import mcq.ui.ResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the test screens score and number answers by. */
@RunWith(RobolectricTestRunner.class)
public class AnswerRulesTest {

    @Test
    public void optionsAreLetteredFromOne() {
        assertEquals("A", AppUtils.letterFromNumber(1));
        assertEquals("E", AppUtils.letterFromNumber(5));
        // The MCQ report letters positions 1 to 5 and marks anything else "-".
        ResultListener report = new ResultListener(null);
        assertEquals("A", report.optionLetter(1));
        assertEquals("E", report.optionLetter(5));
        assertEquals("-", report.optionLetter(0));
        assertEquals("-", report.optionLetter(6));
    }

    @Test
    public void theScoreIsTheRoundedPercentOfRightAnswers() {
        assertEquals("67", AppUtils.calculatePercent(2, 3));
        assertEquals("78", AppUtils.calculatePercent(7, 9));
        assertEquals("100", AppUtils.calculatePercent(4, 4));
        assertEquals("0", AppUtils.calculatePercent(0, 7));
    }

    @Test
    public void anAnswerThatIsNoOptionIdCountsAsUnanswered() {
        MAPIRespSoalSolriroHarianTest.PaperJson.Data.UserAnswerData answer = new MAPIRespSoalSolriroHarianTest.PaperJson.Data.UserAnswerData();
        assertEquals(0, answer.getUserAnswer());
        answer.useranswer = "12";
        assertEquals(12, answer.getUserAnswer());
        answer.useranswer = "x";
        assertEquals(0, answer.getUserAnswer());
        answer.time_taken = -3;
        assertEquals(0, answer.getTimeTaken());
    }
}
