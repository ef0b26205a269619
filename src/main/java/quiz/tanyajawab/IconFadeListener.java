/*
 * Listens to the notification icon's fade-in. It shows the icon as the fade starts, since the icon
 * was set invisible just before, and counts one finished step with AnswerAnimator once the fade
 * ends.
 */
package quiz.tanyajawab;

import android.view.View;
import android.view.animation.Animation;

public class IconFadeListener implements Animation.AnimationListener {

    public final AnswerAnimator answerAnimator;

    public IconFadeListener(AnswerAnimator mAnswerAnimator) {
        answerAnimator = mAnswerAnimator;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        answerAnimator.fragment.notificationIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        answerAnimator.stepCompleted();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
