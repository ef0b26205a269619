package id.mivinex.learningapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import api.TestServer;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Tap;

@RunWith(RobolectricTestRunner.class)
public class ActivityLogin2Test {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer();
    }

    @After
    public void stop() {
        server.close();
    }

    private ActivityLogin2 signIn(String username) {
        ActivityLogin2 login = Robolectric.buildActivity(ActivityLogin2.class).setup().get();
        login.usernameInput.setText(username);
        login.passwordInput.setText("rahasia");
        Tap.on(login.findViewById(R.id.btn_login));
        return login;
    }

    /** A phone number signs in without its leading 0; the user and the LMS token are stored and the home opens. */
    @Test
    public void aStudentSignsInByPhoneAndGetsTheHome() {
        server.answer("/api/v1.2/tabletregistration", "{\"status\":\"1\",\"content\":{\"user_id\":\"77\",\"user_type\":\"Student\"}}")
                .answer("/auth-api/api/userauth/login", "{\"status\":\"200\",\"data\":{\"token\":\"lms-77\"}}");
        ActivityLogin2 login = signIn("08123456789");
        TestServer.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(ActivityMainNew.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.received.get(0).contains("\"email_address\":\"8123456789\""));
        assertEquals("77", SavingsBank.getUser().content.user_id);
        assertEquals("lms-77", SavingsBank.getLmsToken());
    }

    /** A parent is kept with the typed credentials and gets the parent screens of the Flutter host. */
    @Test
    public void aParentSignsInToTheParentScreens() {
        server.answer("/api/v1.2/tabletregistration", "{\"status\":\"1\",\"content\":{\"user_id\":\"80\",\"user_type\":\"Parent\"}}")
                .answer("/auth-api/api/userauth/login", "{\"status\":\"200\",\"data\":{\"token\":\"lms-80\"}}");
        ActivityLogin2 login = signIn("ortu@contoh.id");
        TestServer.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MarksFlutterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ortu@contoh.id", SavingsBank.getUser().content.email);
        assertEquals("rahasia", SavingsBank.getUser().content.pwdl);
    }

    /** A 422 shows the server's error text; nobody is signed in. */
    @Test
    public void aRefusedSignInShowsTheServersReason() {
        server.answer("/api/v1.2/tabletregistration", 422, "{\"message\":\"Gagal\",\"error\":{\"messages\":\"Kata sandi salah\"}}");
        ActivityLogin2 login = signIn("siswa@contoh.id");
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt) != null);

        assertEquals("Kata sandi salah", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString());
        assertNull(SavingsBank.getUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
