// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting, served only on JitPack): a
// view that draws the slices of its PieData (with gaps, a hole, a see-through ring and centre
// text), each slice's value and label, grows the slices in with animateY, turns when dragged, and
// highlights a tapped slice for its OnChartValueSelectedListener. Only the members the app calls
// are here.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    private PieData data;
    private boolean usePercentValues;
    private float[] extraOffsets = new float[4];
    private float dragDecelerationFrictionCoef = 0.9f;
    private CharSequence centerText = "";
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private OnChartValueSelectedListener selectionListener;
    private float phase = 1f;
    private int highlighted = -1;

    private float downX;
    private float downY;
    private float lastTouchAngle;
    private long lastMoveTime;
    private float angularVelocity;
    private boolean dragged;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        holePaint.setColor(Color.WHITE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAlpha(100);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(13f * density);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(12f * density);
        centerTextPaint.setColor(Color.BLACK);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Values are drawn as percentages of the whole, rather than as they are. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[] {left, top, right, bottom};
    }

    /** How much of its speed a flung pie keeps from frame to frame (0 stops at once, below 1). */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holePaint.setColor(color);
    }

    public void setTransparentCircleColor(int color) {
        int alpha = ringPaint.getAlpha();
        ringPaint.setColor(color);
        ringPaint.setAlpha(alpha);
    }

    public void setTransparentCircleAlpha(int alpha) {
        ringPaint.setAlpha(alpha);
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    /** Where the first slice starts, in degrees clockwise from the right. */
    public void setRotationAngle(float angle) {
        rotationAngle = normalize(angle);
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setEntryLabelColor(int color) {
        labelPaint.setColor(color);
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        labelPaint.setTextSize(size * density);
    }

    /** Highlights the given slices (only the first counts here); null clears the highlight. */
    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights == null || highlights.length == 0 ? -1 : (int) highlights[0].getX();
        invalidate();
    }

    /** Grows the slices from nothing to their size over durationMillis. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        phase = 0f;
        animator.start();
    }

    private static float normalize(float angle) {
        float a = angle % 360f;
        return a < 0 ? a + 360f : a;
    }

    private float total(List<PieEntry> entries) {
        float total = 0f;
        for (PieEntry entry : entries) {
            total += entry.getY();
        }
        return total;
    }

    private float radius() {
        float width = getWidth() - (extraOffsets[0] + extraOffsets[2]) * density;
        float height = getHeight() - (extraOffsets[1] + extraOffsets[3]) * density;
        float radius = Math.min(width, height) / 2f;
        PieDataSet set = data != null ? data.getDataSet() : null;
        if (set != null) {
            radius -= set.getSelectionShift() * density;
            if (set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
                radius *= 0.75f;
            }
        }
        return Math.max(radius, 0f);
    }

    private float centerX() {
        return extraOffsets[0] * density + (getWidth() - (extraOffsets[0] + extraOffsets[2]) * density) / 2f;
    }

    private float centerY() {
        return extraOffsets[1] * density + (getHeight() - (extraOffsets[1] + extraOffsets[3]) * density) / 2f;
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
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = total(entries);
        float radius = radius();
        float cx = centerX();
        float cy = centerY();
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        float gapDegrees = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
        valuePaint.setTextSize(data.getValueTextSize() * density);
        valuePaint.setColor(data.getValueTextColor());
        valuePaint.setTypeface(data.getValueTypeface());

        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getY() / total * 360f * phase;
            float shift = i == highlighted ? set.getSelectionShift() * density : 0f;
            float r = radius + shift;
            oval.set(cx - r, cy - r, cx + r, cy + r);
            slicePaint.setColor(set.getColor(i));
            float drawnSweep = entries.size() > 1 ? Math.max(sweep - gapDegrees, 0f) : sweep;
            canvas.drawArc(oval, angle + (sweep - drawnSweep) / 2f, drawnSweep, true, slicePaint);

            if (sweep > 0f && phase == 1f) {
                double middle = Math.toRadians(angle + sweep / 2f);
                float cos = (float) Math.cos(middle);
                float sin = (float) Math.sin(middle);
                float valueRadius = (r + holeRadius) / 2f;
                float shown = usePercentValues ? entry.getY() / total * 100f : entry.getY();
                String value = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(shown)
                        : String.valueOf(shown);
                canvas.drawText(value, cx + cos * valueRadius, cy + sin * valueRadius - valuePaint.ascent() / 2f, valuePaint);
                if (entry.getLabel() != null) {
                    if (set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
                        float labelRadius = r + 8f * density;
                        labelPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                        canvas.drawText(entry.getLabel(), cx + cos * labelRadius, cy + sin * labelRadius, labelPaint);
                    } else {
                        labelPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(entry.getLabel(), cx + cos * valueRadius,
                                cy + sin * valueRadius + valuePaint.getTextSize(), labelPaint);
                    }
                }
            }
            angle += sweep;
        }

        if (drawHole) {
            canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, ringPaint);
            canvas.drawCircle(cx, cy, holeRadius, holePaint);
        }
        if (drawCenterText && centerText.length() > 0) {
            canvas.drawText(centerText.toString(), cx, cy - centerTextPaint.ascent() / 2f, centerTextPaint);
        }
    }

    private float touchAngle(float x, float y) {
        return normalize((float) Math.toDegrees(Math.atan2(y - centerY(), x - centerX())));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragged = false;
                angularVelocity = 0f;
                lastTouchAngle = touchAngle(x, y);
                lastMoveTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                }
                if (dragged && rotationEnabled) {
                    float now = touchAngle(x, y);
                    float delta = now - lastTouchAngle;
                    if (delta > 180f) {
                        delta -= 360f;
                    } else if (delta < -180f) {
                        delta += 360f;
                    }
                    long elapsed = Math.max(event.getEventTime() - lastMoveTime, 1L);
                    angularVelocity = delta * 1000f / elapsed;
                    rotationAngle = normalize(rotationAngle + delta);
                    lastTouchAngle = now;
                    lastMoveTime = event.getEventTime();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    onTap(x, y);
                    performClick();
                } else if (rotationEnabled && angularVelocity != 0f) {
                    postOnAnimation(this::decelerate);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** One frame of a fling: turns by the current speed, then loses some of it. */
    private void decelerate() {
        angularVelocity *= dragDecelerationFrictionCoef;
        if (Math.abs(angularVelocity) < 1f) {
            angularVelocity = 0f;
            return;
        }
        rotationAngle = normalize(rotationAngle + angularVelocity / 60f);
        invalidate();
        postOnAnimation(this::decelerate);
    }

    private void onTap(float x, float y) {
        if (!highlightPerTap) {
            return;
        }
        List<PieEntry> entries = data.getDataSet().getEntries();
        float total = total(entries);
        float distance = (float) Math.hypot(x - centerX(), y - centerY());
        float radius = radius();
        int index = -1;
        if (total > 0f && distance <= radius && distance >= (drawHole ? radius * holeRadiusPercent / 100f : 0f)) {
            float angle = normalize(touchAngle(x, y) - rotationAngle);
            float start = 0f;
            for (int i = 0; i < entries.size(); i++) {
                start += entries.get(i).getY() / total * 360f;
                if (angle < start) {
                    index = i;
                    break;
                }
            }
        }
        if (index == -1 || index == highlighted) {
            highlightValues(null);
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            Highlight highlight = new Highlight(index, 0);
            highlightValues(new Highlight[] {highlight});
            if (selectionListener != null) {
                selectionListener.onValueSelected(entries.get(index), highlight);
            }
        }
    }
}
