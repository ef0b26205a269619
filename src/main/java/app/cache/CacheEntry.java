/*
 * Holds one cached image result: either a decoded bitmap or a GIF decoder, plus its key, MIME
 * type, size, timing, origin and an optional exception. sizeInBytes gives the weight that
 * BitmapCache uses for its LRU limit.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;

import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.gif.GifDecoder;

import app.util.AttributeStore;

public class CacheEntry {

    public final Bitmap bitmap;
    public final String key, mimeType;

    public long lastAccessTime;
    public long createdTime = System.currentTimeMillis();

    public BitmapRegionDecoder regionDecoder;
    public final Point size;

    public GifDecoder source;

    public ResponseServedFrom servedFrom;
    public Exception exception;

    public CacheEntry(String key, String mimeType, Bitmap bitmap, Point size) {
        new AttributeStore();
        this.size = size;
        this.bitmap = bitmap;
        this.key = key;
        this.mimeType = mimeType;
    }

    /**
     * A bitmap takes priority, at height times row bytes (100 rows of 400 bytes gives 40000).
     * Otherwise the GIF data length is used, and 0 when neither is set.
     */
    public int sizeInBytes() {
        if (bitmap != null) {
            return bitmap.getHeight() * bitmap.getRowBytes();
        }
        if (source != null) {
            return source.getGifDataLength();
        }
        return 0;
    }
}
