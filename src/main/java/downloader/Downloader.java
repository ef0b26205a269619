/*
 * Static entry point that forwards each call to shared singletons. initialize first stores the
 * context and config in the holder, then sets up the request queue. Pause, resume, cancel-all and
 * status calls go to that queue, and remove goes to the cleaner.
 */
package downloader;

import android.content.Context;

import cleanup.DownloadCleaner;
import core.ConfigHolder;
import core.DownloadRequestQueue;
import request.DownloadRequestBuilder;

public class Downloader {

    public static void cancelAll() {
        DownloadRequestQueue.getInstance().cancelAll();
    }


    public static void remove(int downloadId) {
        DownloadCleaner.remove(downloadId);
    }
    /**
     * Returns a builder for the given URL, directory and file name.
     */
    public static DownloadRequestBuilder newRequest(final String url, final String
            dirPath, final String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        return DownloadRequestQueue.getInstance().getStatus(downloadId);
    }

    public static void initialize(Context context, DownloadConfig config) {
        ConfigHolder.getInstance().init(context, config);
        DownloadRequestQueue.initialize();
    }

    public static void pause(int downloadId) {
        DownloadRequestQueue.getInstance().pause(downloadId);
    }
    public static void resume(int downloadId) {
        DownloadRequestQueue.getInstance().resume(downloadId);
    }
}
