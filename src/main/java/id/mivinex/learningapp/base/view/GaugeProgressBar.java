/*
 * RelativeLayout that stacks full-size CustomGauge rings and optional needles on top of each other
 * to draw a segmented circular chart. populateGauges turns raw values into percentages and start
 * angles, while setProperties takes precomputed GaugeData. Both go through inflateGauge, which
 * configures one ring and adds it as a child. onMeasure keeps the view at widthRatio:heightRatio
 * of its offered width, which initRatio sets to 1:1.
 */
package id.mivinex.learningapp.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

import pl.pawelkleczkowski.customgauge.CustomGauge;

public class GaugeProgressBar extends RelativeLayout {

    /**
     * Read by onMeasure here and by GaugeProgressBarVertical.
     */
    public int widthRatio;
    public int heightRatio;

    public GaugeProgressBar(Context context) {
        super(context);
        initRatio(context);
    }

    public GaugeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRatio(context);
    }

    public GaugeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatio(context);
    }

    public final void addGauge(int startAngle, float value, int strokeColor, int pointColorStart, int pointColorEnd) {
        inflateGauge(startAngle, value, strokeColor, pointColorStart, pointColorEnd, R.layout.item_gauge);
    }

    public final void inflateGauge(int startAngle, float value, int strokeColor, int pointColorStart, int pointColorEnd,
                              int layoutResource) {
        // Each ring is its own inflated view that fills the parent, so later rings are drawn over
        // earlier ones.
        View circle = LayoutInflater.from(getContext()).inflate(layoutResource, null);
        CustomGauge gauge = circle.findViewById(R.id.gauge);
        circle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gauge.setStrokeColor(ContextCompat.getColor(getContext(), strokeColor));
        gauge.setStrokeWidth(AppUtils.dpToPx(getContext(), 5f));
        // The angle term is integer division done before the float subtraction: startAngle 90 and
        // value 25 give 90 * 100 / 360 = 25, then floor(100 - 25 - 25) + 2 = 52, so the ring runs
        // with start 52, end 100 and value 100.
        gauge.setStartValue((int) Math.floor(100.0f - value - (startAngle * 100) / 360) + 2);
        gauge.setEndValue(100);
        gauge.setValue(100);
        gauge.setStrokeCap("ROUND");
        gauge.setPointStartColor(ContextCompat.getColor(getContext(), pointColorStart));
        gauge.setPointEndColor(ContextCompat.getColor(getContext(), pointColorEnd));
        gauge.setStartAngle(startAngle);
        gauge.setSweepAngle(360);
        gauge.setPointSize(0);
        AppUtils.logDebug("STARTANGLE:" + startAngle);
        addView(circle);
    }

    /**
     * Lays segments end to end: values 1 and 3 give totalW 4, the first ring 25 percent at angle
     * 0, then angle += floor(1 * 100 * 360 / 400) = 90, and the second ring 75 percent at angle
     * 90.
     */
    public void populateGauges(ArrayList<GaugeData> data, boolean clear) {
        if (clear) {
            removeAllViews();
        }

        // With an empty list nothing is added; if every value is 0, the float divisions give NaN,
        // which the int casts turn into 0.
        float totalW = 0f;
        for (GaugeData item : data) {
            totalW += item.value;
        }

        int startAngle = 0;
        for (GaugeData item : data) {
            int perc = (int)Math.floor(item.value * 100 / totalW);
            // Uses only each item's value and its two point colors, which are the fields the
            // three-argument GaugeData constructor sets.
            addGauge(startAngle, perc, R.color.transparent,
                    item.pointStartColor, item.pointEndColor);
            startAngle += (int)Math.floor(item.value * 100 * 360 / (totalW * 100));
        }
    }

    /**
     * angle is a rotation in degrees applied to the whole needle view around its center.
     */
    public void addNeedle(int angle, int color) {
        View needle = LayoutInflater.from(getContext()).inflate(R.layout.item_gauge_needle, null);
        LayoutParams needleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The needle is centered in the gauge.
        needleLayoutParams.addRule(CENTER_IN_PARENT, TRUE);
        needle.setLayoutParams(needleLayoutParams);
        needle.setRotation(angle);
        addView(needle);
    }

    public final void initRatio(Context context) {
        widthRatio = 1;
        heightRatio = 1;
    }

    /**
     * Runs RelativeLayout's own measuring with exact specs, so subclasses can choose which side
     * drives the size and then reuse this.
     */
    @SuppressLint("WrongCall")
    public void measureExactly(int width, int height) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width drives height: with a 1:1 ratio, a width of 500 px is measured as 500 x 500.
        int height = (heightRatio * width) / widthRatio;
        measureExactly(width, height);
    }

    public void setProperties(ArrayList<GaugeData> data, boolean clear) {
        setProperties(data, clear, R.layout.item_gauge);
    }

    public void setProperties(ArrayList<GaugeData> data, boolean clear, int layout) {
        // When clear is false, the new rings are stacked over those already present.
        if (clear) {
            removeAllViews();
        }

        for (GaugeData item : data) {
            inflateGauge(item.startAngle, item.value, item.strokeColor,
                    item.pointStartColor, item.pointEndColor, layout);
        }
    }

    public static class GaugeData {
        public int startAngle;
        public float value;
        public int strokeColor;
        public int pointStartColor;
        public int pointEndColor;

        public GaugeData(int startAngle, float value, int strokeColor, int pointStartColor, int pointEndColor) {
            this.startAngle = startAngle;
            this.value = value;
            this.strokeColor = strokeColor;
            this.pointStartColor = pointStartColor;
            this.pointEndColor = pointEndColor;
        }

        /**
         * Leaves startAngle and strokeColor at 0.
         */
        public GaugeData(float value, int pointStartColor, int pointEndColor) {
            this.value = value;
            this.pointStartColor = pointStartColor;
            this.pointEndColor = pointEndColor;
        }

    }
}
