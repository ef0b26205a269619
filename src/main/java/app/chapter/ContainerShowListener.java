/*
 * Makes the notification container visible when its scale-up starts, and reports the end to the
 * shared AnswerFeedbackListener, which counts it as one of its two steps.
 */
package app.chapter;

import android.view.View;
import android.view.animation.Animation;

public class ContainerShowListener implements Animation.AnimationListener {
    public final AnswerFeedbackListener feedback;

    public ContainerShowListener(final AnswerFeedbackListener feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        feedback.fragment.notificationContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        feedback.onStepDone();
    }

}
