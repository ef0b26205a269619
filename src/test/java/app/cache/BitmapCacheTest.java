package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
    private static CacheEntry entry(String key) {
        // 100x50 ARGB_8888 weighs 20,000 bytes
        return new CacheEntry(key, "image/png", Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), new Point(100, 50));
    }

    @Test
    public void evictsByWeightIntoTheSoftCacheAndRestores() {
        BitmapCache cache = new BitmapCache(50000);
        CacheEntry a = entry("a"), b = entry("b"), c = entry("c");
        cache.put("a", a);
        cache.put("b", b);
        cache.put("c", c);

        assertEquals(40000, cache.size());
        assertNull(cache.get("a"));
        assertSame(a, cache.getOrRestore("a"));
        // restoring "a" pushed the least recently used "b" out in its turn
        assertNull(cache.get("b"));
        assertSame(b, cache.softCache.remove("b"));
    }

    @Test
    public void explicitRemovalDoesNotReachTheSoftCache() {
        BitmapCache cache = new BitmapCache(50000);
        cache.put("a", entry("a"));
        cache.remove("a");
        assertNull(cache.getOrRestore("a"));
    }
}
