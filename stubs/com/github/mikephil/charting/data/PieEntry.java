// Stand-in for MPAndroidChart's PieEntry (com.github.mikephil.charting, served only on JitPack): a
// slice's value and label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
