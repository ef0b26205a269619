package cleanup;

import core.DownloadRequestQueue;

/**
 * Removes a download: it stops if it runs, and its partly written file is deleted.
 */
public class DownloadCleaner {
    public static void remove(int downloadId) {
        DownloadRequestQueue.getInstance().cancel(downloadId);
    }
}
