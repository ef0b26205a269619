/*
 * Makes a thumbnail bitmap for local video files. load returns null, with no future, when the uri
 * does not start with "file" or MediaFile does not classify it as video. Otherwise it grabs one
 * frame on Ion's bitmap load executor, using MediaMetadataRetriever or ThumbnailUtils depending on
 * the manufacturer check and SDK level. Large frames are shrunk, and the future completes with a
 * CacheEntry or an exception.
 */
package app.imagedecode;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.loader.MediaFile;

import app.cache.CacheEntry;

import java.io.File;
import java.net.URI;

public class VideoThumbnailLoader extends BitmapLoader {


    /**
     * release runs in the finally block, and any failure there is swallowed so it cannot replace
     * the returned frame or the exception from getFrameAtTime.
     */
    @TargetApi(10)
    public static Bitmap extractVideoFrame(String videoPath) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        retriever.setDataSource(videoPath);
        try {
            Bitmap ret = retriever.getFrameAtTime();
            return ret;
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // ignore failures while cleaning up
            }
        }
    }

    /**
     * Lowercasing first makes this a case-insensitive substring match on the manufacturer string.
     */
    public static boolean isSamsung() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        return manufacturer.contains("samsung");
    }

    @Override
    public Future<CacheEntry> load(final Context context, final Ion ion, final String key, final String uri, final int resizeWidth, final int resizeHeight, final boolean defaultHint) {
        if (!uri.startsWith("file"))
            return null;
        final MediaFile.MediaFileType info = MediaFile.getFileType(uri);
        if (info == null || !MediaFile.isVideoFileType(info.fileType))
            return null;

        final SimpleFuture<CacheEntry> future = new SimpleFuture<>();
        Ion.getBitmapLoadExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // A future cancelled before the task starts is left as is, and no work is done.
                if (future.isCancelled())
                    return;
                try {
                    File file = new File(URI.create(uri));
                    Bitmap bitmap;

                    if (!isSamsung() && Build.VERSION.SDK_INT >= 10)
                        bitmap = extractVideoFrame(file.getAbsolutePath());
                    else
                        bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), 1);

                    if (bitmap == null) {
                        throw new Exception("video bitmap failed to load");
                    }

                    // Captured before any scaling, so the entry records the frame's original size.
                    Point size = new Point(bitmap.getWidth(), bitmap.getHeight());

                    // shrink frames that are more than twice the requested size
                    if (bitmap.getWidth() > resizeWidth * 2 && bitmap.getHeight() > resizeHeight * 2) {
                        float scale = Math.min((float) resizeWidth / bitmap.getWidth(), (float) resizeHeight / bitmap.getHeight());
                        // A requested width or height of 0 makes scale 0, and this check then
                        // keeps the frame at full size instead of scaling it to nothing.
                        if (scale != 0f) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
                        }
                    }

                    CacheEntry ret = new CacheEntry(key, info.mimeType, bitmap, size);
                    ret.servedFrom = ResponseServedFrom.LOADED_FROM_CACHE;
                    future.setComplete(ret);
                } catch (OutOfMemoryError memory) {
                    // Wrapped in an Exception so the future fails instead of the error escaping
                    // the executor task.
                    future.setComplete(new Exception(memory));
                } catch (Exception exception) {
                    future.setComplete(exception);
                }
            }
        });
        return future;
    }
}
