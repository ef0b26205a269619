package app.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import api.TestServer;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutCoupon;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespCoupon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import storage.TempStorage;

import testing.Tap;

/** Screen 27, the promo codes the buy-confirm opens for a result. */
@RunWith(RobolectricTestRunner.class)
public class CodePromoFragmentTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/api/v1.0/applyvouchercode", "{\"status\":\"1\",\"coupon_id\":4,\"coupon_type\":\"percent\",\"coupon_amount\":20}")
                .answer("/api/kp/promo/coupon", "{\"status\":\"1\",\"html\":\"<b>Promo aktif</b>\"}")
                .answer("/api/mobile/tp/promo/coupons", "{\"status\":\"1\",\"coupons\":[]}");
        TempStorage.put("user", new Gson().fromJson("{\"content\":{\"user_id\":\"5\",\"classId\":\"7\"}}", MAPIRespAuthLogin.class));
    }

    @After
    public void stop() {
        server.close();
    }

    /** An accepted code is listed with its discount and the server's notice, and tapping its row hands it back to the caller. */
    @Test
    public void anAcceptedCodeIsHandedBack() {
        ActivityBlank screen = TestServer.open(27, new ModelLayoutCoupon("9", 150000));
        TestServer.until(() -> !screen.getShownFragment().loading);
        ((EditText) screen.findViewById(R.id.input_promo)).setText("HEMAT20");
        Tap.on(screen.findViewById(R.id.btn_redeem));
        RecyclerView list = screen.findViewById(R.id.list);
        TestServer.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The server's notice about the code closes on a tap.
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.container));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Tap.on(list.getChildAt(0));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        MAPIRespCoupon coupon = new Gson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("object"), MAPIRespCoupon.class);
        assertEquals("HEMAT20", coupon.code);
        assertEquals(20, coupon.coupon_amount);
    }
}
