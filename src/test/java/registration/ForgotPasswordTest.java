package registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import api.TestServer;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.login.ActivityLogin2;
import id.mivinex.learningapp.modelapi.MAPIRespCountryList;

import in.aabhasjindal.otptextview.OtpTextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import storage.TempStorage;

import testing.Tap;

/** Screens 134 and 135, the password reset the sign-in opens, and the older reset form (314). */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private TestServer server;
    private String sendOtp = "{\"status\":\"1\",\"message\":\"OTP telah terkirim\"}";

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/api/mobile/user/forgotpass/validate", "{\"status\":\"1\",\"data\":{\"user_id\":78,\"phone\":\"8123456789\",\"email\":\"budi@contoh.id\"}}")
                .answer("/api/mobile/user/forgotpass/sendotp", 200, body -> sendOtp)
                .answer("/api/mobile/user/confirm/registration", "{\"status\":\"1\",\"message\":\"Berhasil\",\"state\":1}");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aNewPasswordIsConfirmedByOtpAndARefusedResendLocksTheResendForThirtyMinutes() {
        ActivityLogin2 login = Robolectric.buildActivity(ActivityLogin2.class).setup().get();
        Tap.on(login.findViewById(R.id.btn_forgotpassword));
        ActivityBlank form = Robolectric.buildActivity(ActivityBlank.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ForgotPasswordFragment forgot = (ForgotPasswordFragment) form.getShownFragment();
        forgot.usernameInput.setText("budi@contoh.id");
        forgot.passwordInput.setText("baru123");
        forgot.confirmPasswordInput.setText("baru123");
        Tap.on(forgot.confirmButton);
        TestServer.until(() -> shadowOf(form).peekNextStartedActivity() != null);

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(135, next.getIntExtra("fragment", 0));
        ActivityBlank otp = Robolectric.buildActivity(ActivityBlank.class, next).setup().get();
        // The label counts from the screen's lastRequestTime on the wall clock: a minute passes by moving it back.
        ForgotPasswordOtpFragment screen = (ForgotPasswordOtpFragment) otp.getShownFragment();
        screen.lastRequestTime -= 61000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sendOtp = "{\"status\":\"1\",\"message\":\"Anda belum bisa melakukan resend\"}";
        Tap.on(otp.findViewById(R.id.btn_resend));
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null);
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_close));
        screen.lastRequestTime -= 61000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.resendText.getText().toString(), screen.resendText.getText().toString().matches("Kirim ulang kode \\(28:5\\d\\)"));

        ((OtpTextView) otp.findViewById(R.id.input_otp)).setOTP("1234");
        Tap.on(otp.findViewById(R.id.btn_verify));
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        Tap.on(done.findViewById(R.id.btn_ok));

        assertEquals(ActivityLogin2.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.received.get(1).contains("\"password\":\"baru123\""));
        assertTrue(server.received.get(2).contains("forgotpass/sendotp"));
        assertTrue(server.received.get(3).contains("\"otp\":\"1234\""));
        assertTrue(server.received.get(3).contains("\"email\":\"budi@contoh.id\""));
    }

    /** The older form (314): a number and a new password typed twice, its Ubah Password checks the number and opens the code screen (317). */
    @Test
    public void theOlderFormChecksTheNumberAndOpensTheCodeScreen() {
        server.answer("/api/v1.2/tabletregistration", "{\"status\":\"1\",\"response_code\":5006}");
        TempStorage.put("countryList", new Gson().fromJson("{\"id\":62,\"phone_code\":62}", MAPIRespCountryList.Content.class));
        ActivityBlank form = TestServer.open(314, null);
        ((EditText) form.findViewById(R.id.txt_email)).setText("8123456789");
        ((EditText) form.findViewById(R.id.editTextValuePass)).setText("baru123");
        ((EditText) form.findViewById(R.id.editTextValuePass_retype)).setText("baru123");
        Tap.on(form.findViewById(R.id.txt_fogot_pass));
        TestServer.until(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals(317, shadowOf(form).getNextStartedActivity().getIntExtra("fragment", 0));
        assertTrue(server.received.get(0).contains("8123456789"));
    }
}
