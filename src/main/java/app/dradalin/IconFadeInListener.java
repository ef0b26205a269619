/*
 * Relays the notification icon's fade-in animation to a shared FeedbackAnimationListener. The
 * start makes the icon visible, and the end is one of the two ends that listener waits for before
 * starting its timer.
 */
package app.dradalin;

import android.view.View;
import android.view.animation.Animation;

public class IconFadeInListener implements Animation.AnimationListener {
    private final FeedbackAnimationListener listener;

    public IconFadeInListener(FeedbackAnimationListener feedbackAnimationListener) {
        listener = feedbackAnimationListener;
    }

    public void onAnimationEnd(Animation animation) {
        listener.incrementRefreshCounter();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        listener.dradaLinTrueFalseFragment.icnNotification.setVisibility(View.VISIBLE);
    }
}
