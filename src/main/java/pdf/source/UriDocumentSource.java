/*
 * Opens a PDF behind a URI. It asks the context's ContentResolver for a descriptor in read mode
 * and passes it, with the password, to PdfiumCore.
 */
package pdf.source;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

/**
 * Loads documents from URIs
 */
public class UriDocumentSource implements PdfDocumentOpener {

    public final Uri uri;

    public UriDocumentSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public PdfDocument open(Context context, PdfiumCore core, String password) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        // Mode "r" asks for read-only access; openFileDescriptor throws FileNotFoundException when
        // no file can be opened for the URI.
        ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "r");
        return core.newDocument(pfd, password);
    }
}
