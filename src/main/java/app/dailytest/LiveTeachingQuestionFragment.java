/*
 * A fragment with no logic of its own: it shows the fragment_soal_liveteaching layout and is
 * created through newInstance.
 */
package app.dailytest;

import id.mivinex.learningapp.R;

import app.content.TrackerFragment;

public class LiveTeachingQuestionFragment extends TrackerFragment {
    public static LiveTeachingQuestionFragment newInstance(){
        return new LiveTeachingQuestionFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_liveteaching;
    }
}
