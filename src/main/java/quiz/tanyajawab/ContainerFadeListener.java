/*
 * Listens to the notification container's scale-up. It makes the container visible as the
 * animation starts, since it was set invisible just before, and reports one finished step to
 * AnswerAnimator when it ends.
 */
package quiz.tanyajawab;

import android.view.View;
import android.view.animation.Animation;

public class ContainerFadeListener implements Animation.AnimationListener {

    public final AnswerAnimator answerAnimator;

    public ContainerFadeListener(AnswerAnimator mAnswerAnimator) {
        answerAnimator = mAnswerAnimator;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        answerAnimator.fragment.notificationContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        answerAnimator.stepCompleted();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
