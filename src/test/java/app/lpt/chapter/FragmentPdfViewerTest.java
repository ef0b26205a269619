package app.lpt.chapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import app.content.DownloadController;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.ApplicationMain;
import id.mivinex.learningapp.model.ModelLayoutPDF;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Loopback;

/** Screen 501, an LPT e-book: the PDF is downloaded into the cache and handed to the viewer; a fourth download at once is refused. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPdfViewerTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/ebook/bab1.pdf", "%PDF-1.4 bab");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.close();
    }

    private static ModelLayoutPDF book() {
        return new ModelLayoutPDF(api.ApiRequests.server + "/ebook/bab1.pdf", "ebook", "12", null);
    }

    @Test
    public void theBookIsDownloadedAndShown() throws Exception {
        FragmentPdfViewer viewer = (FragmentPdfViewer) Loopback.open(501, book()).getShownFragment();
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "ebook/ebook.12.pdf");
        Loopback.until(() -> viewer.pdfView.getVisibility() == View.VISIBLE);
        assertArrayEquals("%PDF-1.4 bab".getBytes(), Files.readAllBytes(file.toPath()));
        assertEquals(file.getPath(), viewer.downloadTask.file.getPath());
    }

    @Test
    public void aFailedDownloadStartsAgainWhenTheBookIsOpenedAgain() {
        ModelLayoutPDF book = new ModelLayoutPDF(api.ApiRequests.server + "/later/bab2.pdf", "ebook", "13", null);
        Loopback.open(501, book);
        Loopback.until(() -> "Load Ebook gagal".equals(ShadowToast.getTextOfLatestToast()));
        server.answer("/later/bab2.pdf", "%PDF-1.4 bab");
        FragmentPdfViewer viewer = (FragmentPdfViewer) Loopback.open(501, book).getShownFragment();
        Loopback.until(() -> viewer.pdfView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, viewer.pdfView.getVisibility());
    }

    @Test
    public void aBookSentWithoutALengthShowsNoPercentage() throws Exception {
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("%PDF-1.4 bab".getBytes());
            ex.close();
        });
        chunked.start();
        String url = "http://" + chunked.getAddress().getHostString() + ":" + chunked.getAddress().getPort() + "/bab3.pdf";
        FragmentPdfViewer viewer = (FragmentPdfViewer) Loopback.open(501, new ModelLayoutPDF(url, "ebook", "14", null)).getShownFragment();
        Loopback.until(() -> viewer.pdfView.getVisibility() == View.VISIBLE);
        chunked.stop(0);
        assertEquals("", viewer.percentText.getText().toString());
    }

    @Test
    public void aFourthDownloadAtOnceIsRefused() {
        ApplicationMain app = (ApplicationMain) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            app.items.add(new DownloadController(new File(app.getExternalCacheDir(), "ebook/other" + i + ".pdf")));
        }
        ActivityBlank host = Loopback.open(501, book());
        Loopback.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString().contains("3 file"));
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void aDeniedPermissionIsNotAskedForAgainOnResume() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ActivityBlank> screen = Loopback.openController(501, book());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // The prompt, denied, hands the screen back to resume.
        screen.pause().resume();
        assertSame(asked, shadowOf(screen.get()).getLastRequestedPermission());
    }
}
