package app.homework;

/**
 * Tag under which HomeworkDownloadFragment2 queues its photo upload request.
 */
public final class HomeworkUploadTask {
    private HomeworkUploadTask() {
    }
}
