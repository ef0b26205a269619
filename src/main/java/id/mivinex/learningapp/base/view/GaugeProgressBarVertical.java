/*
 * Variant of GaugeProgressBar whose size is driven by its height instead of its width, keeping the
 * inherited 1:1 ratio.
 */
package id.mivinex.learningapp.base.view;

import android.content.Context;
import android.util.AttributeSet;

public class GaugeProgressBarVertical extends GaugeProgressBar {
    public GaugeProgressBarVertical(Context context) {
        super(context);
    }

    public GaugeProgressBarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GaugeProgressBarVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height of 400 px with the 1:1 ratio measures as 400 x 400, whatever width the parent
        // offered.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = (widthRatio * height) / heightRatio;
        measureExactly(width, height);
    }
}
