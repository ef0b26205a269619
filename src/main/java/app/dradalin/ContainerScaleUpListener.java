/*
 * Relays the notification container's scale-up animation to a shared FeedbackAnimationListener.
 * The start makes the container visible, and the end adds one to that listener's counter, which
 * waits for two ends.
 */
package app.dradalin;

import android.view.View;
import android.view.animation.Animation;

public class ContainerScaleUpListener implements Animation.AnimationListener {
    private final FeedbackAnimationListener listener;

    public ContainerScaleUpListener(FeedbackAnimationListener feedbackAnimationListener) {
        listener = feedbackAnimationListener;
    }

    public void onAnimationEnd(Animation animation) {
        listener.incrementRefreshCounter();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        listener.dradaLinTrueFalseFragment.containerNotification.setVisibility(View.VISIBLE);
    }
}
