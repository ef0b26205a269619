package pdf.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDocumentSourceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Pdfium's parser is native; this core records what the source hands it. */
    static class RecordingCore extends PdfiumCore {
        byte[] head = new byte[5];
        String password;

        RecordingCore(Context context) {
            super(context);
        }

        @Override
        public PdfDocument newDocument(ParcelFileDescriptor fd, String password) {
            this.password = password;
            try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
                in.read(head);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return null;
        }
    }

    @Test
    public void fileAndUriSourcesHandTheDocumentToTheCore() throws Exception {
        File pdf = tmp.newFile("book.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());

        RecordingCore core = new RecordingCore(context);
        new FileDocumentSource(pdf).open(context, core, "secret");
        assertEquals("%PDF-", new String(core.head));
        assertSame("secret", core.password);

        RecordingCore uriCore = new RecordingCore(context);
        new UriDocumentSource(Uri.fromFile(pdf)).open(context, uriCore, null);
        assertEquals("%PDF-", new String(uriCore.head));
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingFileFailsBeforeTheCore() throws Exception {
        new FileDocumentSource(new File(tmp.getRoot(), "none.pdf")).open(context, null, null);
    }
}
