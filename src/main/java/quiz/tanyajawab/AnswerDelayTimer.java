/*
 * Waits for the notification's display time, then starts the scale-down exit animation on the
 * notification container; the exit listener hides both notification views when that animation
 * ends. It reaches the views and the shared timer field through the AnswerAnimator it was created
 * with.
 */
package quiz.tanyajawab;

import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ApplicationMain;

public class AnswerDelayTimer extends CountDownTimer {

    public final AnswerAnimator answerAnimator;

    public AnswerDelayTimer(AnswerAnimator animator, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.answerAnimator = animator;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // Clearing first stops any animation still on the views, so the exit animation starts from
        // a clean state.
        answerAnimator.fragment.notificationContainer.clearAnimation();
        answerAnimator.fragment.notificationIcon.clearAnimation();

        if (answerAnimator.fragment.countDownTimer != null) {
            answerAnimator.fragment.countDownTimer.cancel();
        }

        Animation scaleAnimation = AnimationUtils.loadAnimation(ApplicationMain.getInstance(), R.anim.question_scale_down);
        scaleAnimation.setAnimationListener(new ExitAnimationListener(this));

        answerAnimator.fragment.notificationContainer.startAnimation(scaleAnimation);
    }
}
