/*
 * Drives the feedback after an option's reveal animation. As that animation's listener, it plays a
 * click sound when the animation starts. When it ends, it plays the correct or incorrect sound and
 * starts the notification animations. The container scale-up and the icon fade-in each report to
 * stepCompleted through their own listener, and once both have ended a two-second AnswerDelayTimer
 * starts, which later slides the notification out. All shared state is the fragment's public
 * fields, chiefly countDownTimer, which is cancelled before a new timer replaces it.
 */
package quiz.tanyajawab;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

public class AnswerAnimator implements Animation.AnimationListener {

    public final TanyaJawabDetailFragment fragment;
    public final boolean correct;
    public final Animation.AnimationListener iconFadeListener;
    public final Animation.AnimationListener containerFadeListener;
    /**
     * Counts finished notification animations for this instance. It starts at zero and is never
     * reset, which is why animateAnswerReveal builds a new AnswerAnimator for every reveal.
     */
    public int clickCount;

    public AnswerAnimator(TanyaJawabDetailFragment tanyaJawabDetailFragment, boolean correct) {
        this.fragment = tanyaJawabDetailFragment;
        this.correct = correct;
        clickCount = 0;
        iconFadeListener = new IconFadeListener(this);
        containerFadeListener = new ContainerFadeListener(this);
    }

    // Starts the hide timer once both the container and the icon animations have ended
    public final void stepCompleted() {
        clickCount++;
        // The threshold of 2 matches the two animations started in startNotificationAnimation.
        // Whichever order they finish in, the first end only bumps the counter and the second
        // starts the timer.
        if (clickCount >= 2) {
            if (fragment.countDownTimer != null) {
                fragment.countDownTimer.cancel();
            }
            fragment.notificationContainer.clearAnimation();
            fragment.notificationIcon.clearAnimation();
            // 2000 ms in total with 1000 ms ticks. AnswerDelayTimer ignores ticks, so this simply
            // waits two seconds before onFinish.
            fragment.countDownTimer = new AnswerDelayTimer(this, 2000, 1000);
            fragment.countDownTimer.start();
        }
    }

    /**
     * Hides both notification views and cancels any pending hide timer before starting, so a new
     * answer interrupts an older notification instead of stacking on it. The two listeners make
     * each view visible again when its animation starts.
     */
    public final void startNotificationAnimation() {
        fragment.notificationContainer.clearAnimation();
        fragment.notificationIcon.clearAnimation();
        fragment.notificationIcon.setVisibility(View.INVISIBLE);
        fragment.notificationContainer.setVisibility(View.INVISIBLE);

        if (fragment.countDownTimer != null) {
            fragment.countDownTimer.cancel();
        }

        Animation scaleAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.question_scale_up);
        scaleAnimation.setAnimationListener(containerFadeListener);

        Animation iconAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in);
        iconAnimation.setAnimationListener(iconFadeListener);

        fragment.notificationContainer.startAnimation(scaleAnimation);
        fragment.notificationIcon.startAnimation(iconAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The sound comes from the correct flag fixed at construction, not from the animation that
        // ended.
        if (correct) {
            AppUtils.playRawSound(fragment.getBaseActivity(), R.raw.question_sound_correct);
        } else {
            AppUtils.playRawSound(fragment.getBaseActivity(), R.raw.question_sound_incorrect);
        }
        startNotificationAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        AppUtils.playRawSound(fragment.getBaseActivity(), R.raw.question_sound_click);
    }

}
