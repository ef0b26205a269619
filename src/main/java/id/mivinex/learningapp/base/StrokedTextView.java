/*
 * Button that can paint an outline around its text in a second color. The constructor reads the
 * stroke color and width from the StrokedTextAttrs styleable, defaulting to the current text color
 * and a width of 0, and converts the width from dp to pixels. When the width is above 0, onDraw
 * paints the text twice, filled and then stroked.
 */
package id.mivinex.learningapp.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import id.mivinex.learningapp.R;

@SuppressLint("AppCompatCustomView")
public class StrokedTextView extends Button {

    public int strokeColor;
    public float strokeWidth;

    public StrokedTextView(Context context) {
        this(context, null);
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextAttrs);
            strokeColor = a.getColor(R.styleable.StrokedTextAttrs_textStrokeColor, getCurrentTextColor());
            strokeWidth = a.getFloat(R.styleable.StrokedTextAttrs_textStrokeWidth, 0.0f);
            a.recycle();
        } else {
            strokeColor = getCurrentTextColor();
            strokeWidth = 0.0f;
        }

        // The conversion happens once, here, so the attribute is given in dp.
        strokeWidth = dpToPx(context, strokeWidth);
    }

    /**
     * Rounds to the nearest pixel: 2 dp at density 2.75 gives 2 * 2.75 + 0.5 = 6.0, which is cast
     * to 6.
     */
    public static int dpToPx(Context c, float dp) {
        float density = c.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            Paint textPaint = getPaint();
            textPaint.setStyle(Paint.Style.FILL);
            // The fill pass goes first so the stroke pass draws over the edges of the glyphs.
            super.onDraw(canvas);

            int textColor = getCurrentTextColor();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);
            // The stroke pass swaps in strokeColor for a moment, and the saved text color is put
            // back right after so the next fill pass uses the real text color.
            setTextColor(strokeColor);
            super.onDraw(canvas);
            setTextColor(textColor);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    /**
     * Takes pixels as given, unlike the dp attribute read in the constructor.
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

}
