/*
 * Shows the result banner when its scale-up starts and, when it ends, reports one finished step to
 * ResultAnimator, paired with the icon's fade-in.
 */
package app.dradalin;

import android.view.View;
import android.view.animation.Animation;

public class ScaleUpListener implements Animation.AnimationListener {
    public final ResultAnimator animator;

    public ScaleUpListener(ResultAnimator resultAnimator) {
        this.animator = resultAnimator;
    }

    public void onAnimationStart(Animation animation) {
        this.animator.fragment.containerNotification.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.animator.onStepDone();
    }
}
