/*
 * Waits two seconds after the answer notification has fully appeared, then scales the notification
 * container down and hands the end of that animation to ScaleDownListener. Only the finish
 * matters, so each per-second tick does nothing.
 */
package app.chapter;

import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ApplicationMain;

public class AnswerTimer extends CountDownTimer {
    public final AnswerFeedbackListener feedback;

    public AnswerTimer(final AnswerFeedbackListener feedback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.feedback = feedback;
    }

    @Override
    public void onFinish() {
        // Clears running animations and cancels whatever timer the fragment holds before starting
        // the scale-down.
        feedback.fragment.notificationContainer.clearAnimation();
        feedback.fragment.notificationIcon.clearAnimation();
        if (feedback.fragment.countDownTimer != null) {
            feedback.fragment.countDownTimer.cancel();
        }

        // The application instance is the context here, not the fragment's activity.
        Animation scaleDownAnimation = AnimationUtils.loadAnimation(ApplicationMain.getInstance(), R.anim.question_scale_down);
        scaleDownAnimation.setAnimationListener(new ScaleDownListener(this));
        feedback.fragment.notificationContainer.startAnimation(scaleDownAnimation);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
