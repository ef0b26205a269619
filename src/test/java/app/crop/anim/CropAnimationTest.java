package app.crop.anim;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropOverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropAnimationTest {
    @Test
    public void blendsWindowAndImageMatrixBetweenStartAndEnd() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.MATRIX);
        image.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        image.layout(0, 0, 400, 600);
        CropOverlayView overlay = new CropOverlayView(context);
        CropAnimation animation = new CropAnimation(image, overlay);

        float[] corners = {0, 0, 400, 0, 400, 600, 0, 600};
        overlay.setCropWindowRect(new RectF(100, 100, 300, 300));
        animation.setStartValues(corners, new Matrix());
        overlay.setCropWindowRect(new RectF(200, 100, 300, 500));
        Matrix end = new Matrix();
        end.setTranslate(40, 80);
        animation.setEndValues(corners, end);

        animation.applyTransformation(0.25f, new Transformation());

        assertEquals(new RectF(125, 100, 300, 350), overlay.getCropWindowRect());
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertEquals(10f, values[Matrix.MTRANS_X], 0.001f);
        assertEquals(20f, values[Matrix.MTRANS_Y], 0.001f);
    }
}
