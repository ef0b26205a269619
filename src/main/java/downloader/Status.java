package downloader;

/**
 * State of a download id in the queue; an id the queue does not hold is UNKNOWN.
 */
public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
