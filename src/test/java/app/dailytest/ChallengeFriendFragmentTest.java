package app.dailytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutChallengeFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;

/** Screen 75, the home's challenge entry: it loads the friends, the history and the challenges, then opens the challenge screen (163). */
@RunWith(RobolectricTestRunner.class)
public class ChallengeFriendFragmentTest {

    @Test
    public void opensTheChallengesOnceAllThreeArrive() throws Exception {
        try (Loopback server = new Loopback()) {
            server.answer("/api/v1.1/quizquestionlist", "{\"status\":\"1\"}");
            ActivityBlank host = Loopback.open(75, null);
            Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
            Intent challenges = shadowOf(host).getNextStartedActivity();
            assertEquals(163, challenges.getIntExtra("fragment", 0));
            ModelLayoutChallengeFriend model = SavingsBank.loadParcelById(163, ModelLayoutChallengeFriend.class);
            assertNotNull(model.mapiRespQuizFriendList);
            assertNotNull(model.mapiRespQuizChallengeHistory);
            assertNotNull(model.mapiRespChallengeList);
            assertEquals(3, server.received.size());
        }
    }
}
