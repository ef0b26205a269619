package payment.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.TestServer;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelExpectationPackageBuyConfirm;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.TempStorage;

import testing.Tap;

/** Screen 197, the coin top-up the home opens. */
@RunWith(RobolectricTestRunner.class)
public class TopUpCoinFragmentTest {
    private TestServer server;
    private volatile int inquiries;

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/api/front/auth", 200, request -> request.isEmpty() ? "{\"key\":\"k1\"}" : "{\"token\":\"tanya-1\"}")
                // The first count asked has a promo, the next ones none.
                .answer("/api/front/coin/inquiry", 200, request -> "{\"data\":{\"id\":3,\"coin\":10,\"title\":\"10 Koin\",\"amount\":20000,\"price_original\":20000,\"price_discount\":0"
                        + (inquiries++ == 0 ? ",\"promo\":\"Hemat 10%\"}}" : "}}"))
                .answer("/api/front/coin", "{\"data\":{\"coin\":[{\"code\":\"kp\",\"coin\":12}]}}");
        TempStorage.put("user", new Gson().fromJson("{\"content\":{\"user_id\":\"5\"}}", MAPIRespAuthLogin.class));
    }

    @After
    public void stop() {
        server.close();
    }

    /** The coin service signs the user in, shows the coins held and the price and promo of the count asked; Buy opens the coin checkout (195). */
    @Test
    public void coinsAreCountedPricedAndTakenToTheCheckout() {
        ActivityBlank screen = TestServer.open(197, 10);
        TestServer.until(() -> "12".contentEquals(((TextView) screen.findViewById(R.id.tv_my_coin)).getText())
                && screen.findViewById(R.id.btn_next).isEnabled());

        assertEquals("tanya-1", SavingsBank.getTanyaToken());
        assertEquals("10", ((TextView) screen.findViewById(R.id.et_total_coin)).getText().toString());
        TextView discount = screen.findViewById(R.id.tv_discount_coin);
        assertEquals("Hemat 10%", discount.getText().toString());
        assertTrue(discount.isShown());
        // One more coin has no promo: its discount goes.
        Tap.on(screen.findViewById(R.id.btn_plus));
        TestServer.until(() -> inquiries == 2 && screen.findViewById(R.id.btn_next).isEnabled());
        assertFalse(discount.isShown());
        // The keyboard, shrinking the screen, hides the price and Buy until it goes.
        View blank = screen.findViewById(R.id.activity_blank_view);
        blank.getLayoutParams().height = blank.getHeight() - 400;
        blank.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.findViewById(R.id.tv_coin_price).isShown() || screen.findViewById(R.id.btn_next).isShown());
        blank.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        blank.requestLayout();
        Tap.on(screen.findViewById(R.id.btn_next));
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        assertEquals(195, checkout.getIntExtra("fragment", 0));
        assertEquals(3, SavingsBank.loadParcelById(195, ModelExpectationPackageBuyConfirm.class).coinPackage.id);
    }
}
