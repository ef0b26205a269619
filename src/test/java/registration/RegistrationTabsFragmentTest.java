package registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import api.TestServer;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.login.ActivityLogin2;
import id.mivinex.learningapp.model.ModelUserRegister;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Tap;

/** Screen 136, the registration the sign-in opens, and the SMS registration (318). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTabsFragmentTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/api/v1.1/boardclasslists", "{\"status\":\"1\",\"content\":[{\"id\":3}]}")
                .answer("/api/mobile/user/registration", "{\"status\":\"1\",\"message\":\"OTP telah terkirim\",\"data\":{}}")
                .answer("/api/mobile/sms/registration", "{\"status\":\"-1\",\"message\":\"Nomor sudah terdaftar\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    /** The sign-in's registration loads the boards and opens 136; its parent page hides the login link, its privacy link opens 3, and it registers a parent and opens the OTP screen (137). */
    @Test
    public void aParentRegistersFromTheSignIn() {
        ActivityLogin2 login = Robolectric.buildActivity(ActivityLogin2.class).setup().get();
        Tap.on(login.findViewById(R.id.btn_registration));
        TestServer.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent tabs = shadowOf(login).getNextStartedActivity();
        assertEquals(136, tabs.getIntExtra("fragment", 0));

        ActivityBlank screen = Robolectric.buildActivity(ActivityBlank.class, tabs).setup().get();
        Tap.on(screen.findViewById(R.id.btn_parent));
        shadowOf(Looper.getMainLooper()).idle();
        RegistrationTabsFragment.ParentRegistrationFragment form = (RegistrationTabsFragment.ParentRegistrationFragment)
                screen.getShownFragment().getChildFragmentManager().findFragmentByTag("f1");
        assertFalse(form.loginText.isShown());
        Tap.on(form.privacyPolicyText);
        assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("fragment", 0));
        form.nameInput.setText("Ibu Budi");
        form.emailInput.setText("ibu@contoh.id");
        form.passwordInput.setText("rahasia");
        // The password shows masked until its eye is tapped.
        assertTrue(form.passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod);
        Tap.on(form.passwordLayout.findViewById(com.google.android.material.R.id.text_input_end_icon));
        assertNull(form.passwordInput.getTransformationMethod());
        form.whatsappInput.setText("81298765432");
        form.termsCheckBox.setChecked(true);
        Tap.on(form.registerButton);
        TestServer.until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(137, shadowOf(screen).getNextStartedActivity().getIntExtra("fragment", 0));
        String sent = server.received.get(1);
        assertTrue(sent.contains("\"user_type\":\"2\"") && sent.contains("\"class_id\":\"525369\""));
    }

    /** The SMS registration (318): Daftar sends the number with the user's details, and Hubungi Kami opens the live chat (151). */
    @Test
    public void theSmsRegistrationSendsTheNumberAndOffersTheChat() {
        ActivityBlank screen = TestServer.open(318, new ModelUserRegister("Budi", "budi@contoh.id", "rahasia", 497526));
        ((EditText) screen.findViewById(R.id.edit_text_phone)).setText("8123456789");
        Tap.on(screen.findViewById(R.id.txt_register));
        TestServer.until(() -> !server.received.isEmpty());
        assertTrue(server.received.get(0).contains("\"phone\":\"8123456789\"") && server.received.get(0).contains("\"class_id\":\"497526\""));
        Tap.on(screen.findViewById(R.id.txt_call_us));
        assertEquals(151, shadowOf(screen).getNextStartedActivity().getIntExtra("fragment", 0));
    }
}
