// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting, served only on JitPack): the
// easing curve of a chart animation.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /** Maps the elapsed share of an animation (0..1) to the share of its effect. */
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Quadratic: speeds up over the first half, slows down over the second. */
    public static final EasingFunction EaseInOutQuad = input -> {
        float t = input * 2f;
        if (t < 1f) {
            return 0.5f * t * t;
        }
        t -= 1f;
        return -0.5f * (t * (t - 2f) - 1f);
    };
}
