package app.dradalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.modelapi.MAPIRespDradalinBaloon;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 94, the Play Hub balloon game: the right balloon shows the question with its answer; a wrong one first offers only a retry, and the second miss shows them. */
@RunWith(RobolectricTestRunner.class)
public class DradalinBalloonFragmentTest {

    @Before
    public void pause() {
        // The clouds and the balloon sway for as long as the screen is up, so frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void resume() {
        ShadowChoreographer.setPaused(false);
    }

    /** Opens the game on one question whose right answer is Kucing, with one balloon for the option given. */
    private static View balloon(String option) {
        DradalinBalloonFragment game = (DradalinBalloonFragment) Loopback.open(94, new Gson().fromJson("{\"designParamiter\":{\"title\":\"Hewan\"},\"data\":[{"
                + "\"questiondata\":{\"question\":\"Hewan yang menyusui\"},\"rightanswerdata\":{\"rightanswer\":[{\"answerid\":\"1\",\"answer\":\"Kucing\"}]},"
                + "\"optiondata\":{\"options\":[" + option + "]}}]}", MAPIRespDradalinBaloon.class)).getShownFragment();
        ViewGroup sky = game.getView().findViewById(R.id.container_baloon);
        return sky.getChildAt(sky.getChildCount() - 1);
    }

    /** A tenth of a second passes, with the screen's frame. */
    private static void rise() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Tap.frame();
    }

    /** A finger taps the balloon once it has risen into view; the popped balloon fades out before its dialog shows. */
    private static Dialog pop(View balloon) {
        for (int i = 0; i < 300 && (i == 0 || !balloon.isShown() || balloon.getTranslationY() > 0); i++) {
            rise();
        }
        Tap.on(balloon);
        for (int i = 0; i < 30; i++) {
            rise();
        }
        assertNotNull("the answer fades with its balloon", ((View) balloon.findViewById(R.id.webview_answer).getParent()).getAnimation());
        return ShadowDialog.getLatestDialog();
    }

    /** A tap on the dialog goes on: the only question is done, so the score shows. */
    private static void goOnToTheScore(Dialog dialog, String score) {
        Tap.on(dialog.findViewById(R.id.container));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(score, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_score)).getText().toString());
    }

    @Test
    public void theRightBalloonShowsTheAnswer() throws Exception {
        try (Loopback server = new Loopback()) {
            View balloon = balloon("{\"optionid\":\"1\",\"optiontext\":\"Kucing\"}");
            // It rises through the sky under the question, most of the screen, seen above a strip one balloon high at its foot.
            Rect seen = new Rect();
            for (int i = 0; i < 150 && !(balloon.getGlobalVisibleRect(seen) && seen.top < balloon.getRootView().getHeight() - balloon.getHeight()); i++) {
                rise();
            }
            assertTrue("seen at " + seen, balloon.getGlobalVisibleRect(seen) && seen.top < balloon.getRootView().getHeight() - balloon.getHeight());
            assertTrue(((View) balloon.getParent()).getHeight() > balloon.getRootView().getHeight() * 2 / 3);
            Dialog right = pop(balloon);
            assertTrue(right.findViewById(R.id.webview_question).isShown() && right.findViewById(R.id.webview_answer).isShown());
            goOnToTheScore(right, "1/1");
        }
    }

    @Test
    public void theFirstMissOffersARetryAndTheSecondShowsTheAnswer() throws Exception {
        try (Loopback server = new Loopback()) {
            View wrong = balloon("{\"optionid\":\"2\",\"optiontext\":\"Ayam\"}");
            Dialog first = pop(wrong);
            assertFalse(first.findViewById(R.id.webview_question).isShown() || first.findViewById(R.id.btn_close).isShown());
            Tap.on(first.findViewById(R.id.btn_retry));

            Dialog second = pop(wrong);
            assertTrue(second.findViewById(R.id.webview_question).isShown() && second.findViewById(R.id.webview_answer).isShown());
            assertFalse(second.findViewById(R.id.btn_retry).isShown());
            goOnToTheScore(second, "0/1");
        }
    }
}
