/*
 * A LinearLayoutCompat with the same height limits as CardViewMaxHeight5. setupMaxHeight caps the
 * height at y / 6.5 and sets the minimum height to y / 13. onMeasure ignores the parent's height
 * spec and measures the layout at most at the cap, which is 0 until setupMaxHeight is called.
 */
package id.mivinex.learningapp.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;

public class LinearLayoutMaxHeight13 extends LinearLayoutCompat {
    public int maxHeight;
    public LinearLayoutMaxHeight13(Context context) {
        super(context);
    }

    public LinearLayoutMaxHeight13(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutMaxHeight13(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST));
    }
    public void setupMaxHeight(ActivityBase act){
        Point screenSize = AppUtils.getScreenSize(act);
        // Example: a y of 1300 gives a cap of 200.
        maxHeight = Math.round(screenSize.y / 6.5f);
        // With the same y, the minimum height is 100.
        setMinimumHeight(Math.round(screenSize.y / 13.0f));
    }
}
