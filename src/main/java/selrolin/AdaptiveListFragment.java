/*
 * Start screen for an adaptive question set. It loads the question list by the id in the host
 * activity's "object" intent extra. It shows the chapter name, a fixed count of 10 and the
 * duration. The start button launches the next screen and finishes the host activity. The list is
 * also written to the instance state as JSON under "key" and read back in onCreate.
 */
package selrolin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.TrackerFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutAdaptiveQuestionList;

public class AdaptiveListFragment extends TrackerFragment implements View.OnClickListener{

    public ModelLayoutAdaptiveQuestionList question;
    public TextView numQuestionView, timeView, chapterView;

    public static AdaptiveListFragment newInstance() {
        AdaptiveListFragment fragment = new AdaptiveListFragment();
        return fragment;
    }

    public final void startSelroLin() {
        // Finishing the host activity after starting the next screen takes this screen off the
        // back stack.
        AppUtils.startBlank(getBaseActivity(), 46, question);
        getBaseActivity().finish();
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        numQuestionView = view.findViewById(R.id.txt_numquestion);
        timeView = view.findViewById(R.id.txt_time);
        chapterView = view.findViewById(R.id.txt_chapter);
        // This replaces any list restored in onCreate, because inflated runs later. A missing
        // extra falls back to id 0.
        question = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutAdaptiveQuestionList.class);
        view.findViewById(R.id.btn_start).setOnClickListener(this);
        chapterView.setText(question.chapter.chapter_name);
        timeView.setText(question.chapter.chapter_name);
        numQuestionView.setText("10");
        // This text replaces the chapter name set two lines above, so the time view ends up
        // showing the duration.
        timeView.setText("" + question.mapiRespAdaptive.timeDuration);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                startSelroLin();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the saved JSON only when no list is set yet.
        if (question == null) {
            question = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutAdaptiveQuestionList.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", question);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_adaptive;
    }
}
