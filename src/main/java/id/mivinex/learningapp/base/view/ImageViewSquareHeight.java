/*
 * Image view that mirrors ImageViewSquare: its width follows its height at the 1:1 ratio set in
 * initRatio, so it measures as a square whose side is the offered height.
 */
package id.mivinex.learningapp.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewSquareHeight extends AppCompatImageView {

    public int widthRatio;
    public int heightRatio;

    public ImageViewSquareHeight(Context context) {
        super(context);
        initRatio(context);
    }

    public ImageViewSquareHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRatio(context);
    }

    public ImageViewSquareHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatio(context);
    }

    public final void initRatio(Context context) {
        widthRatio = 1;
        heightRatio = 1;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A 180 px height gives a 180 px width, whatever width the parent offered; both sides are
        // passed on as EXACTLY specs.
        int width = (widthRatio * height) / heightRatio;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    }
}
