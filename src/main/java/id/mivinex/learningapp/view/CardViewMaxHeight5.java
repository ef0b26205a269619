/*
 * A CardView capped at a smaller share of the screen height, with a floor as well. setupMaxHeight
 * sets the cap to y / 6.5 and the minimum height to y / 13, which is half the cap before rounding.
 * onMeasure replaces the parent's height spec with an AT_MOST spec at the cap, which stays 0 until
 * setupMaxHeight is called.
 */
package id.mivinex.learningapp.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;

public class CardViewMaxHeight5 extends CardView {
    public int maxHeight;
    public CardViewMaxHeight5(@NonNull Context context) {
        super(context);
    }

    public CardViewMaxHeight5(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardViewMaxHeight5(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST));
    }
    public void setupMaxHeight(ActivityBase act){
        Point screenSize = AppUtils.getScreenSize(act);
        // Example: a y of 2000 gives 307.69, rounded to 308.
        maxHeight = Math.round(screenSize.y / 6.5f);
        // With the same y, 153.85 rounds to 154, so the minimum stays below the cap.
        setMinimumHeight(Math.round(screenSize.y / 13.0f));
    }
}
