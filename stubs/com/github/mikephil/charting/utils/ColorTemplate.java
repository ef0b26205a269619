// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting, served only on JitPack):
// ready-made slice colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** Soft colours, far enough apart to tell neighbouring slices from each other. */
    public static final int[] PASTEL_COLORS = {
            Color.rgb(0xF4, 0xA6, 0xA6), Color.rgb(0xA6, 0xD8, 0xF4), Color.rgb(0xB8, 0xE6, 0xA8),
            Color.rgb(0xF6, 0xD8, 0x8E), Color.rgb(0xCF, 0xB4, 0xEC)
    };

    public static int getHoloBlue() {
        return Color.rgb(0x33, 0xB5, 0xE5);
    }
}
