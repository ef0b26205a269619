package app.guru;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import testing.Loopback;
import testing.Tap;

/** Screen 118, the guru introduction: its swipe hint shows over the cards until a tap puts it away. */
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
            Tap.on(host.findViewById(R.id.container_swipe));
            assertFalse(host.findViewById(R.id.img_swipe).isShown());
        }
    }
}
