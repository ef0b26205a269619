package app.pdf.render;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageRenderHandlerTest {
    @Test
    public void mapsTheRequestedRegionOntoTheBitmap() {
        PageRenderHandler handler = new PageRenderHandler(Looper.getMainLooper(), null, null, null);
        // the top-right quarter of the page on a 100x100 bitmap: the page is drawn at 200x200
        handler.calculateMatrix(100, 100, new RectF(0.5f, 0f, 1f, 0.5f));
        assertEquals(new Rect(-100, 0, 100, 200), handler.roundedBounds);
    }
}
