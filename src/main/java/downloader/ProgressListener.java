/*
 * Callback contract that is handed a Progress object.
 */
package downloader;

public interface ProgressListener {
    void onProgress(Progress progress);
}
