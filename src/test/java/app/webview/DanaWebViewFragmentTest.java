package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import api.TestServer;

import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

/** Screen 316, the payment page the card screen opens for a result. */
@RunWith(RobolectricTestRunner.class)
public class DanaWebViewFragmentTest {

    @Test
    public void thePagePassesOnlyOnceThePaymentCallbackIsReached() {
        TempStorage.init(RuntimeEnvironment.getApplication());
        ActivityBlank screen = TestServer.open(316, new ModelLayoutWebView("https://bank.example/3ds", 1, false, null));
        DanaWebViewFragment page = (DanaWebViewFragment) screen.getShownFragment();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();

        client.onPageFinished(page.webView, "https://bank.example/3ds/otp");
        assertFalse(screen.isFinishing());
        client.onPageFinished(page.webView, "https://bank.example/v2/token/rba/callback?order=ORD-1");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
