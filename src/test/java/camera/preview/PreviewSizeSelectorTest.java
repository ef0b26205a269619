package camera.preview;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewSizeSelectorTest {
    /** Scores a preview by how little of its area differs from the viewfinder's. */
    private final PreviewSizeSelector byArea = new PreviewSizeSelector() {
        @Override
        public float getSizeScore(Size preview, Size viewfinder) {
            return -Math.abs(preview.width * preview.height - viewfinder.width * viewfinder.height);
        }

        @Override
        public Rect getFramingRect(Size viewfinder, Size preview) {
            return new Rect(0, 0, preview.width, preview.height);
        }
    };

    @Test
    public void choosesTheBestScoringPreview() {
        Size small = new Size(320, 240), fit = new Size(1280, 720), big = new Size(1920, 1080);
        ArrayList<Size> sizes = new ArrayList<>(Arrays.asList(small, big, fit));
        assertEquals(fit, byArea.getBestPreview(sizes, new Size(1200, 720)));
        assertEquals(Arrays.asList(fit, small, big), sizes);
        // no viewfinder: the first size supplied
        assertEquals(small, byArea.getBestPreview(new ArrayList<>(Arrays.asList(small, big)), null));
    }
}
