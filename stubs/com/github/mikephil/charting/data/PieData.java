// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting, served only on JitPack): a pie
// chart's data set with the style of its value labels.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet dataSet;
    private ValueFormatter valueFormatter;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;
    private Typeface valueTypeface = Typeface.DEFAULT;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}
