/*
 * Shows the entry screen for a multiple-choice quiz: it loads the question list, fills in the
 * chapter name, time and question count, and highlights the current level on a three-step track.
 * The level starts at 1 and is replaced by the parsed expected level when that parses. A global
 * layout listener then calls showLevel on each layout pass, because the slide offset depends on
 * the track's measured width. Tapping the start button hands the question list to the next screen
 * and closes the host activity, and the list is kept in the saved state as JSON.
 */
package mcq.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutMCQQuestionList;

/**
 * Only btn_start has a case in onClick, so taps on the three level buttons, which are also routed
 * here, do nothing.
 */
public class McqLevelFragment extends TrackerFragment implements View.OnClickListener {
    public View levelButton1, levelButton2, levelButton3;

    public ModelLayoutMCQQuestionList questionList;
    public TextView staticNoticeText;
    public View trackView;

    public TextView levelLabelOne, levelLabelTwo, levelLabelThree;
    public TextView numberCircleOne, numberCircleTwo, numberCircleThree;
    public View indicatorView;
    public TextView chapterText;
    public TextView timeText;
    public TextView questionCountText;
    /**
     * Level from 1 to 3 that showLevel applies on each layout pass.
     */
    public int currentLevel;

    public static McqLevelFragment newInstance() {
        McqLevelFragment fragment = new McqLevelFragment();
        return fragment;
    }

    /**
     * For levels 1 to 3, highlights the matching number circle with the orange drawable, shows
     * only its label, and slides indicatorView left by one track width plus 20dp per step above 1.
     * Any other value changes nothing.
     */
    public final void showLevel(int level) {
        trackView.getHeight();
        // Is 0 until layout has run, which is why the layout listener calls this method instead of
        // inflated calling it directly.
        int totalWidth = trackView.getWidth();

        switch (level) {
            case 1:
                indicatorView.setTranslationX(0);
                numberCircleTwo.setBackgroundResource(R.drawable.circle_semitransparent_white);
                numberCircleThree.setBackgroundResource(R.drawable.circle_semitransparent_white);
                numberCircleOne.setBackgroundResource(R.drawable.round_gradient_orange);
                levelLabelTwo.setVisibility(View.INVISIBLE);
                levelLabelThree.setVisibility(View.INVISIBLE);
                levelLabelOne.setVisibility(View.VISIBLE);
                break;

            case 2:
                // With a 300px track and 20dp converting to 40px, level 2 shifts by -340px.
                indicatorView.setTranslationX(-1 * totalWidth - AppUtils.dpToPx(getBaseActivity(), 20));
                numberCircleOne.setBackgroundResource(R.drawable.circle_semitransparent_white);
                numberCircleThree.setBackgroundResource(R.drawable.circle_semitransparent_white);
                numberCircleTwo.setBackgroundResource(R.drawable.round_gradient_orange);
                levelLabelOne.setVisibility(View.INVISIBLE);
                levelLabelThree.setVisibility(View.INVISIBLE);
                levelLabelTwo.setVisibility(View.VISIBLE);
                break;

            case 3:
                // With the same numbers, level 3 shifts by -2*300 - 80 = -680px.
                indicatorView.setTranslationX(-2 * totalWidth - AppUtils.dpToPx(getBaseActivity(), 20) * 2);
                numberCircleOne.setBackgroundResource(R.drawable.circle_semitransparent_white);
                numberCircleTwo.setBackgroundResource(R.drawable.circle_semitransparent_white);
                numberCircleThree.setBackgroundResource(R.drawable.round_gradient_orange);
                levelLabelOne.setVisibility(View.INVISIBLE);
                levelLabelTwo.setVisibility(View.INVISIBLE);
                levelLabelThree.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Passes questionList to the next screen through AppUtils.startBlank, then finishes the host
     * activity so back navigation does not return here.
     */
    public final void startQuiz() {
        AppUtils.logDebug("MCQQuestionGot:B");
        AppUtils.startBlank(getBaseActivity(), 39, questionList);
        AppUtils.logDebug("MCQQuestionGot:C");
        getBaseActivity().finish();
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);

        // Looks up the question list by the int intent extra "object", defaulting to 0, and
        // assigns it to the field without checking for null.
        questionList = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutMCQQuestionList.class);

        questionCountText = view.findViewById(R.id.txt_numquestion);
        timeText = view.findViewById(R.id.txt_time);

        view.findViewById(R.id.btn_start).setOnClickListener(this);

        levelLabelOne = view.findViewById(R.id.level_1);
        levelLabelTwo = view.findViewById(R.id.level_2);
        levelLabelThree = view.findViewById(R.id.level_3);

        numberCircleOne = view.findViewById(R.id.number_1);
        numberCircleTwo = view.findViewById(R.id.number_2);
        numberCircleThree = view.findViewById(R.id.number_3);

        indicatorView = view.findViewById(R.id.junjungan1);
        levelButton1 = view.findViewById(R.id.btn_1);
        levelButton2 = view.findViewById(R.id.btn_2);
        levelButton3 = view.findViewById(R.id.btn_3);
        trackView = view.findViewById(R.id.junjungan);

        chapterText = view.findViewById(R.id.txt_chapter);

        staticNoticeText = view.findViewById(R.id.txt_static1);
        // HTML parsing renders the <b> spans in the notice as bold text.
        staticNoticeText.setText(Html.fromHtml("Dapatkan <b>nilai 70%</b> atau <b>lebih</b> untuk melanjutkan ke level berikutnya"));

        levelButton1.setOnClickListener(this);
        levelButton2.setOnClickListener(this);
        levelButton3.setOnClickListener(this);

        chapterText.setText(questionList.chapter.chapter_name);

        // The empty-string concatenation turns the numbers into text, because an int passed to
        // setText would be read as a resource id.
        timeText.setText(questionList.mapiRespMCQQuestions.timeDuration + "");

        questionCountText.setText(questionList.mapiRespMCQQuestions.data.size() + "");


        currentLevel = 1;
        try {
            // If expectedLevel is missing or not an integer, the exception is swallowed and the
            // level stays 1.
            currentLevel = Integer.parseInt(questionList.mapiRespMCQLevels.content.expectedLevel);

        } catch (Exception e) {
        }

        //Position the level indicator whenever the layout is laid out:
        questionCountText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mcq;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                startQuiz();
                break;
        }
    }

    /**
     * Reapplies the level on every global layout pass, so the indicator follows later width
     * changes as well as the first measurement.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            showLevel(currentLevel);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the list from the JSON saved under "key" only when the field is still unset,
        // for example in an instance the system created itself.
        if (questionList == null)
            questionList = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutMCQQuestionList.class);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", questionList);
        super.onSaveInstanceState(outState);
    }
}
