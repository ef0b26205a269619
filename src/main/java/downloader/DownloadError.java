package downloader;

/**
 * The failure of a download as its listeners see it; {@link Error} is the one kind there is.
 */
public interface DownloadError {
    String getMessage();
}
