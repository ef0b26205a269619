/*
 * Drives the feedback sequence for one answer and is created fresh for each tap by
 * animateFeedback. The card animation's start plays a click sound, and its end plays the correct
 * or incorrect sound and then calls triggerNotification, which starts two parallel animations on
 * the notification container and icon. ContainerScaleUpListener and IconFadeInListener each report
 * their end back through incrementRefreshCounter. The second report hands off to NextQuestionTimer
 * through the fragment's shared countDownTimer field.
 */
package app.dradalin;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

public class FeedbackAnimationListener implements Animation.AnimationListener {
    /**
     * Counts finished notification animations for this instance; because each answer gets a new
     * listener, it starts at zero.
     */
    private int counter;
    private final Animation.AnimationListener background;
    private final Animation.AnimationListener icon;
    private final boolean mResult;
    public final DradaLinTrueFalseFragment dradaLinTrueFalseFragment;

    public FeedbackAnimationListener(DradaLinTrueFalseFragment dradaLinTrueFalseFragment, boolean result) {
        counter = 0;
        background = new ContainerScaleUpListener(this);
        icon = new IconFadeInListener(this);
        mResult = result;
        this.dradaLinTrueFalseFragment = dradaLinTrueFalseFragment;
    }

    public void onAnimationEnd(Animation animation) {
        if (mResult) {
            AppUtils.playRawSound(dradaLinTrueFalseFragment.getHostActivity(), R.raw.question_sound_correct);
        } else {
            AppUtils.playRawSound(dradaLinTrueFalseFragment.getHostActivity(), R.raw.question_sound_incorrect);
        }
        triggerNotification();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        AppUtils.playRawSound(dradaLinTrueFalseFragment.getHostActivity(), R.raw.question_sound_click);
    }

    public void triggerNotification() {
        // Resets both views to hidden and drops any pending dismiss timer, so a timer from an
        // earlier answer cannot dismiss this notification early.
        dradaLinTrueFalseFragment.containerNotification.clearAnimation();
        dradaLinTrueFalseFragment.icnNotification.clearAnimation();
        dradaLinTrueFalseFragment.icnNotification.setVisibility(View.INVISIBLE);
        dradaLinTrueFalseFragment.containerNotification.setVisibility(View.INVISIBLE);

        if (dradaLinTrueFalseFragment.countDownTimer != null) {
            dradaLinTrueFalseFragment.countDownTimer.cancel();
        }

        Animation anim_background = AnimationUtils.loadAnimation(dradaLinTrueFalseFragment.getActivity(), R.anim.question_scale_up);
        anim_background.setAnimationListener(background);
        Animation anim_icon = AnimationUtils.loadAnimation(dradaLinTrueFalseFragment.getActivity(), R.anim.fade_in);
        anim_icon.setAnimationListener(icon);
        dradaLinTrueFalseFragment.containerNotification.startAnimation(anim_background);
        dradaLinTrueFalseFragment.icnNotification.startAnimation(anim_icon);
    }

    // Starts the dismiss timer once both the container and the icon animations have ended.
    public final void incrementRefreshCounter() {
        counter++;
        // Example: the container ends first, so the counter becomes 1 and this returns; the icon
        // then ends, the counter becomes 2, and the 1000 ms timer with 500 ms ticks starts.
        if (counter < 2) {
            return;
        }

        if (dradaLinTrueFalseFragment.countDownTimer != null) {
            dradaLinTrueFalseFragment.countDownTimer.cancel();
        }
        dradaLinTrueFalseFragment.containerNotification.clearAnimation();
        dradaLinTrueFalseFragment.icnNotification.clearAnimation();
        dradaLinTrueFalseFragment.countDownTimer = new NextQuestionTimer(this, 1000, 500);
        dradaLinTrueFalseFragment.countDownTimer.start();
    }
}
