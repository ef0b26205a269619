/*
 * Error passed to download listeners, carrying a message and response headers through getters and
 * setters.
 */
package downloader;

import java.util.List;
import java.util.Map;

public class Error implements DownloadError {

    public String getMessage() {
        return message;
    }
    /**
     * Keeps the caller's map itself, so later changes to that map show here.
     */
    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public String message;
    public Map<String, List<String>> headers;

    public void setTimedOut(boolean timedOut) {

    }

    public void setException(Throwable throwable) {

    }

    public void setStatusCode(int statusCode) {

    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelled(boolean cancelled) {

    }
}
