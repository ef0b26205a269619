package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    private HttpServer server;
    private RequestQueue queue;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the JSON body it was sent.
        server.createContext("/school_lms/public/api/v1.0/indoadvance", ex -> {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ApiRequests.server = "http://127.0.0.1:" + server.getAddress().getPort();
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        queue.stop();
        server.stop(0);
    }

    /** Posts {status} to an .example host and returns what the callback was told. */
    private String post(String status, boolean ignoreStatus) throws Exception {
        AtomicReference<String> told = new AtomicReference<>();
        HashMap<String, String> body = new HashMap<>();
        body.put("status", status);
        queue.add(ApiRequests.postJsonWithServer(RuntimeEnvironment.getApplication(),
                "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", body,
                ModelAPIResp.Success.class, new ApiRequests.ApiCallback<ModelAPIResp.Success>() {
                    @Override public void onSuccess(ModelAPIResp.Success response) { told.set("success " + response.status); }
                    @Override public void onFailure2(String message, String detail) { told.set("failure " + detail + " " + message); }
                    @Override public boolean shouldIgnoreStatus() { return ignoreStatus; }
                }));
        long deadline = System.currentTimeMillis() + 10000;
        while (told.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return told.get();
    }

    @Test
    public void exampleHostsReachTheServerAndOnlyStatusOneSucceeds() throws Exception {
        assertEquals("success 1", post("1", false));
        assertEquals("failure -1 {\"status\":\"-1\"}", post("-1", false));
        assertEquals("success -1", post("-1", true));
    }

    /** A request sent with no callback (as AppUtils.postUserLogStatus sends) has nobody to tell of its failure. */
    @Test
    public void aFailureWithoutCallbackReachesNobody() throws Exception {
        AtomicBoolean finished = new AtomicBoolean();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.set(true);
        });
        queue.add(ApiRequests.postJsonDefault(RuntimeEnvironment.getApplication(), "/api/v1.0/unanswered", new HashMap<>(),
                ModelAPIResp.Success.class, null));
        long deadline = System.currentTimeMillis() + 10000;
        while (!finished.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(finished.get());
    }
}
