/*
 * Image view that scales its drawable uniformly until it covers the whole padded area and pins it
 * to the top-left corner, so any overflow is cut off on the right or bottom. The matrix is
 * recomputed on every setFrame and onLayout.
 */
package id.mivinex.learningapp.base.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LeftCropImageView extends AppCompatImageView {
    public LeftCropImageView(Context context) {
        super(context);
        initScaleType();
    }

    public LeftCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType();
    }

    public LeftCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScaleType();
    }

    public final void initScaleType() {
        // setImageMatrix takes effect only with the MATRIX scale type, because other scale types
        // compute their own matrix.
        setScaleType(ScaleType.MATRIX);
    }

    public final void updateImageMatrix() {
        Drawable drawable = getDrawable();

        if (null == drawable) {
            return; // image not set;
        }

        Matrix matrix = getImageMatrix();

        float scaleFactor, scaleFactorWidth, scaleFactorHeight;

        // The cover test compares aspect ratios by cross-multiplying: a 300 x 200 view and a 100 x
        // 100 drawable give 20000 against 30000, so the width branch scales by 3 and the bottom
        // 100 px of the image fall outside the view.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // Scale by the side that makes the image cover the whole view
        if ((viewHeight * drawableWidth) > (drawableHeight * viewWidth)){
            scaleFactorHeight = ((float) viewHeight / (float) drawableHeight);
            scaleFactor = scaleFactorHeight;
        }
        else {
            scaleFactorWidth = ((float) viewWidth / (float) drawableWidth);
            scaleFactor = scaleFactorWidth;
        }

        // Uniform scale anchored at the top-left corner
        matrix.setScale(scaleFactor, scaleFactor);
        setImageMatrix(matrix);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateImageMatrix();
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        // Runs before super.setFrame, while getWidth still holds the old size; onLayout recomputes
        // the matrix afterwards with the new frame.
        updateImageMatrix();
        return super.setFrame(l, t, r, b);
    }
}
