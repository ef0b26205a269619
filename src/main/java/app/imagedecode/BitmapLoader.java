package app.imagedecode;

import android.content.Context;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;

import app.cache.CacheEntry;

/**
 * Loads the image a uri names into a CacheEntry, resized toward the given size. A loader that
 * doesn't handle the uri returns null.
 */
public abstract class BitmapLoader {
    public abstract Future<CacheEntry> load(Context context, Ion ion, String key, String uri, int resizeWidth, int resizeHeight, boolean defaultHint);
}
