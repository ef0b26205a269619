package app.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import testing.Loopback;
import testing.Tap;

/** Screen 118, the guru introduction: its swipe hint shows over the cards until a tap puts it away, and the cards show their words. */
@RunWith(RobolectricTestRunner.class)
public class GuruIntroFragmentTest {

    @After
    public void resume() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void aTapPutsTheSwipeHintAway() throws Exception {
        // The hint's fade and slide loop for as long as the screen is up, so frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        try (Loopback server = new Loopback()) {
            ActivityBlank host = Loopback.open(118, null);
            assertTrue(host.findViewById(R.id.img_swipe).isShown());
            Tap.frame();
            Tap.on(host.findViewById(R.id.container_swipe));
            assertFalse(host.findViewById(R.id.img_swipe).isShown());
            // The carousel's first card, sized as its reference, fits the carousel and shows its title and text.
            Tap.frame();
            RecyclerView carousel = host.findViewById(R.id.list_carousel);
            View card = carousel.getChildAt(0);
            assertEquals("Kelas", ((TextView) card.findViewById(R.id.txt_title)).getText().toString());
            assertTrue(carousel.getHeight() > 0 && card.findViewById(R.id.container).getHeight() <= carousel.getHeight());
            assertTrue(card.findViewById(R.id.txt_body).isShown() && card.findViewById(R.id.txt_body).getHeight() > 0);
        }
    }
}
