package registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import api.TestServer;

import com.google.gson.Gson;

import com.facebook.internal.FacebookInitProvider;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.login.ActivityLogin;
import id.mivinex.learningapp.model.ModelLayoutLandingClass;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;
import id.mivinex.learningapp.modelapi.MAPIRespCountryList;
import id.mivinex.learningapp.service.ServiceFirebase;

import in.aabhasjindal.otptextview.OtpTextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import storage.TempStorage;

import testing.Tap;

/** The phone-first sign-in (ActivityLogin) the launcher opens after a logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        // The same endpoint answers the account check and the login by the request's action.
        // The number 8129999999 has no password; a code sent (type send) answers with the user.
        server = new TestServer().answer("/api/v1.2/tabletregistration", 200, request -> request.contains("\"action\":\"login\"")
                ? "{\"status\":\"1\",\"content\":{\"user_id\":\"79\",\"user_type\":\"Student\"}}"
                : request.contains("\"type\":\"send\"") ? "{\"status\":\"1\",\"user_details\":{\"user_id\":\"79\"}}"
                : "{\"status\":\"1\",\"response_code\":5006,\"user_details\":{\"is_password_created\":" + (request.contains("8129999999") ? 0 : 1) + "}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The device starts the manifest's Facebook init provider before any activity.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // The country and city lists the form reads, as the launcher stores them.
        TempStorage.put("countryList", new Gson().fromJson("{\"id\":62,\"phone_code\":62}", MAPIRespCountryList.Content.class));
        SavingsBank.setCityList(new ArrayList<>(List.of(new Gson().fromJson("{\"id\":\"3273\",\"city_name\":\"Bandung\"}", MAPIRespCityList.Content.class))));
    }

    @After
    public void stop() {
        server.close();
    }

    /** The sign-in methods come first; the phone picked, its form shows with the phone alone, a registered number with a password asks for it (a touch on the locked number opens it again), and the password signs the student in to the home, sending the device's push token. */
    @Test
    public void aRegisteredNumberSignsInWithItsPassword() {
        Robolectric.setupService(ServiceFirebase.class).onNewToken("token-fcm-7");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertFalse(login.findViewById(R.id.input_phone).isShown() || login.findViewById(R.id.btn_next).isShown());
        Tap.on(login.findViewById(R.id.btn_selection_phone));
        assertTrue(login.findViewById(R.id.input_phone).isShown());
        assertFalse(login.findViewById(R.id.btn_selection_email).isShown() || login.findViewById(R.id.input_email2).isShown()
                || login.findViewById(R.id.input_password).isShown() || login.findViewById(R.id.input_name).isShown());
        ((EditText) login.findViewById(R.id.input_phone)).setText("8123456789");
        TextView next = login.findViewById(R.id.btn_next);
        Tap.on(next);
        TestServer.until(() -> "Login".contentEquals(next.getText()));
        // The number is locked while its password is asked; a touch on it opens it again, and Lanjut checks it once more.
        Tap.touch(login.findViewById(R.id.input_phone));
        assertTrue(login.findViewById(R.id.input_phone).isEnabled() && !login.findViewById(R.id.input_password).isShown());
        Tap.on(next);
        TestServer.until(() -> "Login".contentEquals(next.getText()));

        assertTrue(login.findViewById(R.id.input_password).isShown());
        ((EditText) login.findViewById(R.id.input_password)).setText("rahasia");
        Tap.on(next);
        TestServer.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ActivityMainNew.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("79", SavingsBank.getUser().content.user_id);
        String sent = server.received.get(server.received.size() - 1);
        assertTrue(sent, sent.contains("\"action\":\"login\"") && sent.contains("\"reg_id\":\"token-fcm-7\""));
    }

    /** A registered number without a password is sent a code: its OTP screen's form offers the resend only once the minute is up, and a resend hides it again. */
    @Test
    public void aNumberWithoutPasswordGetsACodeToResendAfterAMinute() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        Tap.on(login.findViewById(R.id.btn_selection_phone));
        ((EditText) login.findViewById(R.id.input_phone)).setText("8129999999");
        Tap.on(login.findViewById(R.id.btn_next));
        TestServer.until(() -> login.findViewById(R.id.btn_resend) != null);

        assertFalse(login.findViewById(R.id.btn_resend).isShown());
        assertEquals(R.id.container_form, ((View) login.findViewById(R.id.input_otp).getParent()).getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(login.findViewById(R.id.btn_resend).isShown());
        Tap.on(login.findViewById(R.id.btn_resend));
        TestServer.until(() -> server.received.stream().filter(r -> r.contains("\"type\":\"send\"")).count() == 2 && !login.findViewById(R.id.btn_resend).isShown());
        assertFalse(login.findViewById(R.id.btn_resend).isShown());
    }

    /** The register choice, the class lists not fetched yet, opens the form (313) once: the lists arrived, it does not open again. */
    @Test
    public void theRegisterChoiceOpensTheFormOnce() {
        server.answer("/api/v1.1/boardclasslists", "{\"status\":\"1\",\"content\":[]}");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        Tap.on(login.findViewById(R.id.btn_selection_register));
        TestServer.until(() -> SavingsBank.getAllBoard() != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(313, shadowOf(login).getNextStartedActivity().getIntExtra("fragment", 0));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The register choice opens the form (313), whose links open the terms (2) and the privacy policy (3); the form sent, the code screen (317) resends the code once the minute is up and its Verifikasi confirms the code; the success dialog confirmed, the sign-up closes. */
    @Test
    public void aNewUserRegistersAndConfirmsTheCode() {
        server.answer("/api/mobile/user/registration", "{\"status\":\"1\",\"message\":\"OTP telah terkirim\"}")
                .answer("/api/mobile/user/confirm/registration", "{\"status\":\"1\",\"message\":\"Berhasil\",\"state\":2}");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        Tap.on(login.findViewById(R.id.btn_selection_register));
        ActivityBlank form = Robolectric.buildActivity(ActivityBlank.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Tap.on(form.findViewById(R.id.txt_term));
        assertEquals(2, shadowOf(form).getNextStartedActivity().getIntExtra("fragment", 0));
        Tap.on(form.findViewById(R.id.txt_privacypolicy));
        assertEquals(3, shadowOf(form).getNextStartedActivity().getIntExtra("fragment", 0));
        ((EditText) form.findViewById(R.id.txt_username)).setText("Budi");
        ((EditText) form.findViewById(R.id.txt_email)).setText("budi@contoh.id");
        ((EditText) form.findViewById(R.id.editTextValue)).setText("rahasia");
        ((EditText) form.findViewById(R.id.input_phone_wa)).setText("8123456789");
        ((CheckBox) form.findViewById(R.id.checkbox_agree)).setChecked(true);
        EventBus.getDefault().post(new ModelLayoutLandingClass("7", "Kelas 7"));
        Tap.on(form.findViewById(R.id.txt_register));
        TestServer.until(() -> shadowOf(form).peekNextStartedActivity() != null);

        ActivityBlank otp = Robolectric.buildActivity(ActivityBlank.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals(317, otp.getIntent().getIntExtra("fragment", 0));
        assertEquals(R.id.linear_resend_otp, ((View) otp.findViewById(R.id.txt_countdown_otp).getParent()).getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Tap.on(otp.findViewById(R.id.txt_resend_otp));
        TestServer.until(() -> server.received.stream().filter(r -> r.startsWith("/api/mobile/user/registration")).count() == 2);
        ((OtpTextView) otp.findViewById(R.id.otp_view)).setOTP("1234");
        Tap.on(otp.findViewById(R.id.txt_verify_otp));
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString().startsWith("Selamat"));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        TestServer.until(otp::isFinishing);
        assertTrue(otp.isFinishing());
        assertTrue(server.received.stream().anyMatch(r -> r.contains("\"otp\":\"1234\"") && r.contains("\"phone\":\"8123456789\"")));
    }
}
