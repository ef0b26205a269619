package api;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import storage.TempStorage;

/** Test support: plays the server on loopback (ApiRequests.server points at it), opens screens as AppUtils.startBlank does. */
public class TestServer implements AutoCloseable {
    private final HttpServer server;
    private final String realServer;
    /** "path body" of each request received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        realServer = ApiRequests.server;
        ApiRequests.server = "http://127.0.0.1:" + server.getAddress().getPort();
        TempStorage.init(RuntimeEnvironment.getApplication());
    }

    public TestServer answer(String path, String json) {
        return answer(path, 200, json);
    }

    /** Answers every request under the path with the HTTP code and body. */
    public TestServer answer(String path, int code, String json) {
        return answer(path, code, request -> json);
    }

    /** Answers every request under the path with the HTTP code and the body made from the request's body. */
    public TestServer answer(String path, int code, Function<String, String> reply) {
        server.createContext(path, ex -> {
            String request;
            try (InputStream in = ex.getRequestBody()) {
                request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            received.add(ex.getRequestURI().getPath() + " " + request);
            byte[] body = reply.apply(request).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        return this;
    }

    public static ActivityBlank open(int id, Object payload) {
        return openController(id, payload).get();
    }

    /** Stores the payload and sets up screen id on it, as open does; the controller can pause, resume or rebuild it. */
    public static ActivityController<ActivityBlank> openController(int id, Object payload) {
        SavingsBank.saveParcelById(id, payload);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", id).putExtra("object", id);
        return Robolectric.buildActivity(ActivityBlank.class, intent).setup();
    }

    /** Runs the main looper until the condition holds (ten seconds at most). */
    public static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        ApiRequests.server = realServer;
        server.stop(0);
        // Requests still out fail now; their answers land in this test, not in the next one's start.
        for (int quiet = 0; quiet < 5; quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
