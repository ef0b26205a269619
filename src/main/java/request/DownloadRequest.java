package request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Future;

import core.DownloadRequestQueue;
import downloader.DownloadListener;
import downloader.Error;
import downloader.OnCancelListener;
import downloader.OnDownloadStartListener;
import downloader.PauseListener;
import downloader.Progress;
import downloader.ProgressListener;
import downloader.Status;

/**
 * One download of url into dirPath/fileName. The file is written as fileName.temp and renamed when
 * complete. Every listener is called on the main thread.
 */
public class DownloadRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private int downloadId;
    private Status status = Status.UNKNOWN;
    private long downloadedBytes;
    private Future<?> future;

    private OnDownloadStartListener onStartListener;
    private PauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private ProgressListener onProgressListener;
    private DownloadListener downloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public DownloadRequest setOnStartListener(OnDownloadStartListener listener) {
        onStartListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(PauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(ProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Queues the download and returns its id.
     */
    public int start(DownloadListener listener) {
        downloadListener = listener;
        downloadId = DownloadRequestQueue.getInstance().addRequest(this);
        return downloadId;
    }

    public String getUrl() {
        return url;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public synchronized Status getStatus() {
        return status;
    }

    public synchronized void setStatus(Status status) {
        this.status = status;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public Future<?> getFuture() {
        return future;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public File getFile() {
        return new File(dirPath, fileName);
    }

    public File getTempFile() {
        return new File(dirPath, fileName + ".temp");
    }

    public void deliverStartEvent() {
        MAIN.post(() -> {
            if (onStartListener != null) onStartListener.onDownloadStart();
        });
    }

    public void deliverProgress(final Progress progress) {
        MAIN.post(() -> {
            if (onProgressListener != null) onProgressListener.onProgress(progress);
        });
    }

    public void deliverPauseEvent() {
        MAIN.post(() -> {
            if (onPauseListener != null) onPauseListener.onPause();
        });
    }

    public void deliverCancelEvent() {
        MAIN.post(() -> {
            if (onCancelListener != null) onCancelListener.onCancel();
        });
    }

    public void deliverSuccess() {
        MAIN.post(() -> {
            if (downloadListener != null) downloadListener.onDownloadComplete();
        });
    }

    public void deliverError(final Error error) {
        MAIN.post(() -> {
            if (downloadListener != null) downloadListener.onError(error);
        });
    }
}
