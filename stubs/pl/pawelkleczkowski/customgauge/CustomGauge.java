// Stand-in for CustomGauge (pl.pawelkleczkowski.customgauge, not served): a ring gauge. Its track
// runs sweepAngle degrees clockwise from startAngle (0 = right) in strokeColor. The value arc is
// drawn over it from startAngle to the value's point, in a gradient from pointStartColor to
// pointEndColor (with a pointSize above 0, only a mark of that many degrees at the point). The
// point lies at (value - startValue) * pointAngle degrees from 0, where pointAngle is fixed when
// the view is made, from the layout's gaugeSweepAngle / (gaugeEndValue - gaugeStartValue)
// (360 / 100 when not given); its callers (GaugeProgressBar) subtract the start angle from the
// start value for this. Only the setters the app calls are here.
package pl.pawelkleczkowski.customgauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CustomGauge extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float strokeWidth;
    private int strokeColor = Color.LTGRAY;
    private Paint.Cap strokeCap = Paint.Cap.BUTT;
    private int startAngle = 270;
    private int sweepAngle = 360;
    private int startValue;
    private int endValue = 100;
    private int value;
    private int pointSize;
    private int pointStartColor = Color.BLUE;
    private int pointEndColor = Color.BLUE;
    private final float pointAngle;

    public CustomGauge(Context context) {
        this(context, null);
    }

    public CustomGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 10f * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        String ns = "http://schemas.android.com/apk/res-auto";
        int initStart = attrs != null ? attrs.getAttributeIntValue(ns, "gaugeStartValue", 0) : 0;
        int initEnd = attrs != null ? attrs.getAttributeIntValue(ns, "gaugeEndValue", 100) : 100;
        int initSweep = attrs != null ? attrs.getAttributeIntValue(ns, "gaugeSweepAngle", 360) : 360;
        pointAngle = initEnd != initStart ? Math.abs((float) initSweep / (initEnd - initStart)) : 0f;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    /** "BUTT" or "ROUND". */
    public void setStrokeCap(String strokeCap) {
        this.strokeCap = "ROUND".equals(strokeCap) ? Paint.Cap.ROUND : Paint.Cap.BUTT;
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
        invalidate();
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
        invalidate();
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public void setPointSize(int pointSize) {
        this.pointSize = pointSize;
        invalidate();
    }

    public void setPointStartColor(int pointStartColor) {
        this.pointStartColor = pointStartColor;
        invalidate();
    }

    public void setPointEndColor(int pointEndColor) {
        this.pointEndColor = pointEndColor;
        invalidate();
    }

    /** Without a set height, the view is as high as it is wide (a square for the round shape). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : heightMode == MeasureSpec.AT_MOST ? Math.min(width, heightSize) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight()) - strokeWidth;
        if (size <= 0f) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        rect.set(left, top, left + size, top + size);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(strokeCap);

        paint.setShader(null);
        paint.setColor(strokeColor);
        canvas.drawArc(rect, startAngle, sweepAngle, false, paint);

        float point = (value - startValue) * pointAngle;
        float valueSweep = point - startAngle;
        SweepGradient gradient = new SweepGradient(rect.centerX(), rect.centerY(),
                new int[] {pointStartColor, pointEndColor}, new float[] {0f, Math.min(Math.abs(valueSweep), 360f) / 360f});
        Matrix rotation = new Matrix();
        rotation.setRotate(valueSweep >= 0 ? startAngle : point, rect.centerX(), rect.centerY());
        gradient.setLocalMatrix(rotation);
        paint.setShader(gradient);
        paint.setColor(Color.BLACK);
        if (pointSize > 0) {
            canvas.drawArc(rect, point - pointSize / 2f, pointSize, false, paint);
        } else if (valueSweep != 0f) {
            canvas.drawArc(rect, startAngle, valueSweep, false, paint);
        }
        paint.setShader(null);
    }
}
