package httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import core.ConfigHolder;
import downloader.DownloadConfig;
import request.DownloadRequest;

/**
 * HttpClient on HttpURLConnection, with the timeouts and the user agent (the config name) of the
 * configuration in force.
 */
public class DefaultHttpClient implements HttpClient {
    public HttpURLConnection connection;

    @Override
    public HttpClient clone() {
        return new DefaultHttpClient();
    }

    @Override
    public void connect(DownloadRequest request) throws IOException {
        DownloadConfig config = ConfigHolder.getInstance().getConfig();
        connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(config.getConnectTimeout());
        connection.setReadTimeout(config.getReadTimeout());
        connection.setRequestProperty("User-Agent", config.getName());
        if (request.getDownloadedBytes() > 0) {
            connection.setRequestProperty("Range", "bytes=" + request.getDownloadedBytes() + "-");
        }
        connection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public long getContentLength() {
        String length = connection.getHeaderField("Content-Length");
        try {
            return length == null ? -1 : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
