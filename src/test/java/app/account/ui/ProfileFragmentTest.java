package app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import api.TestServer;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.ActivitySplash;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.login.ActivityLogin;
import id.mivinex.learningapp.model.ModelProfile;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;
import id.mivinex.learningapp.modelapi.MAPIRespCountryList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import storage.TempStorage;

import testing.Tap;

/** Screen 16, the profile, and the payment history (193) it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private static final String BOUGHT = "\"purchase_date\":\"2026-12-01 10:00:00\",\"package_category\":\"27\"";
    private final Gson gson = new Gson();
    private TestServer server;
    private ActivityBlank screen;
    private ProfileFragment profile;

    @Before
    public void open() throws Exception {
        server = new TestServer()
                .answer("/api/v1.0/mysubscriptionslist", "[{\"status\":\"1\",\"package_type\":1,\"package_validity\":30,"
                        + "\"valid_till\":\"2030-01-01 00:00:00\",\"package_details\":{\"pkg_class\":\"\"}}]")
                .answer("/api/v1.0/statelist", "{\"status\":\"1\",\"content\":[{\"id\":32,\"title\":\"Jawa Barat\"}]}")
                .answer("/api/v1.1/profileupdate", "{\"status\":\"1\"}")
                .answer("/api/v1.3/tabletregistration", "{\"status\":{\"response_code\":6006}}")
                .answer("/api/v1.2/tabletregistration", "{\"status\":\"1\",\"content\":{\"user_id\":\"5\"}}")
                .answer("/api/mobile/ipg/transactionhistory", "{\"status\":\"1\",\"payment_detail\":["
                        + "{\"pkg_payment_details\":\"Processing\",\"name\":\"Paket Soal\",\"order_id\":\"ORD-1\"," + BOUGHT + "},"
                        + "{\"pkg_payment_details\":\"Processed\",\"name\":\"Paket Reguler\"," + BOUGHT + "},"
                        + "{\"pkg_payment_details\":\"Processed\",\"name\":\"Paket Guru\"," + BOUGHT + "}]}");
        TempStorage.put("user", gson.fromJson("{\"content\":{\"user_id\":\"5\",\"display_name\":\"Budi\",\"email\":\"budi@contoh.id\","
                + "\"school_name\":\"SMP 1\",\"address\":\"Jl. Mawar\",\"state\":\"Jawa Barat\",\"city\":\"Bandung\","
                + "\"parent_phone\":\"81234567890\",\"class_name\":\"7\",\"classId\":\"7\"}}", MAPIRespAuthLogin.class));
        // The country and city lists the profile reads, as the launcher stores them.
        TempStorage.put("countryList", gson.fromJson("{\"id\":62}", MAPIRespCountryList.Content.class));
        SavingsBank.setCityList(new ArrayList<>(List.of(gson.fromJson("{\"id\":\"3273\",\"city_name\":\"Bandung\"}", MAPIRespCityList.Content.class))));
        screen = TestServer.open(16, new ModelProfile());
        profile = (ProfileFragment) screen.getShownFragment();
        TestServer.until(() -> !profile.loading);
    }

    @After
    public void stop() {
        server.close();
    }

    /** Save shows only in edit mode; edited and saved, the profile goes to the server twice, the stored user takes the new values and the notice (23) opens. */
    @Test
    public void anEditedProfileIsSavedAndKept() {
        assertFalse(screen.findViewById(R.id.btn_save).isShown());
        Tap.on(screen.findViewById(R.id.btn_edit));
        TestServer.until(() -> profile.saveContainer.getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.input_name)).setText("Budi Santoso");
        Tap.on(screen.findViewById(R.id.btn_save));
        TestServer.until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(23, shadowOf(screen).getNextStartedActivity().getIntExtra("fragment", 0));
        assertEquals("Budi Santoso", SavingsBank.getUser().content.display_name);
        assertEquals("32", SavingsBank.getUser().content.state_id);
        assertEquals("3273", SavingsBank.getUser().content.user_city_id);
        assertEquals(2, server.received.stream().filter(r -> r.startsWith("/api/v1.1/profileupdate")).count());
    }

    /** In edit mode the password field asks for a new password; the server's 6006 brings the notice (23). */
    @Test
    public void aNewPasswordIsSentFromEditMode() {
        Tap.on(screen.findViewById(R.id.btn_edit));
        TestServer.until(() -> profile.saveContainer.getVisibility() == View.VISIBLE);
        Tap.on(screen.findViewById(R.id.input_password));
        profile.changePasswordInput.setText("baru123");
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        TestServer.until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(23, shadowOf(screen).getNextStartedActivity().getIntExtra("fragment", 0));
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("/api/v1.3/tabletregistration") && r.contains("\"password\":\"baru123\"")));
    }

    /** The avatar screen (176): a tapped template goes to the server as a PNG of its picture and becomes the first recent avatar under its id and the user's photo, and the screen closes with OK. */
    @Test
    public void aTappedAvatarTemplateIsUploadedAndKept() {
        server.answer("/api/v1.1/profilepicupdate", "{\"status\":\"1\",\"url\":\"http://127.0.0.1/foto.png\"}");
        MAPIRespAuthLogin student = SavingsBank.getUser();
        student.content.user_type = "Student";
        TempStorage.put("user", student);
        Tap.on(screen.findViewById(R.id.img_avatar));
        ActivityBlank avatar = Robolectric.buildActivity(id.mivinex.learningapp.base.ActivityTransparent.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(R.id.container_template_1, ((View) avatar.findViewById(R.id.btn_template_3).getParent()).getId());
        assertEquals(R.id.container_template_2, ((View) avatar.findViewById(R.id.btn_template_6).getParent()).getId());
        Tap.on(avatar.findViewById(R.id.btn_template_3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestServer.until(avatar::isFinishing);

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(avatar).getResultCode());
        assertTrue(SavingsBank.getUser().content.user_photo.startsWith("http://127.0.0.1/foto.png?r="));
        assertEquals("3", SavingsBank.getAvatars().get(0).id);
        assertFalse(SavingsBank.getAvatars().get(0).base64.isEmpty());
    }

    /** The student's active package is listed in place of the buy-package card; the history lists the waiting payments first, whose detail opens the payment (312), and the paid ones under their tab. */
    @Test
    public void theActivePackageAndThePaymentHistoryAreListed() {
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.list)).getAdapter().getItemCount());
        assertFalse(screen.findViewById(R.id.txt_buy_package).isShown());
        assertEquals(R.id.container_mypackages, ((View) screen.findViewById(R.id.list).getParent()).getId());
        Tap.on(screen.findViewById(R.id.txt_history_package));
        TestServer.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(193, next.getIntExtra("fragment", 0));

        ActivityBlank history = Robolectric.buildActivity(ActivityBlank.class, next).setup().get();
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.recycler)).getAdapter().getItemCount());
        server.answer("/api/mobile/ipg/transactiondetails", "{\"status\":\"1\",\"usertransaction\":{\"package_name\":\"Paket Soal\"},\"paymentmethod\":{\"payment_method\":\"bca\"}}")
                .answer("/api/mobile/ipg", "{\"status\":\"1\",\"code\":\"bca\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(history.findViewById(R.id.txt_detail_payment_history));
        TestServer.until(() -> shadowOf(history).peekNextStartedActivity() != null);
        assertEquals(312, shadowOf(history).getNextStartedActivity().getIntExtra("fragment", 0));
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("/api/mobile/ipg/transactiondetails") && r.contains("ORD-1")));
        Tap.on(history.findViewById(R.id.txt_done_payment));
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.recyclerDone)).getAdapter().getItemCount());
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("/api/mobile/ipg/transactionhistory")));
    }

    /** The profile tab shows the profile fields, the account tab the password; closing the account, offered on the account tab only: the dialog's details open 1107, its confirm opens the password check (1108), whose success opens 1109, which ends the session and returns to the launcher, which opens the login. */
    @Test
    public void aClosedAccountIsCheckedByPasswordAndSignedOut() {
        Tap.on(screen.findViewById(R.id.btn_profile));
        assertFalse(screen.findViewById(R.id.btn_delete_account).isShown() || screen.findViewById(R.id.input_password).isShown());
        assertTrue(screen.findViewById(R.id.input_name).isShown());
        Tap.on(screen.findViewById(R.id.btn_account));
        assertTrue(screen.findViewById(R.id.btn_delete_account).isShown() && screen.findViewById(R.id.input_password).isShown());
        assertFalse(screen.findViewById(R.id.input_name).isShown());
        // The dialog's details open the deletion's details (1107).
        Tap.on(screen.findViewById(R.id.btn_delete_account));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.detail_info));
        assertEquals(1107, shadowOf(screen).getNextStartedActivity().getIntExtra("fragment", 0));
        Tap.on(screen.findViewById(R.id.btn_delete_account));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_detail));
        ActivityBlank verify = Robolectric.buildActivity(ActivityBlank.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(1108, verify.getIntent().getIntExtra("fragment", 0));
        ((EditText) verify.findViewById(R.id.input_password)).setText("rahasia");
        Tap.on(verify.findViewById(R.id.btn_verify));
        TestServer.until(() -> shadowOf(verify).peekNextStartedActivity() != null);

        ActivityBlank finish = Robolectric.buildActivity(ActivityBlank.class, shadowOf(verify).getNextStartedActivity()).setup().get();
        assertEquals(1109, finish.getIntent().getIntExtra("fragment", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent launcher = shadowOf(finish).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), launcher.getComponent().getClassName());
        assertNull(SavingsBank.getUser());
        // The launcher now opens the login screen.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        assertEquals(ActivityLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
