/*
 * Applies a list of bitmap transformations to a loaded cache entry on Ion's bitmap executor, then
 * reports either the transformed entry or the error. onCompleted checks that this loader still
 * owns bitmapKey in ion.bitmapsPending, both before scheduling and again on the executor thread.
 * It then chains the transformations and runs any post-process callbacks before report.
 */
package app.image;

import android.graphics.Bitmap;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.bitmap.PostProcess;

import app.cache.BitmapProcessor;
import app.cache.CacheEntry;

import java.util.ArrayList;

public class BitmapTransformLoader extends BitmapCallback implements FutureCallback<CacheEntry> {
    public ArrayList<BitmapProcessor> transformations;
    public ArrayList<PostProcess> callbacks;
    public String key;

    public BitmapTransformLoader(Ion ion, String requestKey, String key, ArrayList<BitmapProcessor> transformations, ArrayList<PostProcess> callbacks) {
        super(ion, requestKey, true);
        this.transformations = transformations;
        this.key = key;
        this.callbacks = callbacks;
    }

    @Override
    public void onCompleted(Exception e, final CacheEntry result) {
        if (e != null) {
            report(e, null);
            return;
        }

        // Another loader now owns this key, so the result is dropped and nothing is reported.
        if (ion.bitmapsPending.tag(bitmapKey) != this)
            return;

        Ion.getBitmapLoadExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Ownership can change while the task waits in the executor queue.
                if (ion.bitmapsPending.tag(bitmapKey) != BitmapTransformLoader.this)
                    return;

                try {
                    Bitmap bitmap = result.bitmap;
                    // Each transformation receives the previous one's output, in list order; a
                    // null output aborts the chain with an error.
                    for (BitmapProcessor transformation : transformations) {
                        bitmap = transformation.transform(bitmap);
                        if (bitmap == null)
                            throw new Exception("failed to transform bitmap");
                    }

                    // The new entry takes this loader's bitmapKey but keeps the source entry's
                    // mime type, size and served-from value.
                    CacheEntry cacheEntry = new CacheEntry(bitmapKey, result.mimeType, bitmap, result.size);
                    cacheEntry.servedFrom = result.servedFrom;
                    if (callbacks != null) {
                        for (PostProcess callback : callbacks)
                            callback.postProcess(cacheEntry);
                    }

                    report(null, cacheEntry);
                } catch (OutOfMemoryError ex) {
                    // An OutOfMemoryError is wrapped, so it is reported as an ordinary failure.
                    report(new Exception(ex), null);
                } catch (Exception ex) {
                    report(ex, null);
                }

            }
        });
    }

}
