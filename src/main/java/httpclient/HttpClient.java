package httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import request.DownloadRequest;

/**
 * One connection of a download. The configured instance is a prototype: each download works on
 * its own clone.
 */
public interface HttpClient extends Cloneable {
    HttpClient clone();

    /**
     * Opens the request's url, asking only for the bytes after those already downloaded.
     */
    void connect(DownloadRequest request) throws IOException;

    int getResponseCode() throws IOException;

    InputStream getInputStream() throws IOException;

    /**
     * Length of the body still to come, or -1 when the server does not say.
     */
    long getContentLength();

    Map<String, List<String>> getHeaderFields();

    void close();
}
