// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting, served only on JitPack):
// the slices of a pie chart and how they are drawn (colours, gap, selection shift, label place).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    /** Where a slice's label goes. */
    public enum ValuePosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }

    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawIcons = true;
    private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;
    private float sliceSpace;
    private MPPointF iconsOffset = new MPPointF(0, 0);
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    public boolean isDrawIconsEnabled() {
        return drawIcons;
    }

    public void setXValuePosition(ValuePosition position) {
        xValuePosition = position;
    }

    public ValuePosition getXValuePosition() {
        return xValuePosition;
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setIconsOffset(MPPointF offset) {
        iconsOffset = offset;
    }

    public MPPointF getIconsOffset() {
        return iconsOffset;
    }

    /** How far out a highlighted slice moves, in dp. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    /** Slice i takes colour i, repeating from the start when there are more slices than colours. */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
