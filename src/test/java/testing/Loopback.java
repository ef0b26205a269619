package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import api.ApiRequests;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.Savings$Bank;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespServerUrlCDN;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import storage.TempStorage;

/** Test support: a loopback server that api.ApiRequests.server points at, a stored student, and the screen host. */
public final class Loopback implements AutoCloseable {
    private final HttpServer server;
    private final String realServer;
    /** "path body" of every request received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public Loopback() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        realServer = ApiRequests.server;
        ApiRequests.server = "http://127.0.0.1:" + server.getAddress().getPort();
        TempStorage.init(RuntimeEnvironment.getApplication());
        // The answer sounds play through MediaPlayer: Robolectric's plays any source for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MAPIRespAuthLogin user = new MAPIRespAuthLogin();
        user.content = new MAPIRespAuthLogin.Content();
        user.content.user_id = "101";
        user.content.user_type = "Student";
        user.content.classId = "7";
        user.content.class_name = "7";
        user.content.customBoardId = "3";
        TempStorage.put("user", user);
        // What the launcher stores: the web and image base is the server.
        MAPIRespServerUrlCDN cdn = new MAPIRespServerUrlCDN();
        cdn.serverName = ApiRequests.server;
        Savings$Bank.setServerUrlCdn(cdn);
    }

    /** Answers every request under the path with the JSON. */
    public Loopback answer(String path, String json) {
        return answer(path, request -> json);
    }

    /** Answers each request under the path with the JSON made from its body. */
    public Loopback answer(String path, Function<String, String> byBody) {
        server.createContext(path, ex -> {
            String request;
            try (InputStream in = ex.getRequestBody()) {
                request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            received.add(ex.getRequestURI().getPath() + " " + request);
            byte[] body = byBody.apply(request).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        return this;
    }

    /** Opens the screen id in ActivityBlank as AppUtils.startBlank does. */
    public static ActivityBlank open(int id, Object payload) {
        Savings$Bank.saveParcelById(id, payload);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", id).putExtra("object", id);
        return Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    public static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        ApiRequests.server = realServer;
        server.stop(0);
    }
}
