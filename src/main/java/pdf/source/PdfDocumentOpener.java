package pdf.source;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

/**
 * Loads a document from a given source
 */
public interface PdfDocumentOpener {
    /**
     * Opens the document through the given core and hands it the password as given.
     */
    PdfDocument open(Context context, PdfiumCore core, String password) throws IOException;
}
