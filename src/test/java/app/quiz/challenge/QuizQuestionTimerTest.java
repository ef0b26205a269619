package app.quiz.challenge;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A quiz question's own clock follows its difficulty. */
@RunWith(RobolectricTestRunner.class)
public class QuizQuestionTimerTest {

    private static int seconds(String difficulty) {
        MAPIRespSoalSolriroHarianTest.PaperJson.Data question = new Gson().fromJson(
                "{\"questionData\":{\"difficulty_category\":" + difficulty + "}}", MAPIRespSoalSolriroHarianTest.PaperJson.Data.class);
        return QuizQuestionFragment2.newInstance(null, question, 1, 0).durationMs / 1000;
    }

    @Test
    public void moderateAndHardQuestionsGetLongerThanTheRest() {
        assertEquals(180, seconds("\"Moderate\""));
        assertEquals(240, seconds("\"hard\""));
        assertEquals(90, seconds("\"Easy\""));
        assertEquals(90, seconds("\"Unknown\""));
        assertEquals(90, seconds("null"));
    }
}
