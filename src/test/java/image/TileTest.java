package image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileTest {
    @Test
    public void aTileIsThePagePartOfItsRegion() {
        Tile tile = new Tile(7, 3, null, 10f, 20f, new RectF(0f, 0f, 0.5f, 0.5f), true, 4);
        assertEquals(3, tile.getPage());
        assertEquals(4, tile.getCacheOrder());
        // the same region of the same page, whatever its bitmap and cache state
        assertEquals(tile, new Tile(7, 3, null, 0f, 0f, new RectF(0f, 0f, 0.5f, 0.5f), false, 9));
        assertNotEquals(tile, new Tile(7, 3, null, 0f, 0f, new RectF(0.5f, 0f, 1f, 0.5f), true, 4));
    }
}
