package app.api;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import api.ApiRequests;
import api.TestServer;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Tap;

/** HTTP errors of every request a screen sends, as ApiRequests hands them to ApiRequestHelper. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestHelperTest {
    private TestServer server;
    private ActivityBase screen;

    @Before
    public void serve() throws Exception {
        server = new TestServer();
        screen = Robolectric.buildActivity(ActivityBase.class).setup().get();
    }

    @After
    public void stop() {
        server.close();
    }

    /** Sends a request answered with the code and body; confirms the dialog shown, if any, and returns what the caller was told. */
    private String failWith(int code, String body) {
        server.answer("/api/e" + code, code, body);
        Dialog before = ShadowDialog.getLatestDialog();
        AtomicReference<String> told = new AtomicReference<>();
        screen.sendRequestInternal(getClass(), ApiRequests.postJsonDefault(screen, "/api/e" + code, "{}", ModelAPIResp.Success.class,
                new ApiRequests.ResultCallback2<ModelAPIResp.Success>() {
                    @Override public void onSuccess(ModelAPIResp.Success response) { told.set("success"); }
                    @Override public void onFailure2(String message, String detail) { told.set(message); }
                }));
        TestServer.until(() -> told.get() != null || ShadowDialog.getLatestDialog() != before);
        if (told.get() == null) {
            Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        }
        return told.get();
    }

    @Test
    public void httpErrorsReachTheCallerInTheAppsWords() {
        assertEquals("Anda harus login terlebih dahulu", failWith(401, "{}"));
        assertEquals("Data belum lengkap", failWith(422, "{\"message\":\"Data belum lengkap\"}"));
        assertEquals("Kode kesalahan 500", failWith(500, "{}"));
        assertEquals("", failWith(610, "{}"));
    }
}
