/*
 * Wraps one file's download callbacks from the downloader library and forwards progress,
 * completion and errors to an app-side listener. The callbacks read the listener field at the
 * moment they fire, so it can be attached after construction, and events arriving while it is null
 * are dropped.
 */
package app.content;

import downloader.Progress;
import id.mivinex.learningapp.base.ApplicationMain;

import java.io.File;

public class DownloadController {
    public DownloadListener listener;
    public downloader.ProgressListener progressListener;
    public downloader.DownloadListener downloadListener;

    public File file;
    
    public DownloadController(File f) {
        // Wrapped in a lambda so handleProgress sees whatever listener is set at each update.
        progressListener = progress -> handleProgress(progress);
        
        downloadListener = new downloader.DownloadListener() {
            @Override
            public void onDownloadComplete() {
                if (listener != null) {
                    listener.onDownloadComplete();
                }
            }
            
            @Override
            public void onError(downloader.Error error) {
                // A failed download leaves the running ones, so the next open of its file starts it again.
                ApplicationMain.getInstance().items.remove(DownloadController.this);
                if (listener != null) {
                    listener.onError(error);
                }
            }
        };
        file = f;
    }
    
    private void handleProgress(Progress progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
}
