package payment.confirm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import api.TestServer;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.Savings$Bank;
import id.mivinex.learningapp.model.ModelExpectationPackageBuyConfirm;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.TempStorage;

/** Screen 197, the coin top-up the home opens. */
@RunWith(RobolectricTestRunner.class)
public class TopUpCoinFragmentTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/api/front/auth", 200, request -> request.isEmpty() ? "{\"key\":\"k1\"}" : "{\"token\":\"tanya-1\"}")
                .answer("/api/front/coin/inquiry", "{\"data\":{\"id\":3,\"coin\":10,\"title\":\"10 Koin\",\"amount\":20000,\"price_original\":20000,\"price_discount\":0}}")
                .answer("/api/front/coin", "{\"data\":{\"coin\":[{\"code\":\"kp\",\"coin\":12}]}}");
        TempStorage.put("user", new Gson().fromJson("{\"content\":{\"user_id\":\"5\"}}", MAPIRespAuthLogin.class));
    }

    @After
    public void stop() {
        server.close();
    }

    /** The coin service signs the user in, shows the coins held and the price of the count asked; Buy opens the coin checkout (195). */
    @Test
    public void coinsAreCountedPricedAndTakenToTheCheckout() {
        ActivityBlank screen = TestServer.open(197, 10);
        TestServer.until(() -> "12".contentEquals(((TextView) screen.findViewById(R.id.tv_my_coin)).getText())
                && screen.findViewById(R.id.btn_next).isEnabled());

        assertEquals("tanya-1", Savings$Bank.getTanyaToken());
        assertEquals("10", ((TextView) screen.findViewById(R.id.et_total_coin)).getText().toString());
        screen.findViewById(R.id.btn_next).performClick();
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        assertEquals(195, checkout.getIntExtra("fragment", 0));
        assertEquals(3, Savings$Bank.loadParcelById(195, ModelExpectationPackageBuyConfirm.class).coinPackage.id);
    }
}
