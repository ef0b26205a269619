/*
 * Listens to the scale-up animation on a chosen option and plays the click sound as it starts. It
 * also counts the finished show steps reported through onStepDone. From the second step on, it
 * replaces the fragment's timer with a fresh two-second AutoAdvanceTimer, which later hides the
 * notification.
 */
package app.dailytest;

import android.view.animation.Animation;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

public class FeedbackAnimationListener implements Animation.AnimationListener {

    public final DailyTestDetailFragment fragment;
    public int counter;

    public FeedbackAnimationListener(DailyTestDetailFragment dailyTestDetailFragment) {
        this.fragment = dailyTestDetailFragment;
        this.counter = 0;
        new ShowIconListener(this);
        new ShowNotificationListener(this);
    }

    public static void onStepDone(FeedbackAnimationListener listener) {
        listener.startSequence();
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AppUtils.playRawSound(DailyTestDetailFragment.activityOf(this.fragment), R.raw.question_sound_click);
    }

    // Starts the hide timer once both show animations have ended.
    public final void startSequence() {
        // The first call sets counter to 1 and does nothing. The second and every later call
        // cancel the old timer and start a new one, because counter is never reset.
        int i = this.counter + 1;
        this.counter = i;
        if (i >= 2) {
            if (this.fragment.timer != null) {
                this.fragment.timer.cancel();
            }
            this.fragment.notificationContainer.clearAnimation();
            this.fragment.notificationIcon.clearAnimation();
            this.fragment.timer = new AutoAdvanceTimer(this, 2000, 1000).start();
        }
    }
}
