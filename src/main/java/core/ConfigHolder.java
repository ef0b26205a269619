package core;

import android.content.Context;

import downloader.DownloadConfig;

/**
 * The downloader's configuration; the defaults of DownloadConfig.Builder until init is called.
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private DownloadConfig config = DownloadConfig.newBuilder().build();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DownloadConfig config) {
        this.config = config;
    }

    public DownloadConfig getConfig() {
        return config;
    }
}
