package camera.preview;

import com.journeyapps.barcodescanner.SourceData;

/**
 * Receives preview frames or preview errors.
 */
public interface PreviewCallback {
    /**
     * Each preview request is answered through one of these two callbacks.
     */
    public void onPreview(SourceData preview);
    public void onPreviewError(Exception e);
}
