package downloader;

/**
 * Callback invoked when a download is cancelled.
 */
public interface OnCancelListener {
    void onCancel();
}
