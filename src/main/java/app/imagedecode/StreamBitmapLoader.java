package app.imagedecode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import com.koushikdutta.async.util.b_2;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.bitmap.a_2;
import com.koushikdutta.ion.d_2;

import app.cache.CacheEntry;
import app.future.ResultFuture;
import app.future.SimpleResultFuture;
import app.pdf.render.PageBitmap;
import app.pdf.render.PageSource;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Loads an image by opening the URI's stream twice, once to read its decode options and once to
 * decode, and completes the returned future off the calling thread.
 */
public class StreamBitmapLoader extends BitmapLoader {
    @Override
    public ResultFuture<CacheEntry> load(final Context context, final d_2 ion, final String key, final String uri, final int resizeWidth, final int resizeHeight, final boolean defaultHint) {
        final SimpleResultFuture<CacheEntry> future = new SimpleResultFuture<>();

        // The work is handed to execute, so load returns the future before anything is read.
        d_2.g().execute(new Runnable() {
            @Override
            public void run() {
                InputStream fin = null;
                try {
                    // the first stream only yields the decode options, a fresh one is opened for decoding
                    fin = openStream(context, uri);
                    BitmapFactory.Options options = ion.f().m(fin, resizeWidth, resizeHeight);
                    // If reading the options throws before this close, the finally block still
                    // closes this first stream, because fin has not been reassigned yet.
                    b_2.a(fin);

                    Point size = new Point(options.outWidth, options.outHeight);

                    fin = openStream(context, uri);

                    CacheEntry ret;
                    // GIF decoding is used only when defaultHint is set. A GIF without the hint
                    // goes through the ordinary single-bitmap path.
                    if (defaultHint && TextUtils.equals("image/gif", options.outMimeType)) {
                        ret = decodeGif(key, size, fin, options);
                    }
                    else {
                        Bitmap bitmap = a_2.g(fin, options);
                        if (bitmap == null)
                            throw new Exception("Bitmap failed to load");

                        ret = new CacheEntry(key, options.outMimeType, bitmap, size);
                    }
                    ret.servedFrom = ResponseServedFrom.LOADED_FROM_CACHE;
                    future.setResult(ret);
                }
                catch (OutOfMemoryError memory) {
                    future.setComplete(new Exception(memory), null);
                }
                catch (Exception exception) {
                    future.setError(exception);
                }
                finally {
                    b_2.a(fin);
                }
            }
        });
        return future;
    }

    /**
     * Reads the whole remaining stream into memory. The first bitmap from the source becomes the
     * entry's image, and the source is kept on the entry. The size comes from the decode options,
     * not from the decoded frame.
     */
    public CacheEntry decodeGif(String key, Point size, InputStream fin, BitmapFactory.Options options) throws Exception {
        byte[] data = b_2.b(fin);
        PageSource source = new PageSource(ByteBuffer.wrap(data));
        final PageBitmap bitmap = source.nextBitmap();
        CacheEntry ret = new CacheEntry(key, options.outMimeType, bitmap.bitmap, size);
        ret.source = source;
        return ret;
    }

    public InputStream openStream(final Context context, final String uri) throws Exception {
        return null;
    }
}
