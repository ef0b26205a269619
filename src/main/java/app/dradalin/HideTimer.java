/*
 * Waits out its countdown, then shrinks the result banner away if it is still visible and hands
 * the cleanup to HideAnimationListener. Ticks are ignored; ResultAnimator creates it with 1000 ms
 * in total and a 500 ms interval.
 */
package app.dradalin;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import id.mivinex.learningapp.R;

public class HideTimer extends CountDownTimer {
    public final ResultAnimator animator;

    public HideTimer(ResultAnimator resultAnimator, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.animator = resultAnimator;
    }

    public void onTick(long millisUntilFinished) {

    }

    public void onFinish() {
        this.animator.fragment.containerNotification.clearAnimation();
        this.animator.fragment.iconNotification.clearAnimation();

        CountDownTimer countDownTimer = this.animator.fragment.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A banner already dismissed by a tap (GONE) or reset by a new result (INVISIBLE) skips
        // the scale-down.
        if (this.animator.fragment.containerNotification.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(this.animator.fragment.getActivity(), R.anim.question_scale_down);
        loadAnimation.setAnimationListener(new HideAnimationListener(this));
        this.animator.fragment.containerNotification.startAnimation(loadAnimation);
    }
}
