/*
 * Intro screen for an essay test. It loads a question list by the id passed in the host activity's
 * "object" intent extra and shows the chapter name, question count and duration. Tapping the start
 * button hands the list to AppUtils.startBlank. The list is also saved to and read back from the
 * bundle under "key".
 */
package essay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutEssayQuestionList;

import app.content.TrackerFragment;

public class EssayIntroFragment extends TrackerFragment implements View.OnClickListener {

    public static EssayIntroFragment newInstance() {
        return new EssayIntroFragment();
    }

    public ModelLayoutEssayQuestionList essayQuestionList;
    public TextView chapterText;
    public TextView questionCountText;
    public TextView timeText;

    /**
     * Relies on essayQuestionList having been set in inflated before the button can be tapped.
     */
    public final void openEssayTest() {
        AppUtils.startBlank(getBaseActivity(), 42, essayQuestionList);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_essay;
    }

    @Override
    public void inflated(View rootView) {
        super.inflated(rootView);
        questionCountText = rootView.findViewById(R.id.txt_numquestion);
        timeText = rootView.findViewById(R.id.txt_time);
        chapterText = rootView.findViewById(R.id.txt_chapter);

        // The id defaults to 0 when the extra is absent, and this load replaces any list restored
        // in onCreate.
        essayQuestionList = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutEssayQuestionList.class);

        rootView.findViewById(R.id.btn_start).setOnClickListener(this);

        chapterText.setText(essayQuestionList.chapter.chapter_name);
        timeText.setText(essayQuestionList.chapter.chapter_name);
        // Appending "" turns the numbers into text; passing an int to setText would be read as a
        // string resource id.
        questionCountText.setText(essayQuestionList.mapiRespEssay.totalques + "");
        timeText.setText(essayQuestionList.mapiRespEssay.timeDuration + "");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            openEssayTest();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores from the same "key" that onSaveInstanceState writes.
        if (essayQuestionList == null)
            essayQuestionList = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutEssayQuestionList.class);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", essayQuestionList);
        super.onSaveInstanceState(outState);
    }

}
