/*
 * Animates a crop overlay and its image from one captured state to another. setStartValues records
 * the starting corners, crop window rect and image matrix, the caller then moves the overlay, and
 * setEndValues records the end state. On each frame applyTransformation blends all three linearly
 * by the interpolated time, writes the results into the overlay and the ImageView, and redraws
 * both. The instance is its own listener so that it can detach from the image view when it
 * finishes.
 */
package app.crop.anim;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.theartofdev.edmodo.cropper.CropOverlayView;

/** Animation of the crop window and image from one position and rotation to a new one */
public final class CropAnimation extends Animation implements Animation.AnimationListener {
    public final ImageView imageView;
    public final CropOverlayView cropOverlay;

    /**
     * Eight floats per corner array, copied whole by arraycopy and blended index by index, so
     * callers must pass at least eight values.
     */
    public final float[] startCorners = new float[8];
    public final float[] endCorners = new float[8];

    public final RectF startRect = new RectF();
    public final RectF endRect = new RectF();

    /**
     * Nine entries in the layout that Matrix.getValues fills.
     */
    public final float[] startMatrix = new float[9];
    public final float[] endMatrix = new float[9];

    /**
     * Scratch buffers reused on every frame.
     */
    public final RectF currentRect = new RectF();
    public final float[] currentCorners = new float[8];
    public final float[] currentMatrix = new float[9];

    public CropAnimation(
        @NonNull ImageView imageView, @NonNull CropOverlayView cropOverlay
    ) {
        this.imageView = imageView;
        this.cropOverlay = cropOverlay;

        setDuration(300);
        // Fill-after keeps the last frame applied once the 300 ms run ends.
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(this);
    }

    public void setStartValues(float[] corners, Matrix matrix) {
        // reset() rewinds the animation so it can run again with new values. The crop window rect
        // is read from the overlay at this point, so this call must come before the overlay is
        // moved.
        reset();
        System.arraycopy(corners, 0, startCorners, 0, 8);
        startRect.set(cropOverlay.getCropWindowRect());
        matrix.getValues(startMatrix);
    }

    public void setEndValues(float[] corners, Matrix matrix) {
        System.arraycopy(corners, 0, endCorners, 0, 8);
        // The end rect is whatever the overlay holds at this call, so the overlay must already be
        // set to its target.
        endRect.set(cropOverlay.getCropWindowRect());
        matrix.getValues(endMatrix);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend: with a start left of 10, an end left of 50 and an interpolatedTime of
        // 0.25, left becomes 10 + 40 × 0.25 = 20.
        currentRect.left = startRect.left + (endRect.left - startRect.left) * interpolatedTime;
        currentRect.top = startRect.top + (endRect.top - startRect.top) * interpolatedTime;
        currentRect.right = startRect.right + (endRect.right - startRect.right) * interpolatedTime;
        currentRect.bottom = startRect.bottom + (endRect.bottom - startRect.bottom) * interpolatedTime;

        cropOverlay.setCropWindowRect(currentRect);

        for (int i = 0; i < currentCorners.length; i++) {
            currentCorners[i] = startCorners[i] + (endCorners[i] - startCorners[i]) * interpolatedTime;
        }

        cropOverlay.setBounds(currentCorners, imageView.getWidth(), imageView.getHeight());

        for (int i = 0; i < currentMatrix.length; i++) {
            // Each of the nine matrix entries is blended on its own, in the same way as the
            // corners.
            currentMatrix[i] = startMatrix[i] + (endMatrix[i] - startMatrix[i]) * interpolatedTime;
        }

        // The view's matrix is given the blended values and then set back on the view.
        Matrix m = imageView.getImageMatrix();
        m.setValues(currentMatrix);
        imageView.setImageMatrix(m);

        imageView.invalidate();
        cropOverlay.invalidate();
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // Detaches this animation once it has run. The views keep the final values because those
        // were written into them directly.
        imageView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
