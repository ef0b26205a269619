/*
 * Decodes an image read from a stream on Ion's bitmap load executor and returns at once a future
 * that completes with a CacheEntry or an exception. Decoding takes two passes: a first stream from
 * openStream goes to prepareBitmapOptions to learn the size and MIME type, then a second stream is
 * opened and decoded. GIFs are handled by decodeGif when defaultHint is set, and everything else
 * by IonBitmapCache.loadBitmap.
 */
package app.imagedecode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.util.StreamUtility;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.bitmap.IonBitmapCache;
import com.koushikdutta.ion.gif.GifDecoder;
import com.koushikdutta.ion.gif.GifFrame;

import app.cache.CacheEntry;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class StreamBitmapLoader extends BitmapLoader {
    @Override
    public Future<CacheEntry> load(final Context context, final Ion ion, final String key, final String uri, final int resizeWidth, final int resizeHeight, final boolean defaultHint) {
        final SimpleFuture<CacheEntry> future = new SimpleFuture<>();

        Ion.getBitmapLoadExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                InputStream fin = null;
                try {
                    // the first stream only yields the decode options, a fresh one is opened for decoding
                    fin = openStream(context, uri);
                    BitmapFactory.Options options = ion.getBitmapCache().prepareBitmapOptions(fin, resizeWidth, resizeHeight);
                    StreamUtility.closeQuietly(fin);

                    // Taken from the options before decoding, so the entry records the dimensions
                    // reported by prepareBitmapOptions rather than those of the decoded bitmap.
                    Point size = new Point(options.outWidth, options.outHeight);

                    fin = openStream(context, uri);

                    CacheEntry ret;
                    // The GIF path needs defaultHint to be true and the MIME type to equal
                    // "image/gif" exactly. Otherwise a GIF is decoded as a single still bitmap.
                    if (defaultHint && TextUtils.equals("image/gif", options.outMimeType)) {
                        ret = decodeGif(key, size, fin, options);
                    }
                    else {
                        Bitmap bitmap = IonBitmapCache.loadBitmap(fin, options);
                        if (bitmap == null)
                            throw new Exception("Bitmap failed to load");

                        ret = new CacheEntry(key, options.outMimeType, bitmap, size);
                    }
                    ret.servedFrom = ResponseServedFrom.LOADED_FROM_CACHE;
                    future.setComplete(ret);
                }
                catch (OutOfMemoryError memory) {
                    future.setComplete(new Exception(memory), null);
                }
                catch (Exception exception) {
                    future.setComplete(exception);
                }
                finally {
                    // Closes the decoding stream on every path. If the second openStream throws,
                    // fin still refers to the first stream, which is already closed, and closing
                    // it again is quiet.
                    StreamUtility.closeQuietly(fin);
                }
            }
        });
        return future;
    }

    /**
     * Reads the whole stream into memory and uses only the first decoded frame as the entry's
     * bitmap. The decoder itself is kept in ret.source.
     */
    public CacheEntry decodeGif(String key, Point size, InputStream fin, BitmapFactory.Options options) throws Exception {
        byte[] data = StreamUtility.readToEndAsArray(fin);
        GifDecoder source = new GifDecoder(ByteBuffer.wrap(data));
        final GifFrame bitmap = source.nextFrame();
        CacheEntry ret = new CacheEntry(key, options.outMimeType, bitmap.image, size);
        ret.source = source;
        return ret;
    }

    public InputStream openStream(final Context context, final String uri) throws Exception {
        return null;
    }
}
