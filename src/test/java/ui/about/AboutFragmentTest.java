package ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityTransparent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

import testing.Tap;

/** Screen 20, the home's version card: it shows the version, and only a tap outside the card closes it. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void showsTheVersionAndClosesOnATapOutside() {
        TempStorage.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTransparent.class).putExtra("fragment", 20);
        ActivityTransparent card = Robolectric.buildActivity(ActivityTransparent.class, intent).setup().get();
        assertEquals(R.id.container, card.getShownFragment().getView().getId());
        assertEquals("Version: 4.2.4", ((TextView) card.findViewById(R.id.txt_version)).getText().toString());
        Tap.on(card.findViewById(R.id.card));
        assertFalse(card.isFinishing());
        // The host's own frame is also R.id.container: the screen's is its root.
        Tap.on(card.getShownFragment().getView());
        assertTrue(card.isFinishing());
    }
}
