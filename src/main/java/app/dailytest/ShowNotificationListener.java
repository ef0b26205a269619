/*
 * Makes the notification container visible as its attached animation starts. When the animation
 * ends, it reports a finished step to its FeedbackAnimationListener; the second reported step
 * starts the auto-hide timer.
 */
package app.dailytest;

import android.view.View;
import android.view.animation.Animation;

public class ShowNotificationListener implements Animation.AnimationListener {
    public final FeedbackAnimationListener listener;

    public ShowNotificationListener(FeedbackAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        FeedbackAnimationListener.onStepDone(this.listener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.listener.fragment.notificationContainer.setVisibility(View.VISIBLE);
    }
}
