/*
 * Counts down once and, on finishing, stops any running feedback animation and cancels the
 * fragment's shared timer. It then plays the scale-down animation on the notification container,
 * whose ScaleDownListener hides the notification when it ends. Ticks are ignored; only the end
 * matters.
 */
package app.dailytest;

import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ApplicationMain;

public class AutoAdvanceTimer extends CountDownTimer {
    public final FeedbackAnimationListener listener;

    public AutoAdvanceTimer(FeedbackAnimationListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        this.listener.fragment.notificationContainer.clearAnimation();
        this.listener.fragment.notificationIcon.clearAnimation();
        if (this.listener.fragment.timer != null) {
            this.listener.fragment.timer.cancel();
        }
        Animation scaleDown = AnimationUtils.loadAnimation(ApplicationMain.getInstance(), R.anim.question_scale_down);
        scaleDown.setAnimationListener(new ScaleDownListener(this));
        this.listener.fragment.notificationContainer.startAnimation(scaleDown);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
