package camera.preview;

import scanner.Preview;

/**
 * Receives preview frames or preview errors.
 */
public interface PreviewCallback {
    /**
     * Each preview request is answered through one of these two callbacks.
     */
    public void onPreview(Preview preview);
    public void onPreviewError(Exception e);
}
