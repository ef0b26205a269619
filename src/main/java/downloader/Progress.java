package downloader;

/**
 * Bytes written so far and the expected total of one download (total is -1 when the server gives
 * no length).
 */
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
