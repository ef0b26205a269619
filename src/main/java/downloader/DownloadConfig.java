/*
 * Holds the downloader's settings, filled from a nested builder whose public fields start with
 * default values and are copied one by one into the config. The builder has a setter only for the
 * retry flag, and the config's values are read back through getters after build().
 */
package downloader;

import httpclient.DefaultHttpClient;
import httpclient.HttpClient;

public class DownloadConfig {
    public int connectTimeout;
    public int readTimeout;
    public String name;
    public HttpClient httpClient;
    public boolean retry;

    public int getReadTimeout() {
        return readTimeout;
    }
    public int getConnectTimeout() {
        return connectTimeout;
    }
    public String getName() {
        return name;
    }
    public boolean isRetry() {
        return retry;
    }
    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Copies each builder field when constructed, so later changes to the builder's fields do not
     * reach this config.
     */
    public DownloadConfig(DownloadConfig.Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        name = builder.name;
        httpClient = builder.httpClient;
        retry = builder.retry;
    }

    public static DownloadConfig.Builder newBuilder() {
        return new DownloadConfig.Builder();
    }

    public static class Builder {
        /**
         * Both timeouts start at 20000, in whatever unit their readers apply.
         */
        public int connectTimeout = 20000;
        public int readTimeout = 20000;
        public String name = "PRDownloader";
        /**
         * Each new Builder creates a fresh default client.
         */
        public HttpClient httpClient = new DefaultHttpClient();
        public boolean retry = false;

        public Builder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
