package core;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import downloader.Status;
import request.DownloadRequest;

/**
 * The downloads in progress, by id, run on a small thread pool. A download leaves the queue when
 * it completes, fails or is cancelled.
 */
public class DownloadRequestQueue {
    private static DownloadRequestQueue instance;

    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static void initialize() {
        getInstance();
    }

    public static synchronized DownloadRequestQueue getInstance() {
        if (instance == null) {
            instance = new DownloadRequestQueue();
        }
        return instance;
    }

    public int addRequest(DownloadRequest request) {
        int id = sequence.incrementAndGet();
        request.setDownloadId(id);
        requests.put(id, request);
        submit(request);
        return id;
    }

    public Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    /**
     * A running or queued download stops after its current block; its partial file is kept for
     * resume.
     */
    public void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request == null) {
            return;
        }
        synchronized (request) {
            if (request.getStatus() == Status.RUNNING || request.getStatus() == Status.QUEUED) {
                request.setStatus(Status.PAUSED);
            }
        }
    }

    /**
     * A paused download goes on from the bytes it already has.
     */
    public void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request == null) {
            return;
        }
        synchronized (request) {
            if (request.getStatus() == Status.PAUSED) {
                submit(request);
            }
        }
    }

    public void cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request == null) {
            return;
        }
        Status before;
        synchronized (request) {
            before = request.getStatus();
            request.setStatus(Status.CANCELLED);
        }
        // A running task deletes its partial file itself when it sees the cancel.
        if (before != Status.RUNNING) {
            request.getTempFile().delete();
        }
        request.deliverCancelEvent();
    }

    public void cancelAll() {
        for (Integer id : new ArrayList<>(requests.keySet())) {
            cancel(id);
        }
    }

    void finish(DownloadRequest request) {
        requests.remove(request.getDownloadId());
    }

    private void submit(DownloadRequest request) {
        request.setStatus(Status.QUEUED);
        // An earlier run may still be writing the file: the new one waits on the pool, not on the
        // caller's thread, until it has ended.
        final Future<?> previous = request.getFuture();
        final DownloadTask task = new DownloadTask(this, request);
        request.setFuture(executor.submit(() -> {
            if (previous != null) {
                try {
                    previous.get();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                } catch (ExecutionException | CancellationException e) {
                    // The earlier run has ended.
                }
            }
            task.run();
        }));
    }
}
