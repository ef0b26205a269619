package app.dradalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;

import id.mivinex.learningapp.model.ModelLayoutDradaLin;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;

/** Screen 60, Play Hub drag and drop: an answer dragged from its card onto its question's card is judged in a banner that goes after a second. */
@RunWith(RobolectricTestRunner.class)
public class DragDropFragmentTest {
    private static final String QUESTION = "{\"questiondata\":{\"question\":\"%s\"},\"rightanswerdata\":{\"rightanswer\":[%s]}}";

    private static DragDropFragment open(String questions) {
        return (DragDropFragment) Loopback.open(60, new Gson().fromJson("{\"chapter_id\":3,\"mapiDradaLinItems\":[{\"data\":[" + questions + "]}]}",
                ModelLayoutDradaLin.class)).getShownFragment();
    }

    /** The centre of a view a finger can touch: shown and sized on the laid-out screen. */
    private static int[] centre(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " can't be touched: " + view.getWidth() + "x" + view.getHeight(), view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    @Test
    public void aDroppedAnswerIsJudgedInABannerThatGoes() throws Exception {
        try (Loopback server = new Loopback()) {
            // Every answer is the first card's; the other two take none.
            DragDropFragment game = open(String.format(QUESTION, "Mamalia", "{\"answerid\":1,\"answer\":\"Kucing\"}") + ","
                    + String.format(QUESTION, "Burung", "") + "," + String.format(QUESTION, "Ikan", ""));
            int[] from = centre(game.movableCard);
            int[] to = centre(game.card1);
            long t = SystemClock.uptimeMillis();
            game.touchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
            // The dragged copy lies on the answer the finger took.
            int[] copy = new int[2];
            game.dragCard.getLocationOnScreen(copy);
            assertEquals(from[1] - game.movableCard.getHeight() / 2, copy[1]);
            game.touchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to[0], to[1], 0));

            Loopback.until(() -> game.containerNotification.getVisibility() == View.VISIBLE);
            assertEquals("Jawaban kamu benar", game.txtNotifSubtitle.getText().toString());
            assertTrue(game.txtNotifTitle.isShown() && game.txtNotifSubtitle.isShown());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(game.txtNotifTitle.isShown() || game.txtNotifSubtitle.isShown());
        }
    }

    @Test
    public void oneQuestionShowsItsRowAndTheAnswerToDrag() throws Exception {
        try (Loopback server = new Loopback()) {
            DragDropFragment game = open(String.format(QUESTION, "Mamalia", "{\"answerid\":1,\"answer\":\"Kucing\"}"));
            centre(game.movableCard);
            assertTrue(game.webQuestion1.isShown());
            assertFalse(game.webQuestion2.isShown() || game.webQuestion3.isShown());
        }
    }
}
