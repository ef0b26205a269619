package core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import downloader.Error;
import downloader.Progress;
import downloader.Result2;
import downloader.Status;
import httpclient.HttpClient;
import request.DownloadRequest;

/**
 * Runs one download: resumes from the partial file when the server answers 206, starts over on
 * 200, and stops between blocks when the request is paused or cancelled.
 */
class DownloadTask implements Runnable {
    private final DownloadRequestQueue queue;
    private final DownloadRequest request;

    DownloadTask(DownloadRequestQueue queue, DownloadRequest request) {
        this.queue = queue;
        this.request = request;
    }

    @Override
    public void run() {
        synchronized (request) {
            if (request.getStatus() != Status.QUEUED) {
                if (request.getStatus() == Status.PAUSED) {
                    request.deliverPauseEvent();
                }
                return;
            }
            request.setStatus(Status.RUNNING);
        }
        request.deliverStartEvent();
        Result2 result = download();
        if (result.isCancelled()) {
            request.getTempFile().delete();
        } else if (result.isPaused()) {
            request.deliverPauseEvent();
        } else if (result.getError() != null) {
            request.setStatus(Status.FAILED);
            queue.finish(request);
            request.deliverError(result.getError());
        } else if (result.isCompleted()) {
            request.setStatus(Status.COMPLETED);
            queue.finish(request);
            request.deliverSuccess();
        }
    }

    private Result2 download() {
        Result2 result = new Result2();
        HttpClient client = ConfigHolder.getInstance().getConfig().getHttpClient().clone();
        File temp = request.getTempFile();
        request.setDownloadedBytes(temp.exists() ? temp.length() : 0);
        try {
            client.connect(request);
            int code = client.getResponseCode();
            if (code >= 400) {
                Error error = new Error();
                error.setStatusCode(code);
                error.setMessage("HTTP " + code);
                error.setHeaders(client.getHeaderFields());
                result.setError(error);
                return result;
            }
            boolean append = code == 206;
            long downloaded = append ? request.getDownloadedBytes() : 0;
            long length = client.getContentLength();
            long total = length < 0 ? -1 : downloaded + length;
            temp.getParentFile().mkdirs();
            try (InputStream in = client.getInputStream();
                 OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (stopped(result)) {
                        return result;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    request.setDownloadedBytes(downloaded);
                    request.deliverProgress(new Progress(downloaded, total));
                }
            }
            if (stopped(result)) {
                return result;
            }
            File file = request.getFile();
            file.delete();
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
            result.setCompleted(true);
        } catch (IOException | RuntimeException e) {
            Error error = new Error();
            error.setException(e);
            error.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
            result.setError(error);
        } finally {
            client.close();
        }
        return result;
    }

    private boolean stopped(Result2 result) {
        Status status = request.getStatus();
        result.setCancelled(status == Status.CANCELLED);
        result.setPaused(status == Status.PAUSED);
        return result.isCancelled() || result.isPaused();
    }
}
