/*
 * Reacts to the fade-out of a tapped balloon. It plays the pop sound when the fade begins. When
 * the fade ends, it opens the answer dialog for the Option stored as the item view's tag, passing
 * along PopAnimatorListener's views and size.
 */
package app.dradalin;

import android.view.animation.Animation;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIRespDradalinBaloon;

public class OptionClickListener implements Animation.AnimationListener {

    PopAnimatorListener listener;

    OptionClickListener(PopAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AppUtils.playRawSound(listener.fragment.baseActivity(), R.raw.baloon_sound_pop);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MAPIRespDradalinBaloon.Data.OptionData.Option o = (MAPIRespDradalinBaloon.Data.OptionData.Option) listener.view.getTag();
        listener.fragment.showAnswerDialog(listener.view, listener.overlay, listener.mwidth, listener.mheight, listener.floatView, o);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
