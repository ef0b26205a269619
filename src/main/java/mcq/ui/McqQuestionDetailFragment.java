/*
 * Renders one multiple-choice question: its text and marks, plus one inflated row per option in
 * the container. Tapping an option plays a click sound, restyles every row so that only the chosen
 * one is highlighted, writes the answer into questionData, and tells the owning questions
 * fragment. Each row's marker view carries an OptionHolder tag and its button carries the option
 * id, and applyOptionState joins the two. All web views are collected so pause, resume, destroy
 * and activity results can be forwarded to them.
 */
package mcq.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIRespMCQQuestions;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

public class McqQuestionDetailFragment extends TrackerFragment {
    /**
     * Shared object: selecting an option writes the answer straight into it, so the owner sees the
     * answer without a copy.
     */
    public MAPIRespMCQQuestions.Data questionData;

    /**
     * Holds the question web view first, then one per option, in row order.
     */
    public ArrayList<AdvancedWebView> webViews;
    public CardView questionCard;
    public int position;
    public TextView marksText;
    /**
     * Marker view of each option row, in display order; each carries an OptionHolder tag.
     */
    public ArrayList<View> optionMarkers;
    public LinearLayout optionContainer;

    public McqQuestionsFragment listener;

    /**
     * Ties an option row's web view and letter label to the option data it shows, so a row can be
     * restyled from its marker view alone.
     */
    public class OptionHolder {
        public OptionHolder(AdvancedWebView wv, TextView txtAlphabet, MAPIRespMCQQuestions.Data.Optiondata.Options object) {
            webView = wv;
            alphabetText = txtAlphabet;
            optionData = object;
        }

        public MAPIRespMCQQuestions.Data.Optiondata.Options optionData;
        public AdvancedWebView webView;
        public TextView alphabetText;
    }

    /**
     * Sets fields directly, not through arguments, so an instance the system recreates has a null
     * listener and position 0, and gets questionData back only from the saved "mcq" JSON.
     */
    public static McqQuestionDetailFragment newInstance(MAPIRespMCQQuestions.Data object, McqQuestionsFragment listener, int position) {
        McqQuestionDetailFragment fragment = new McqQuestionDetailFragment();
        fragment.questionData = object;
        fragment.position = position;
        fragment.listener = listener;
        return fragment;
    }

    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            AppUtils.playRawSound(getBaseActivity(), R.raw.question_sound_click);

            // Reads the option id stored on the tapped button by setParentTag in inflated; the
            // cast requires that tag to be an Integer.
            int clickedOptionId = (int) AppUtils.getParentTag(view);
            // Visiting every marker makes the tapped option the only highlighted one. With ids 11,
            // 12 and 13, tapping 12 highlights the second row, resets the other two and records
            // "12".
            for (View optionView : optionMarkers) {
                applyOptionState(clickedOptionId, optionView);
            }
            if (listener != null) {
                listener.onGiveAnswer();
            }
        }
    };

    /**
     * Highlights the row and records the answer when optionId equals the holder's option id;
     * otherwise it resets the row to a transparent background, grey letter and plain text. The
     * highlighted text is reloaded wrapped in a white font tag so it stays readable on blue.
     */
    public final void applyOptionState(int optionId, View optionView) {
        OptionHolder holder = (OptionHolder) optionView.getTag();

        if (optionId == holder.optionData.optionid) {

            optionView.setBackgroundResource(R.color.text_blue);
            holder.alphabetText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            AppUtils.loadWebContent(getBaseActivity(), holder.webView, "<font color='white'>" + holder.optionData.optiontext + "</font>");
            AppUtils.logDebug("CLICK:SAMA:" + holder.optionData.optionid + ":" + optionId);
            // The answer is stored as the id's decimal string along with the option's HTML text.
            questionData.useranswerdata.useranswer = optionId + "";
            questionData.useranswerdata.useranswerHTML = holder.optionData.optiontext;

            if (listener != null) {
                RecyclerView.Adapter numberAdapter = listener.numberAdapter;
                if (numberAdapter != null) {
                    // Refreshes the number-adapter item one past this fragment's position so that
                    // item is redrawn after an answer.
                    numberAdapter.notifyItemChanged(this.position + 1);
                }
            }

        } else {
            optionView.setBackgroundResource(R.color.transparent);
            holder.alphabetText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
            AppUtils.loadWebContent(getBaseActivity(), holder.webView, holder.optionData.optiontext);

        }

    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        marksText = view.findViewById(R.id.question_marks);
        // The marks value is appended as text after the fixed label.
        marksText.setText("Bobot: " + questionData.questiondata.questionmarks);

        this.webViews = new ArrayList<>();
        optionMarkers = new ArrayList<>();
        this.optionContainer = view.findViewById(R.id.container);

        this.questionCard = view.findViewById(R.id.card);
        questionCard.setCardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.semitransparent_white));
        questionCard.setCardElevation(0);

        AdvancedWebView wv = view.findViewById(R.id.webview);
        AppUtils.loadWebContent(getBaseActivity(), wv, questionData.questiondata.question);
        wv.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        webViews.add(wv);

        //When adding views programmatically:
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int optionNumber = 0;
        //Add all the options:
        for (MAPIRespMCQQuestions.Data.Optiondata.Options option : questionData.optiondata.options) {
            // 1-based counter passed to letterFromNumber to label rows in order.
            optionNumber++;

            View child = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_mcqoption, null);

            View junjungan = child.findViewById(R.id.junjungan10);
            View btnQuestion = child.findViewById(R.id.btn_option);
            btnQuestion.setOnClickListener(optionClickListener);
            optionMarkers.add(junjungan);

            // Finds the same card as questionCard and applies the same styling again on each pass.
            CardView cv = view.findViewById(R.id.card);
            cv.setCardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.semitransparent_white));
            cv.setCardElevation(0);

            TextView txtIndex = child.findViewById(R.id.txt_alphabet);
            txtIndex.setText(AppUtils.letterFromNumber(optionNumber) + ".");

            AdvancedWebView wvOption = child.findViewById(R.id.webview);
            AppUtils.loadWebContent(getBaseActivity(), wvOption, option.optiontext);
            wvOption.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));

            child.setLayoutParams(params);
            optionContainer.addView(child);
            // The button carries only the option id, and the marker carries the full holder.
            AppUtils.setParentTag(btnQuestion, option.optionid);
            junjungan.setTag(new OptionHolder(wvOption, txtIndex, option));

            // Must run after setTag, because applyOptionState reads the holder from the tag. It
            // re-highlights a previously saved answer when a row's id matches.
            applyOptionState(questionData.useranswerdata.getUserAnswer(), junjungan);
            webViews.add(wvOption);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards results to every web view, the question view included.
        for (AdvancedWebView webView : webViews)
            webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (questionData == null) {
            questionData = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "mcq", MAPIRespMCQQuestions.Data.class);
        }
    }

    @Override
    public void onDestroy() {
        // webViews is created only in inflated, so it can be null if the view was never built.
        if (webViews != null) {
            for (AdvancedWebView webView : webViews) {
                webView.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Forwards pause and resume to each web view in list order.
        for (AdvancedWebView webView : webViews) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (AdvancedWebView webView : webViews) {
            webView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves questionData as JSON under "mcq", including any recorded answer, for onCreate to
        // restore.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "mcq", questionData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mcqquestion_detail;
    }
}
