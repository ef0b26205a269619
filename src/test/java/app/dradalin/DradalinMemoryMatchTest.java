package app.dradalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.model.ModelLayoutDradaLin;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 59, Play Hub memory match: a picked question and option are judged in a banner that goes after two seconds. */
@RunWith(RobolectricTestRunner.class)
public class DradalinMemoryMatchTest {

    @Test
    public void aPickedPairIsJudgedInABannerThatGoes() throws Exception {
        try (Loopback server = new Loopback()) {
            DradalinMemoryMatchFragment game = (DradalinMemoryMatchFragment) Loopback.open(59, new Gson().fromJson(
                    "{\"chapter_id\":3,\"mapiDradaLinItems\":[{\"data\":[{\"questiondata\":{\"question\":\"Ibu kota Jawa Barat\"},"
                    + "\"rightanswerdata\":{\"rightanswer\":[{\"answerid\":7}]},\"optiondata\":{\"options\":[{\"optionid\":7,\"optiontext\":\"Bandung\"}]}}]}]}",
                    ModelLayoutDradaLin.class)).getShownFragment();
            Tap.on(game.questionContainer.getChildAt(0).findViewById(R.id.card));
            Tap.on(game.optionContainer.getChildAt(0).findViewById(R.id.card));
            Loopback.until(() -> game.notificationContainer.getVisibility() == View.VISIBLE);
            assertEquals("Jawaban kamu benar", game.notificationSubtitle.getText().toString());
            assertTrue(game.notificationTitle.isShown() && game.notificationSubtitle.isShown());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertFalse(game.notificationTitle.isShown() || game.notificationSubtitle.isShown());
        }
    }
}
