package voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import api.TestServer;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import storage.TempStorage;

import testing.Tap;

/** Screen 7, the voucher code, and its result 10. */
@RunWith(RobolectricTestRunner.class)
public class VoucherFragmentTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/api/v1.0/applyvouchercode", 200, request -> request.contains("INVALID") ? "{\"status\":\"0\",\"message\":\"Kode voucher tidak valid\"}"
                        : request.contains("EXPIRED") ? "{\"status\":\"0\",\"message\":\"Kode voucher sudah kadaluarsa\"}"
                        : "{\"status\":\"1\",\"coupon_id\":\"9\",\"Voucher_type\":" + (request.contains("SOAL") ? 1 : 0) + ",\"subjects\":{\"validity\":\"90\"}}")
                .answer("/api/v1.0/paymentprocess", "{\"status\":\"1\"}")
                .answer("/api/v1.0/userlogstatus", "{\"status\":\"1\"}");
        TempStorage.put("user", new Gson().fromJson("{\"content\":{\"user_id\":\"5\",\"classId\":\"497526\",\"class_name\":\"7\",\"customBoardId\":\"1\"}}", MAPIRespAuthLogin.class));
    }

    @After
    public void stop() {
        server.close();
    }

    /** A 16-character code shows what it gives; confirmed, it is applied and paid, and the success leads home. */
    @Test
    public void aVoucherIsRedeemedForItsPeriod() {
        ActivityBlank screen = TestServer.open(7, new Object());
        ((EditText) screen.findViewById(R.id.input_voucher)).setText("ABCD1234EFGH5678");
        Tap.on(screen.findViewById(R.id.btn_next));
        TestServer.until(() -> screen.getShownFragment() instanceof VoucherFragment2);

        assertEquals("3 Bulan", ((TextView) screen.findViewById(R.id.txt_month)).getText().toString());
        // A regular voucher for class 7: neither the Soal voucher's card nor the major (IPA/IPS), which only classes X to XII pick.
        assertFalse(screen.findViewById(R.id.txt_month_soal).isShown());
        assertFalse(screen.findViewById(R.id.btn_ipa).isShown() || screen.findViewById(R.id.btn_ips).isShown());
        assertEquals("ABCD 1234 EFGH 5678", ((TextView) screen.findViewById(R.id.txt_voucher)).getText().toString());
        ((VoucherFragment2) screen.getShownFragment()).setujubgt.setChecked(true);
        Tap.on(screen.findViewById(R.id.btn_next));
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_next) != null);
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_next));

        assertEquals(ActivityMainNew.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.received.get(2).startsWith("/api/v1.0/paymentprocess "));
        assertTrue(server.received.get(2).contains("ABCD1234EFGH5678"));
    }

    /** A Soal voucher shows its period on the Soal card, and the regular card, with its own period, is hidden. */
    @Test
    public void aSoalVoucherShowsTheSoalCard() {
        ActivityBlank screen = TestServer.open(7, new Object());
        ((EditText) screen.findViewById(R.id.input_voucher)).setText("SOAL000000000000");
        Tap.on(screen.findViewById(R.id.btn_next));
        TestServer.until(() -> screen.getShownFragment() instanceof VoucherFragment2);

        assertTrue(screen.findViewById(R.id.txt_month_soal).isShown());
        assertFalse(screen.findViewById(R.id.txt_month).isShown());
    }

    private String refusal(String code) {
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityBlank screen = TestServer.open(7, new Object());
        ((EditText) screen.findViewById(R.id.input_voucher)).setText(code);
        Tap.on(screen.findViewById(R.id.btn_next));
        TestServer.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.txt) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString();
    }

    /** The server's invalid and expired texts are told in the app's own words; a code not 16 long is not sent. */
    @Test
    public void refusedVouchersAreExplained() {
        assertEquals("Kode voucher yang kamu masukkan tidak valid. Periksa lagi kodenya.", refusal("INVALID000000000"));
        assertEquals("Kode voucher ini sudah kadaluarsa.", refusal("EXPIRED000000000"));
        assertEquals("Masukkan kode voucher dengan benar.", refusal("ABCD1234"));
        assertEquals(2, server.received.size());
    }

    /** The voucher list (12, from the home) shows the active packages under their header, then the expired ones. */
    @Test
    public void theVoucherListShowsActiveThenExpired() {
        RecyclerView rows = TestServer.open(12, null).findViewById(R.id.list);
        assertEquals(8, rows.getAdapter().getItemCount());
        assertEquals("Paket yang Masih Aktif", ((TextView) rows.getChildAt(0).findViewById(R.id.txt)).getText().toString());
    }
}
