package id.mivinex.learningapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import api.TestServer;
import app.classselect.ClassPickerSheet;

import com.google.gson.Gson;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutLandingClass;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;

import in.aabhasjindal.otptextview.OtpTextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Tap;

@RunWith(RobolectricTestRunner.class)
public class ActivityRegisterTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/api/mobile/user/registration", "{\"status\":\"1\",\"message\":\"OTP telah terkirim\",\"data\":{}}")
                .answer("/api/mobile/user/confirm/registration", "{\"status\":\"1\",\"message\":\"Berhasil\"}")
                .answer("/api/v1.2/tabletregistration", "{\"status\":\"1\",\"content\":{\"user_id\":\"78\",\"user_type\":\"Student\"}}")
                .answer("/auth-api/api/userauth/login", "{\"status\":\"200\",\"data\":{\"token\":\"lms-78\"}}");
    }

    @After
    public void stop() {
        server.close();
    }

    /** The student form's class field opens the class picker and its terms link the terms (2); the form sends the registration, the OTP screen (137) confirms it, signs the new student in and opens the home. */
    @Test
    public void aStudentRegistersConfirmsTheOtpAndGetsTheHome() {
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityRegister.StudentRegisterFragment form =
                (ActivityRegister.StudentRegisterFragment) register.getSupportFragmentManager().findFragmentByTag("f0");
        form.nameInput.setText("Budi");
        form.emailInput.setText("budi@contoh.id");
        form.passwordInput.setText("rahasia");
        form.whatsappInput.setText("08123456789");
        form.whatsappParentInput.setText("81298765432");
        // The boards the picker filters its classes by, as the onboarding stores them.
        SavingsBank.setAllBoard(new Gson().fromJson("{\"content\":[]}", MAPIRespAllBoardList.class));
        Tap.on(form.classLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.getChildFragmentManager().findFragmentByTag(" String") instanceof ClassPickerSheet);
        // The terms and privacy links stand in the block that the open keyboard hides.
        assertEquals(R.id.container_privacypolicy, ((View) form.termText.getParent()).getId());
        Tap.on(form.termText);
        assertEquals(2, shadowOf(register).getNextStartedActivity().getIntExtra("fragment", 0));
        ModelLayoutLandingClass grade = new ModelLayoutLandingClass("7", "Kelas 7");
        grade.id = 497526;
        EventBus.getDefault().post(grade);
        form.agreeCheckBox.setChecked(true);
        Tap.on(form.registerButton);
        TestServer.until(() -> shadowOf(register).peekNextStartedActivity() != null);

        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(137, next.getIntExtra("fragment", 0));
        ActivityBlank otp = Robolectric.buildActivity(ActivityBlank.class, next).setup().get();
        ((OtpTextView) otp.findViewById(R.id.input_otp)).setOTP("1234");
        Tap.on(otp.findViewById(R.id.btn_verify));
        TestServer.until(() -> shadowOf(otp).peekNextStartedActivity() != null);

        assertEquals(ActivityMainNew.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.received.get(0).contains("\"class_id\":\"497526\""));
        assertTrue(server.received.get(1).contains("\"otp\":\"1234\""));
        assertTrue(server.received.get(1).contains("\"phone\":\"8123456789\""));
        assertEquals("78", SavingsBank.getUser().content.user_id);
    }
}
