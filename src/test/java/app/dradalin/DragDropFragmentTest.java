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

/** Screen 60, Play Hub drag and drop: an answer dropped on its question's card is judged in a banner that goes after a second. */
@RunWith(RobolectricTestRunner.class)
public class DragDropFragmentTest {

    @Test
    public void aDroppedAnswerIsJudgedInABannerThatGoes() throws Exception {
        try (Loopback server = new Loopback()) {
            // Every answer is the first card's; the other two take none.
            DragDropFragment game = (DragDropFragment) Loopback.open(60, new Gson().fromJson("{\"chapter_id\":3,\"mapiDradaLinItems\":[{\"data\":["
                    + "{\"questiondata\":{\"question\":\"Mamalia\"},\"rightanswerdata\":{\"rightanswer\":[{\"answerid\":1,\"answer\":\"Kucing\"}]}},"
                    + "{\"questiondata\":{\"question\":\"Burung\"},\"rightanswerdata\":{\"rightanswer\":[]}},"
                    + "{\"questiondata\":{\"question\":\"Ikan\"},\"rightanswerdata\":{\"rightanswer\":[]}}]}]}", ModelLayoutDradaLin.class)).getShownFragment();
            int[] from = new int[2];
            int[] to = new int[2];
            game.movableCard.getLocationOnScreen(from);
            game.card1.getLocationOnScreen(to);
            long t = SystemClock.uptimeMillis();
            game.touchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
            game.touchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to[0], to[1], 0));

            Loopback.until(() -> game.containerNotification.getVisibility() == View.VISIBLE);
            assertEquals("Jawaban kamu benar", game.txtNotifSubtitle.getText().toString());
            assertTrue(game.txtNotifTitle.isShown() && game.txtNotifSubtitle.isShown());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(game.txtNotifTitle.isShown() || game.txtNotifSubtitle.isShown());
        }
    }
}
