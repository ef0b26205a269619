/*
 * Callbacks for a download's completion, errors and progress updates.
 */
package app.content;

import downloader.Progress;

import downloader.DownloadError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(DownloadError error);

    void onProgress(Progress progress);
}
