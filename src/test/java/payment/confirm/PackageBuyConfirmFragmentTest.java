package payment.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import api.TestServer;

import com.google.gson.Gson;

import app.packages.PaymentMethodFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelCoinPackage;
import id.mivinex.learningapp.model.ModelExpectationPackageBuyConfirm;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIReqPaymentTransactionOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import storage.TempStorage;

import testing.Tap;

/** Screen 195, the coin checkout the top-up opens. */
@RunWith(RobolectricTestRunner.class)
public class PackageBuyConfirmFragmentTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/api/mobile/ipg/request", "{\"status\":\"1\",\"message\":\"\"}")
                .answer("/api/mobile/ipg", "{\"available\":[{\"category_code\":\"transfer\",\"detail\":"
                        + "[{\"category_code\":\"transfer\",\"vendor\":\"bca\",\"code\":\"BCA\",\"description\":\"BCA Virtual Account\"}]},"
                        + "{\"category_code\":\"card\",\"detail\":[]},{\"category_code\":\"ewallet\",\"detail\":[]},{\"category_code\":\"retail\",\"detail\":[]},"
                        + "{\"category_code\":\"loan\",\"detail\":[]},{\"category_code\":\"internet\",\"detail\":[]}]}")
                .answer("/api/front/coin/topup", "{\"data\":{\"order_id\":\"COIN-1\"}}");
        TempStorage.put("user", new Gson().fromJson("{\"content\":{\"user_id\":\"5\",\"firstName\":\"Budi\",\"mobile\":\"8123456789\",\"email\":\"budi@contoh.id\"}}", MAPIRespAuthLogin.class));
    }

    @After
    public void stop() {
        server.close();
    }

    private static ActivityController<ActivityBlank> openCheckout() {
        ModelCoinPackage coins = new ModelCoinPackage(3, "10 Koin", 10, 20000L, "2030-01-01", 20000L, 0L);
        return TestServer.openController(195, new ModelExpectationPackageBuyConfirm(coins, new MAPIReqPaymentTransactionOrder(0L, 20000L, "3", "10 Koin", "", "")));
    }

    /** The method picked in the list (310) comes back to the coin checkout, which orders the coins and shows the unpaid payment (312), without a package's subjects. */
    @Test
    public void coinsAreOrderedWithThePickedMethod() {
        ActivityController<ActivityBlank> controller = openCheckout();
        ActivityBlank checkout = controller.get();
        Tap.on(checkout.findViewById(R.id.linear_payment_method));
        TestServer.until(() -> shadowOf(checkout).peekNextStartedActivity() != null);

        Intent pick = shadowOf(checkout).getNextStartedActivity();
        ActivityBlank methods = Robolectric.buildActivity(ActivityBlank.class, pick).setup().get();
        Tap.on(((PaymentMethodFragment) methods.getShownFragment()).transferRecycler.getChildAt(0).findViewById(R.id.linear_vendor));
        assertEquals(Activity.RESULT_OK, shadowOf(methods).getResultCode());
        shadowOf(checkout).receiveResult(pick, Activity.RESULT_OK, new Intent());
        controller.pause().resume();
        Tap.on(checkout.findViewById(R.id.btn_next));
        TestServer.until(() -> shadowOf(checkout).peekNextStartedActivity() != null);

        Intent details = shadowOf(checkout).getNextStartedActivity();
        assertEquals(312, details.getIntExtra("fragment", 0));
        // Coins have no subjects: the details (312) hide the package's subject block.
        assertFalse(Robolectric.buildActivity(ActivityBlank.class, details).setup().get().findViewById(R.id.txt_subject_list).isShown());
        String request = server.received.stream().filter(r -> r.startsWith("/api/mobile/ipg/request ")).findFirst().get();
        assertTrue(request.contains("COIN-1") && request.contains("BCA"));
    }

    /** A coupon (27) that pays the whole order leaves nothing to pay, and the checkout no longer offers a payment method. */
    @Test
    public void aCouponForTheWholeOrderHidesThePaymentMethod() {
        ActivityController<ActivityBlank> controller = openCheckout();
        ActivityBlank checkout = controller.get();
        assertTrue(checkout.findViewById(R.id.txt_payment_method).isShown());
        Tap.on(checkout.findViewById(R.id.linear_use_coupon));
        Intent coupon = shadowOf(checkout).getNextStartedActivity();
        assertEquals(27, coupon.getIntExtra("fragment", 0));
        shadowOf(checkout).receiveResult(coupon, Activity.RESULT_OK, new Intent().putExtra("object",
                "{\"code\":\"GRATIS\",\"coupon_id\":4,\"coupon_type\":\"percent\",\"coupon_amount\":100,\"minimum_cart_value\":\"0\"}"));
        controller.pause().resume();

        assertFalse(checkout.findViewById(R.id.txt_payment_method).isShown());
    }
}
