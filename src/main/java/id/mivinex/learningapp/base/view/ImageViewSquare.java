/*
 * Image view that forces its height to follow its width at widthRatio:heightRatio, set to 1:1, so
 * it always measures as a square whose side is the width it is offered.
 */
package id.mivinex.learningapp.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewSquare extends AppCompatImageView {

    public int widthRatio;
    public int heightRatio;

    public ImageViewSquare(Context context) {
        super(context);
        initRatio(context);
    }

    public ImageViewSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRatio(context);
    }

    public ImageViewSquare(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // A 320 px width gives (1 * 320) / 1 = 320 px of height; both sides are passed down as
        // EXACTLY, so the image view cannot size itself from the drawable.
        int height = (heightRatio * width) / widthRatio;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
