/*
 * Opens a PDF from a file by giving PdfiumCore a read-only descriptor for it, together with the
 * given password.
 */
package pdf.source;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

/**
 * Loads documents from File objects
 */
public class FileDocumentSource implements PdfDocumentOpener {

    public final File file;

    public FileDocumentSource(File file) {
        this.file = file;
    }

    @Override
    public PdfDocument open(Context context, PdfiumCore core, String password) throws IOException {
        // ParcelFileDescriptor.open throws FileNotFoundException, which is an IOException, when
        // the file cannot be opened.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        return core.newDocument(descriptor, password);
    }
}
