/*
 * Callback contract for a download that ends either in completion or with an Error.
 */
package downloader;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
