/*
 * Decodes a downloaded image file into a cache entry on Ion's bitmap executor and reports it.
 * onCompleted takes the error from the callback or from the LoadResult, then checks that this
 * loader still owns bitmapKey. On the executor it commits the file into the file cache when one is
 * set and reads the image size and mime type. It then builds either an animated GIF entry from the
 * first frame or a full-image entry from a region decoder.
 */
package app.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.util.FileCache;
import com.koushikdutta.async.util.StreamUtility;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.gif.GifDecoder;
import com.koushikdutta.ion.gif.GifFrame;

import app.cache.CacheEntry;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class FileBitmapLoader extends BitmapLoader implements FutureCallback<LoadResult<File>> {
    public FileCache fileCache;
    public FileBitmapLoader(Ion ion, String key, boolean regionDecoderSupported, FileCache fileCache) {
        super(ion, key, true, regionDecoderSupported);
        this.fileCache = fileCache;
    }

    @Override
    public void onCompleted(Exception e, final LoadResult<File> result) {
        // The error may come from the future itself or be carried inside the LoadResult; either
        // one goes to report.
        if (e == null)
            e = result.getException();
        if (e != null) {
            report(e, null);
            return;
        }
        final File downloaded = result.getResult();

        // Decoding is skipped when another loader owns the key, and nothing is reported.
        if (ion.bitmapsPending.tag(bitmapKey) != this)
            return;

        Ion.getBitmapLoadExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                FileInputStream fin = null;
                try {
                    File imageFile = downloaded;

                    if (fileCache != null) {
                        // With a cache set, the temp download is committed under bitmapKey and the
                        // cached file is read instead of the downloaded path.
                        fileCache.commitTempFiles(bitmapKey, downloaded);
                        imageFile = fileCache.getFile(bitmapKey);
                    }

                    Point imageDimensions;
                    // options carry the image size and mime type
                    BitmapFactory.Options o = ion.getBitmapCache().prepareBitmapOptions(imageFile, 0, 0);
                    // The dimensions come from the options' out fields, which are filled before
                    // any bitmap is decoded.
                    imageDimensions = new Point(o.outWidth, o.outHeight);

                    // A GIF is decoded as an animation only when animateGif is set; otherwise it
                    // goes through the region decoder like any other image.
                    if (animateGif && TextUtils.equals("image/gif", o.outMimeType)) {
                        fin = new FileInputStream(imageFile);
                        // The whole file is read into memory for the GIF decoder. The first frame
                        // becomes the entry's bitmap, and the decoder is kept on the entry so
                        // later frames can be read from it.
                        ByteBuffer buffer = ByteBuffer.wrap(StreamUtility.readToEndAsArray(fin));
                        GifDecoder source = new GifDecoder(buffer);
                        GifFrame des = source.nextFrame();

                        CacheEntry cacheEntry = new CacheEntry(bitmapKey, o.outMimeType, des.image, imageDimensions);
                        cacheEntry.source = source;

                        report(null, cacheEntry);
                    }
                    else {
                        BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(imageFile.toString(), false);
                        // The region spans the whole image, so the main bitmap is the full picture
                        // decoded with the prepared options; the decoder is also kept on the
                        // entry.
                        Rect rect = new Rect(0, 0, imageDimensions.x, imageDimensions.y);
                        Bitmap mainBitmap = regionDecoder.decodeRegion(rect, o);

                        if (mainBitmap == null)
                            throw new Exception("unable to load decoder");

                        CacheEntry cacheEntry = new CacheEntry(bitmapKey, o.outMimeType, mainBitmap, imageDimensions);
                        cacheEntry.regionDecoder = regionDecoder;
                        // Only this path copies servedFrom from the load result.
                        cacheEntry.servedFrom = result.getServedFrom();
                        report(null, cacheEntry);
                    }


                }
                catch (Exception ex) {
                    report(ex, null);
                }
                finally {
                    // The stream is opened only for GIFs, and it is closed here on every path.
                    StreamUtility.closeQuietly(fin);
                }
            }
        });
    }
}
