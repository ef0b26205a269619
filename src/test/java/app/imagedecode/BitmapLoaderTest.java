package app.imagedecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ResponseServedFrom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.cache.CacheEntry;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void streamLoaderDecodesWhatItsStreamHolds() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        StreamBitmapLoader loader = new StreamBitmapLoader() {
            @Override
            public InputStream openStream(Context context, String uri) {
                return new ByteArrayInputStream(png.toByteArray());
            }
        };

        Future<CacheEntry> future = loader.load(context, Ion.getDefault(context), "k", "asset://a.png", 0, 0, false);
        CacheEntry entry = future.get(10, TimeUnit.SECONDS);

        assertEquals("image/png", entry.mimeType);
        assertEquals(new Point(40, 30), entry.size);
        assertEquals(40, entry.bitmap.getWidth());
        assertEquals(ResponseServedFrom.LOADED_FROM_CACHE, entry.servedFrom);
    }

    @Test
    public void videoLoaderTakesOnlyVideoFiles() {
        VideoThumbnailLoader loader = new VideoThumbnailLoader();
        Ion ion = Ion.getDefault(context);
        assertNull(loader.load(context, ion, "k", "https://video.example/a.mp4", 100, 100, false));
        assertNull(loader.load(context, ion, "k", "file:///sdcard/a.png", 100, 100, false));
    }

    @Test
    public void videoLoaderFailsOnAPathWithASpace() {
        Future<CacheEntry> future = new VideoThumbnailLoader().load(context, Ion.getDefault(context), "k", "file:///sdcard/my video.mp4", 100, 100, false);
        assertThrows(ExecutionException.class, () -> future.get(10, TimeUnit.SECONDS));
    }
}
