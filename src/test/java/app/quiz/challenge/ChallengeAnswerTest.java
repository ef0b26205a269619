package app.quiz.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;

import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelQuizChallengeAccept;
import id.mivinex.learningapp.model.ModelQuizChallengeReject;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;

/** A friend answers challenge 77 from its notification: declining it (173) or accepting it (172), which opens the quiz (164). */
@RunWith(RobolectricTestRunner.class)
public class ChallengeAnswerTest {
    private static final String CHALLENGE = "{\"challenge_id\":\"77\",\"chapter_id\":\"8\",\"chapter_name\":\"Pecahan\","
            + "\"subject_id\":\"3\",\"subject_name\":\"Matematika\",\"friend_details\":[{\"friend_id\":\"5\",\"friend_name\":\"Ani\"}]}";
    private static final String QUESTION = "{\"questiondata\":{\"questionid\":%d,\"question\":\"Soal %d\"},"
            + "\"optiondata\":{\"options\":[{\"optionid\":1,\"optiontext\":\"A\"}]},\"rightanswerdata\":{\"rightanswer\":[{\"order\":1,\"answerid\":1}]}}";
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback()
                .answer("/api/v1.1/quizquestionlist", body -> body.contains("action=challenge_list")
                        ? "{\"status\":\"1\",\"data\":[" + CHALLENGE + "]}"
                        : body.contains("is_challenge_quiz=1")
                        ? "{\"status\":\"1\",\"per_question_timer\":30,\"data\":[" + String.format(QUESTION, 12, 12) + "," + String.format(QUESTION, 15, 15) + "]}"
                        : "{\"status\":\"1\"}")
                .answer("/api/mobile/nemr/question/instruction", "{\"status\":\"1\",\"instructions\":{\"12\":\"Bacalah teks berikut.\"}}");
    }

    @After
    public void stop() {
        server.close();
    }

    /** The decline and then the delete both name the challenge's own id. */
    @Test
    public void aDeclinedChallengeIsDeletedByItsOwnId() {
        Loopback.open(173, new Gson().fromJson("{\"challenge_id\":77,\"chapter_id\":8,\"friend_id\":5}", ModelQuizChallengeReject.class));
        Loopback.until(() -> server.received.size() == 3);
        assertTrue(server.received.get(1), server.received.get(1).contains("\"action\":\"decline_challenge\"") && server.received.get(1).contains("\"challange_id\":\"77\""));
        assertTrue(server.received.get(2), server.received.get(2).contains("\"action\":\"delete_challenge\"") && server.received.get(2).contains("\"challange_id\":\"77\""));
    }

    /** The accepted quiz carries each question's instruction from the server, "" where it has none. */
    @Test
    public void anAcceptedChallengeShowsTheInstructions() {
        ActivityBlank host = Loopback.open(172, new Gson().fromJson("{\"challenge_id\":77,\"chapter_id\":8,\"friend_id\":5,\"service_id\":4}", ModelQuizChallengeAccept.class));
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(164, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
        MAPIRespSoalSolriroHarianTest.PaperJson paper = SavingsBank.loadParcelById(164, ModelLayoutSolriroHarianTest.class).mapiRespSoalSolriroHarianTest.paperJson;
        assertEquals("Bacalah teks berikut.", paper.data.get(0).questionData.questionInstruction5);
        assertEquals("", paper.data.get(1).questionData.questionInstruction5);
    }
}
