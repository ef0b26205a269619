/*
 * Waits one second after the feedback notification has fully appeared, then animates the container
 * away. The fragment keeps this timer in its countDownTimer field so other steps can cancel it.
 * The dismissal itself happens in onFinish and ScaleDownListener.
 */
package app.dradalin;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ApplicationMain;

public class NextQuestionTimer extends CountDownTimer {
    public final FeedbackAnimationListener listener;

    public NextQuestionTimer(FeedbackAnimationListener feedbackAnimationListener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        listener = feedbackAnimationListener;
    }

    /**
     * Ticks every 500 ms, but only the end of the countdown matters, so nothing is done per tick.
     */
    public void onTick(long millisUntilFinished) {
    }

    public void onFinish() {
        listener.dradaLinTrueFalseFragment.containerNotification.clearAnimation();
        listener.dradaLinTrueFalseFragment.icnNotification.clearAnimation();

        if (listener.dradaLinTrueFalseFragment.countDownTimer != null) {
            listener.dradaLinTrueFalseFragment.countDownTimer.cancel();
        }
        // If the user already tapped the notification, hideNotification made it GONE, so this
        // returns and no scale-down runs.
        if (listener.dradaLinTrueFalseFragment.containerNotification.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(ApplicationMain.getInstance(), R.anim.question_scale_down);
        loadAnimation.setAnimationListener(new ScaleDownListener(this));
        listener.dradaLinTrueFalseFragment.containerNotification.startAnimation(loadAnimation);
    }
}
