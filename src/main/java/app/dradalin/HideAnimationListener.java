/*
 * Finishes the hide started by HideTimer. When the scale-down ends, it clears both animations,
 * cancels the fragment's pending timer and leaves the banner and icon invisible, reaching the
 * fragment through the timer's ResultAnimator.
 */
package app.dradalin;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;

public class HideAnimationListener implements Animation.AnimationListener {
    public final HideTimer timer;

    public HideAnimationListener(HideTimer hideTimer) {
        this.timer = hideTimer;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.timer.animator.fragment.containerNotification.clearAnimation();
        this.timer.animator.fragment.iconNotification.clearAnimation();

        CountDownTimer countDownTimer = timer.animator.fragment.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // INVISIBLE keeps the banner's layout space.
        this.timer.animator.fragment.containerNotification.setVisibility(View.INVISIBLE);
        this.timer.animator.fragment.iconNotification.setVisibility(View.INVISIBLE);
    }
}
