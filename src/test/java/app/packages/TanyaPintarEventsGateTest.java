package app.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaPintarEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;

/** Screen 315, the home's promo-coupon entry: the user's events open the coupons (171) when they hold any, else the gate closes. */
@RunWith(RobolectricTestRunner.class)
public class TanyaPintarEventsGateTest {

    @Test
    public void couponsOpenAndNoneCloses() throws Exception {
        try (Loopback server = new Loopback()) {
            server.answer("/api/mobile/tp/events", "{\"status\":\"1\",\"promo_coupons\":[{}]}");
            ActivityBlank host = Loopback.open(315, null);
            Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
            Intent coupons = shadowOf(host).getNextStartedActivity();
            assertEquals(171, coupons.getIntExtra("fragment", 0));
            assertEquals(1, SavingsBank.loadParcelById(171, MAPIRespTanyaPintarEvents.class).promo_coupons.size());
        }
        try (Loopback server = new Loopback()) {
            server.answer("/api/mobile/tp/events", "{\"status\":\"1\",\"promo_coupons\":[]}");
            ActivityBlank host = Loopback.open(315, null);
            Loopback.until(host::isFinishing);
            assertTrue(host.isFinishing());
            assertNull(shadowOf(host).getNextStartedActivity());
        }
    }
}
