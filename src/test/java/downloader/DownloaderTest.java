package downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] body = new byte[50000];
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/paper.pdf", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, from, body.length - from);
            }
        });
        server.createContext("/slow.pdf", ex -> {
            // the first 20,000 bytes, then the rest once the test releases it
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, 0, 20000);
                out.flush();
                release.await(5, TimeUnit.SECONDS);
                out.write(body, 20000, body.length - 20000);
            } catch (InterruptedException | java.io.IOException e) {
                // the client went away
            }
        });
        server.createContext("/missing.pdf", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the request and returns "done" or the error message, once a listener has been told. */
    private String download(String path, File dir, AtomicReference<Progress> last) throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        Downloader.newRequest(base + path, dir.getPath(), "paper.pdf").build()
                .setOnProgressListener(last::set)
                .start(new DownloadListener() {
                    @Override public void onDownloadComplete() { outcome.set("done"); }
                    @Override public void onError(Error error) { outcome.set(error.getMessage()); }
                });
        idleUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void downloadsTheFileWithProgress() throws Exception {
        File dir = new File(tmp.getRoot(), "Download");
        AtomicReference<Progress> last = new AtomicReference<>();
        assertEquals("done", download("/paper.pdf", dir, last));
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "paper.pdf").toPath()));
        assertFalse(new File(dir, "paper.pdf.temp").exists());
        assertEquals(body.length, last.get().currentBytes);
        assertEquals(body.length, last.get().totalBytes);
    }

    @Test
    public void resumesFromThePartialFile() throws Exception {
        File dir = tmp.getRoot();
        Files.write(new File(dir, "paper.pdf.temp").toPath(), Arrays.copyOf(body, 20000));
        assertEquals("done", download("/paper.pdf", dir, new AtomicReference<>()));
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "paper.pdf").toPath()));
    }

    @Test
    public void pausesAndResumesWhereItStopped() throws Exception {
        File dir = tmp.getRoot();
        AtomicReference<Progress> last = new AtomicReference<>();
        AtomicBoolean paused = new AtomicBoolean(), done = new AtomicBoolean();
        int id = Downloader.newRequest(base + "/slow.pdf", dir.getPath(), "paper.pdf").build()
                .setOnProgressListener(last::set)
                .setOnPauseListener(() -> paused.set(true))
                .start(new DownloadListener() {
                    @Override public void onDownloadComplete() { done.set(true); }
                    @Override public void onError(Error error) { }
                });
        idleUntil(() -> last.get() != null && last.get().currentBytes >= 20000);
        Downloader.pause(id);
        release.countDown();
        idleUntil(paused::get);

        assertEquals(Status.PAUSED, Downloader.getStatus(id));
        assertFalse(new File(dir, "paper.pdf").exists());
        Downloader.resume(id);
        idleUntil(done::get);
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "paper.pdf").toPath()));
    }

    @Test
    public void reportsAnHttpErrorAndWritesNothing() throws Exception {
        File dir = tmp.getRoot();
        String outcome = download("/missing.pdf", dir, new AtomicReference<>());
        assertEquals("HTTP 404", outcome);
        assertFalse(new File(dir, "paper.pdf").exists());
    }
}
