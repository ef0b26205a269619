// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting, served only on JitPack): the
// chart's legend, which the app only switches off; this chart draws none.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
