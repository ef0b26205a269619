/*
 * RelativeLayout that keeps a 4:3 width-to-height shape, taking its height from the width it is
 * offered.
 */
package id.mivinex.learningapp.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayout43 extends RelativeLayout {

    public int widthRatio;
    public int heightRatio;

    public RelativeLayout43(Context context) {
        super(context);
        initRatio(context);
    }

    public RelativeLayout43(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRatio(context);
    }

    public RelativeLayout43(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatio(context);
    }

    public final void initRatio(Context context) {
        widthRatio = 4;
        heightRatio = 3;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates: width 400 gives 3 * 400 / 4 = 300, and width 401 gives 1203 / 4
        // = 300. Both sides go down as EXACTLY specs, so children are measured inside that box.
        int height = (heightRatio * width) / widthRatio;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
