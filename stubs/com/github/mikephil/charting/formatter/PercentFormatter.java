// Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting, served only on
// JitPack): shows a value with one decimal and a percent sign, for a pie chart that draws its
// values as percentages of the whole.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");
    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + (chart == null || chart.isUsePercentValuesEnabled() ? " %" : "");
    }
}
