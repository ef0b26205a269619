/*
 * When the scale-down animation started by AutoAdvanceTimer ends, clears both notification views'
 * animations, cancels the fragment's timer and hides the container and icon. This leaves them
 * ready for the next answer.
 */
package app.dailytest;

import android.view.View;
import android.view.animation.Animation;

public class ScaleDownListener implements Animation.AnimationListener {
    public final AutoAdvanceTimer timer;

    public ScaleDownListener(AutoAdvanceTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.timer.listener.fragment.notificationContainer.clearAnimation();
        this.timer.listener.fragment.notificationIcon.clearAnimation();
        if (this.timer.listener.fragment.timer != null) {
            this.timer.listener.fragment.timer.cancel();
        }
        // INVISIBLE hides the views while keeping their space in the layout.
        this.timer.listener.fragment.notificationContainer.setVisibility(View.INVISIBLE);
        this.timer.listener.fragment.notificationIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
