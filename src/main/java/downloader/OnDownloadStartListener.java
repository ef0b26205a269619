package downloader;

/**
 * Callback invoked when a download starts or resumes.
 */
public interface OnDownloadStartListener {
    void onDownloadStart();
}
