package id.mivinex.learningapp.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import api.TestServer;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.login.ActivityLogin2;
import id.mivinex.learningapp.login.ActivityRegister;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Tap;

@RunWith(RobolectricTestRunner.class)
public class ActivityIntroTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer().answer("/api/v1.1/boardclasslists", "{\"status\":\"1\",\"content\":[{\"id\":3,\"title\":\"Kurikulum\"}]}");
    }

    @After
    public void stop() {
        server.close();
    }

    /** Skipping the onboarding loads the boards and opens the registration, whose login link opens the sign-in. */
    @Test
    public void theOnboardingLeadsToTheRegistrationAndFromThereToTheSignIn() {
        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
        Tap.on(intro.findViewById(R.id.btn_skip));
        TestServer.until(() -> shadowOf(intro).peekNextStartedActivity() != null);

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(ActivityRegister.class.getName(), next.getComponent().getClassName());
        assertEquals("Kurikulum", SavingsBank.getAllBoard().content.get(0).title);

        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(register.findViewById(R.id.txt_btn_login));
        assertEquals(ActivityLogin2.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    /** Paging with Next to the last page swaps Next and Skip for the start button, which leads on as Skip does. */
    @Test
    public void theLastPageShowsOnlyTheStartButton() {
        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
        assertEquals("Lanjut", ((TextView) intro.findViewById(R.id.txt_next)).getText().toString());
        assertFalse(intro.findViewById(R.id.btn_next2).isShown());
        for (int i = 0; i < 4; i++) Tap.on(intro.findViewById(R.id.btn_next));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, intro.pager.getCurrentItem());
        // The page dots stand in one row over the pager, which has the screen.
        assertTrue(intro.pager.getHeight() > intro.getWindow().getDecorView().getHeight() / 2);
        assertFalse(intro.findViewById(R.id.btn_next).isShown());
        assertFalse(intro.findViewById(R.id.btn_skip).isShown());
        assertTrue(intro.findViewById(R.id.txt_ayo_masuk).isShown());
        Tap.on(intro.findViewById(R.id.btn_next2));
        TestServer.until(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertEquals(ActivityRegister.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
