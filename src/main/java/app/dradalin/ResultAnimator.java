/*
 * Sequences the feedback after a drop. As listener of the scale animation on the movable card, it
 * plays a click sound at the start; at the end it plays the correct or wrong sound and starts the
 * banner's entry animations. The banner's scale-up and its icon's fade-in each report to
 * onStepDone. After both, a one-second HideTimer is started and stored in the fragment's
 * countDownTimer, replacing any earlier one.
 */
package app.dradalin;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

public class ResultAnimator implements Animation.AnimationListener {
    public final DragDropFragment fragment;
    public final boolean correct;
    // number of finished entry animations; the hide timer starts once both are done
    public int clickCount;
    public final Animation.AnimationListener iconFadeListener;
    public final Animation.AnimationListener scaleUpListener;

    public ResultAnimator(DragDropFragment fragment, boolean correct) {
        this.fragment = fragment;
        this.correct = correct;
        clickCount = 0;
        iconFadeListener = new IconFadeListener(this);
        scaleUpListener = new ScaleUpListener(this);
    }

    /**
     * For example, if the scale-up ends first the count becomes 1, and when the fade-in ends it
     * reaches 2, which starts the timer.
     */
    public final void onStepDone() {
        clickCount++;
        if(clickCount >= 2) {
            CountDownTimer lastTimer = fragment.countDownTimer;
            if (lastTimer != null) {
                lastTimer.cancel();
            }
            fragment.containerNotification.clearAnimation();
            fragment.iconNotification.clearAnimation();
            fragment.countDownTimer = new HideTimer(this, 1000L, 500L).start();
        }
    }

    /**
     * Starts from a hidden banner and icon with no pending timer; the listeners make each view
     * visible when its own animation starts.
     */
    public final void startEntryAnimation() {
        fragment.containerNotification.clearAnimation();
        fragment.iconNotification.clearAnimation();
        fragment.iconNotification.setVisibility(View.INVISIBLE);
        fragment.containerNotification.setVisibility(View.INVISIBLE);
        CountDownTimer lastTimer = fragment.countDownTimer;
        if(lastTimer != null) {
            lastTimer.cancel();
        }
        Animation scaleUpAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.question_scale_up);
        scaleUpAnimation.setAnimationListener(scaleUpListener);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in);
        fadeInAnimation.setAnimationListener(iconFadeListener);
        fragment.containerNotification.startAnimation(scaleUpAnimation);
        fragment.iconNotification.startAnimation(fadeInAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (correct) {
            AppUtils.playRawSound(DragDropFragment.activityForCorrectSound(fragment), R.raw.question_sound_correct);
        } else {
            AppUtils.playRawSound(DragDropFragment.activityForIncorrectSound(fragment), R.raw.question_sound_incorrect);
        }
        startEntryAnimation();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AppUtils.playRawSound(DragDropFragment.activityForClickSound(fragment), R.raw.question_sound_click);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
