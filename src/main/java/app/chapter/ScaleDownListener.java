/*
 * Ends the answer feedback: once the container has scaled down, both notification views are hidden
 * and any timer left in the fragment is cancelled, reached through the timer's feedback listener.
 */
package app.chapter;

import android.view.View;
import android.view.animation.Animation;

public class ScaleDownListener implements Animation.AnimationListener {
    public final AnswerTimer timer;

    public ScaleDownListener(final AnswerTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        timer.feedback.fragment.notificationContainer.clearAnimation();
        timer.feedback.fragment.notificationIcon.clearAnimation();
        if (timer.feedback.fragment.countDownTimer != null) {
            timer.feedback.fragment.countDownTimer.cancel();
        }

        // The icon has no scale-down of its own, so it is hidden here together with the container.
        timer.feedback.fragment.notificationContainer.setVisibility(View.INVISIBLE);
        timer.feedback.fragment.notificationIcon.setVisibility(View.INVISIBLE);
    }
}
