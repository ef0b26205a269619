/*
 * Listens to the notification's exit scale-down. When it ends, it clears both notification views'
 * animations, cancels the fragment's stored timer and sets both views invisible. They stay hidden
 * until the next answer's notification makes them visible again. It reaches the fragment through
 * the timer's AnswerAnimator.
 */
package quiz.tanyajawab;

import android.view.View;
import android.view.animation.Animation;

public class ExitAnimationListener implements Animation.AnimationListener {

    public final AnswerDelayTimer delayTimer;

    public ExitAnimationListener(AnswerDelayTimer mAnswerDelayTimer) {
        this.delayTimer = mAnswerDelayTimer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        delayTimer.answerAnimator.fragment.notificationContainer.clearAnimation();
        delayTimer.answerAnimator.fragment.notificationIcon.clearAnimation();

        if (delayTimer.answerAnimator.fragment.countDownTimer != null) {
            delayTimer.answerAnimator.fragment.countDownTimer.cancel();
        }

        delayTimer.answerAnimator.fragment.notificationContainer.setVisibility(View.INVISIBLE);
        delayTimer.answerAnimator.fragment.notificationIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
