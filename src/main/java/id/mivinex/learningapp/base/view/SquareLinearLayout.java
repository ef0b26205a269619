/*
 * LinearLayout that always measures as a square, with the height taken from the offered width
 * through the 1:1 ratio set in initRatio.
 */
package id.mivinex.learningapp.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SquareLinearLayout extends LinearLayout {

    public int widthRatio;
    public int heightRatio;

    public SquareLinearLayout(Context context) {
        super(context);
        initRatio(context);
    }

    public SquareLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRatio(context);
    }

    public SquareLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatio(context);
    }

    public final void initRatio(Context context) {
        widthRatio = 1;
        heightRatio = 1;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 250 gives a height of 250, whatever the height spec said; passing both sides
        // as EXACTLY makes LinearLayout lay out its children within that square.
        int height = (heightRatio * width) / widthRatio;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
