/*
 * A fragment with no logic of its own: it shows the fragment_soal_quiz layout and is created
 * through newInstance.
 */
package app.dailytest;

import id.mivinex.learningapp.R;

import app.content.TrackerFragment;

public class QuizQuestionFragment extends TrackerFragment {
    public static QuizQuestionFragment newInstance(){
        return new QuizQuestionFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_quiz;
    }
}
