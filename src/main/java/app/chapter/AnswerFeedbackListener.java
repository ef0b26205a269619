/*
 * Plays the feedback for one chosen option in PracticeQuestionFragment. As the listener of the
 * option's own scale animation, it plays a click sound when that animation starts. When it ends,
 * it plays a correct or incorrect sound and starts two animations together, one on the
 * notification container and one on the icon. ContainerShowListener and IconShowListener each
 * report back through onStepDone, and once both have, a two-second AnswerTimer is stored in the
 * fragment's shared countDownTimer.
 */
package app.chapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

public class AnswerFeedbackListener implements Animation.AnimationListener {

    public final PracticeQuestionFragment fragment;
    public final boolean correct;
    /**
     * Counts finished notification animations for this answer; the container and the icon each add
     * one.
     */
    public int stepCount = 0;
    public final Animation.AnimationListener iconAnimation = new IconShowListener(this);
    public final Animation.AnimationListener containerAnimation = new ContainerShowListener(this);

    public AnswerFeedbackListener(final PracticeQuestionFragment fragment, final boolean correct) {
        this.fragment = fragment;
        this.correct = correct;
    }

    public final void onStepDone() {
        stepCount++;
        // Reached once both animations have ended; the old timer is cancelled first so the
        // fragment keeps a single pending hide.
        if ( stepCount >= 2) {
            if (fragment.countDownTimer != null) {
                fragment.countDownTimer.cancel();
            }
            fragment.notificationContainer.clearAnimation();
            fragment.notificationIcon.clearAnimation();
            fragment.countDownTimer = new AnswerTimer(this, 2000, 1000).start();
        }
    }

    public final void startAnswerAnimations() {
        // Hides both views and stops any pending hide, so each answer restarts the sequence from a
        // clean state; the show listeners make the views visible again as their animations start.
        fragment.notificationContainer.clearAnimation();
        fragment.notificationIcon.clearAnimation();
        fragment.notificationIcon.setVisibility(View.INVISIBLE);
        fragment.notificationContainer.setVisibility(View.INVISIBLE);
        if (fragment.countDownTimer != null) {
            fragment.countDownTimer.cancel();
        }

        Animation scaleUp = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.question_scale_up);
        scaleUp.setAnimationListener(containerAnimation);
        Animation fadeIn = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in);
        fadeIn.setAnimationListener(iconAnimation);
        fragment.notificationContainer.startAnimation(scaleUp);
        fragment.notificationIcon.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        if (correct) {
            AppUtils.playRawSound(fragment.getActivityForCorrectSound(), R.raw.question_sound_correct);
        } else {
            AppUtils.playRawSound(fragment.getActivityForIncorrectSound(), R.raw.question_sound_incorrect);
        }
        startAnswerAnimations();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationStart(final Animation animation) {
        AppUtils.playRawSound(fragment.getActivityForClickSound(), R.raw.question_sound_click);
    }
}
