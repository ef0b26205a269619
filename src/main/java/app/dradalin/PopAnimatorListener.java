/*
 * Watches one rise of an option balloon started by floatBalloon. If the rise ends on its own, it
 * starts the next round with the same views and size. If a tap stopped the rise, it fades the
 * balloon's container out and hands over to OptionClickListener. Once the fragment is destroyed,
 * it does nothing.
 */
package app.dradalin;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import id.mivinex.learningapp.base.AppUtils;

public class PopAnimatorListener implements Animator.AnimatorListener {

    DradalinBalloonFragment fragment;
    View view, overlay, floatView;
    int mwidth, mheight;
    /**
     * Set in onAnimationCancel. Animator still calls onAnimationEnd after a cancel, and this flag
     * tells a tap apart from a finished rise.
     */
    boolean cancelled;

    PopAnimatorListener(DradalinBalloonFragment fragment, final View itemView, final View overlayView, final int width, final int height, final View containerView) {
        this.fragment = fragment;
        view = itemView;
        overlay = overlayView;
        mwidth = width;
        mheight = height;
        floatView = containerView;
        cancelled = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.destroyed) return;
        AppUtils.logDebug("onAnimation:End");
        if (!cancelled) {
            fragment.floatBalloon(view, overlay, mwidth, mheight, floatView);
        } else {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(400L);
            AnimationSet fadeSet = new AnimationSet(false);
            fadeSet.addAnimation(fadeOut);
            fadeSet.setAnimationListener(new OptionClickListener(this));
            floatView.startAnimation(fadeSet);
            AppUtils.logDebug("onAnimation:fadeOut");
            // fillAfter keeps the container invisible after the fade, until showAnswerDialog fades
            // it back in on a retry.
            fadeSet.setFillAfter(true);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        AppUtils.logDebug("onAnimation:Cancel");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
