/*
 * Finishes the dismissal begun by NextQuestionTimer. Once the container's scale-down animation
 * ends, it clears any remaining animations, cancels the timer stored on the fragment and leaves
 * the container and icon invisible for the next answer's notification.
 */
package app.dradalin;

import android.view.View;
import android.view.animation.Animation;

public class ScaleDownListener implements Animation.AnimationListener {
    private final NextQuestionTimer timer;

    public ScaleDownListener(NextQuestionTimer nextQuestionTimer) {
        timer = nextQuestionTimer;
    }

    public void onAnimationEnd(Animation animation) {
        timer.listener.dradaLinTrueFalseFragment.containerNotification.clearAnimation();
        timer.listener.dradaLinTrueFalseFragment.icnNotification.clearAnimation();

        if (timer.listener.dradaLinTrueFalseFragment.countDownTimer != null) {
            timer.listener.dradaLinTrueFalseFragment.countDownTimer.cancel();
        }
        // INVISIBLE keeps the container's layout space, whereas hideNotification uses GONE.
        timer.listener.dradaLinTrueFalseFragment.containerNotification.setVisibility(View.INVISIBLE);
        timer.listener.dradaLinTrueFalseFragment.icnNotification.setVisibility(View.INVISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
