/*
 * Shows the result icon when its fade-in starts and, when the fade-in ends, reports one finished
 * step to ResultAnimator, which needs two before starting the hide timer.
 */
package app.dradalin;

import android.view.View;
import android.view.animation.Animation;

public class IconFadeListener implements Animation.AnimationListener {
    public final ResultAnimator animator;

    public IconFadeListener(ResultAnimator resultAnimator) {
        this.animator = resultAnimator;
    }

    public void onAnimationStart(Animation animation) {
        this.animator.fragment.iconNotification.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.animator.onStepDone();
    }
}
