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

    /** Runs the request and returns "done" or the error message, once a listener has been told. */
    private String download(String path, File dir, AtomicReference<Progress> last) throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        Downloader.newRequest(base + path, dir.getPath(), "paper.pdf").build()
                .setOnProgressListener(last::set)
                .start(new DownloadListener() {
                    @Override public void onDownloadComplete() { outcome.set("done"); }
                    @Override public void onError(Error error) { outcome.set(error.getMessage()); }
                });
        long deadline = System.currentTimeMillis() + 10000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
    public void reportsAnHttpErrorAndWritesNothing() throws Exception {
        File dir = tmp.getRoot();
        String outcome = download("/missing.pdf", dir, new AtomicReference<>());
        assertEquals("HTTP 404", outcome);
        assertFalse(new File(dir, "paper.pdf").exists());
    }
}
