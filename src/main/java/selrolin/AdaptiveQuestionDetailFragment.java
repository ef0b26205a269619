/*
 * Shows one adaptive multiple-choice question. The question HTML and each option load into
 * AdvancedWebViews. Tapping an option stores it in questionData.useranswerdata and re-highlights
 * every option. The next button grades the stored answer and reports a skip, a right answer or a
 * wrong answer to the SelroLinFragment listener. questionData comes from newInstance or from JSON
 * saved under "mcq". webViews collects every web view so that lifecycle and activity-result calls
 * reach all of them.
 */
package selrolin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.content.TrackerFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIRespAdaptive;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

public class AdaptiveQuestionDetailFragment extends TrackerFragment {
    public Handler handler = new Handler();
    /**
     * Switches each collected web view to software layers; onPause removes any pending run of it.
     */
    public Runnable layerTask = new Runnable() {
        @Override
        public void run() {
            for (AdvancedWebView webView : webViews) {
                AppUtils.logDebug("AWV:SOFTWARE:");
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    };
    public ArrayList<AdvancedWebView> webViews;
    public ArrayList<View> optionViews;
    public CardView cardView;
    public MAPIRespAdaptive.Data questionData;
    public LinearLayout optionContainer;
    public TextView marksView;
    public SelroLinFragment listener;
    /**
     * Zero-based; the title and questionNbr show it plus one.
     */
    public int questionIndex;

    /**
     * Values are set in fields only; onSaveInstanceState saves questionData but not listener or
     * questionIndex.
     */
    public static AdaptiveQuestionDetailFragment newInstance(MAPIRespAdaptive.Data questionData, SelroLinFragment listener, int index) {
        AdaptiveQuestionDetailFragment fragment = new AdaptiveQuestionDetailFragment();
        fragment.questionIndex = index;
        fragment.questionData = questionData;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Runs once per option view. The view whose option id equals selectedAnswerValue is painted
     * blue with white text, and its HTML, id and displayed letter are copied into useranswerdata.
     * Every other view is reset to transparent with grey text. For example, selecting id 7 among
     * options 5, 7 and 9 highlights only the second one and sets useranswer to "7".
     */
    public final void highlightOption(int selectedAnswerValue, View view) {
        OptionHolder holder = (OptionHolder) view.getTag();
        if (selectedAnswerValue == holder.option.optionid) {
            view.setBackgroundResource(R.color.text_blue);
            holder.alphabetView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            // The option HTML is reloaded wrapped in a white font tag so it reads on the blue
            // background.
            AppUtils.loadWebContent(getBaseActivity(), holder.optionWebView, "<font color='white'>" + holder.option.optiontext + "</font>");
            AppUtils.logDebug("CLICK:SAMA:" + holder.option.optionid + ":" + selectedAnswerValue);
            questionData.useranswerdata.useranswerHTML = holder.option.optiontext + "";
            questionData.useranswerdata.useranswer = selectedAnswerValue + "";
            questionData.useranswerdata.useranswerAlphabet = holder.alphabetView.getText() + "";
            AppUtils.logDebug("useranswerAlphabet:txtnumber:" + holder.alphabetView.getText());
        } else {
            AppUtils.logDebug("CLICK:BEDA:" + holder.option.optionid + ":" + selectedAnswerValue);
            view.setBackgroundResource(R.color.transparent);
            holder.alphabetView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
            AppUtils.loadWebContent(getBaseActivity(), holder.optionWebView, holder.option.optiontext);
        }
    }

    /**
     * Blocks nested calls to evaluateAnswer while one is running. It is cleared as soon as that
     * call returns, so later taps are graded again.
     */
    public boolean answering = false;
    public View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (answering) return;
            answering = true;
            evaluateAnswer();
            answering = false;
        }
    };

    // Only the first right answer entry is compared against the user's choice.
    public final void evaluateAnswer() {
        // A user answer of 0 counts as skipped: the 1-based question number is recorded and
        // onSkipAnswer(false) is called.
        if (questionData.useranswerdata.getUserAnswer() == 0) {
            questionData.useranswerdata.skipped = true;
            AppUtils.logDebug("ADAPTIVEDBG:DETAIL(IF): POSITIONSKIP " + (questionIndex + 1));
            questionData.useranswerdata.questionNbr = questionIndex + 1;
            listener.onSkipAnswer(false);
        }
        else for (MAPIRespAdaptive.Data.Rightanswerdata.Rightanswer rightanswer : questionData.rightanswerdata.rightanswer) {
            AppUtils.logDebug("ADAPTIVEDBG:DETAIL(IF): GETUSERANS " + questionData.useranswerdata.getUserAnswer() + " RIGTHANSWERANS " + rightanswer.answerid);
            if (questionData.useranswerdata.getUserAnswer() == rightanswer.answerid) {
                AppUtils.logDebug("ADAPTIVEDBG:DETAIL(IF): GETUSERANS " + questionData.useranswerdata.getUserAnswer() + " RIGTHANSWERANS " + rightanswer.answerid + " SUCCESS");
                AppUtils.logDebug("ADAPTIVEDBG:DETAIL(IF): POSITIONTRUE " + (questionIndex + 1));
                questionData.useranswerdata.questionNbr = questionIndex + 1;
                listener.onPositiveAnswer();
            } else {
                AppUtils.logDebug("ADAPTIVEDBG:DETAIL(IF): POSITIONFALSE " + (questionIndex + 1));
                questionData.useranswerdata.questionNbr = questionIndex + 1;
                listener.onNegativeAnswer();
            }
            // The unconditional break means exactly one listener call for a non-empty list.
            break;
        }
    }

    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The option id comes from the tag that inflated placed on the button's parent.
            // Running highlightOption over all views leaves only the matching option selected.
            questionData.useranswerdata.skipped = false;
            AppUtils.playRawSound(getBaseActivity(), R.raw.question_sound_click);
            int optionId = (int) AppUtils.getParentTag(view);
            for (View view1 : optionViews) {
                highlightOption(optionId, view1);
            }
        }
    };

    @Override
    public void inflated(View view) {
        super.inflated(view);
        marksView = view.findViewById(R.id.question_marks);
        marksView.setText("Bobot: " + questionData.questiondata.questionmarks);
        webViews = new ArrayList<>();
        view.findViewById(R.id.btn_next).setOnClickListener(nextClickListener);
        ((TextView) view.findViewById(R.id.txt_title)).setText("Soal " + (questionIndex + 1));
        optionViews = new ArrayList<>();
        optionContainer = view.findViewById(R.id.container);
        cardView = view.findViewById(R.id.card);
        cardView.setCardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.semitransparent_white));
        cardView.setCardElevation(0.0f);
        AdvancedWebView wv = view.findViewById(R.id.webview);
        AppUtils.loadWebContent(getBaseActivity(), wv, questionData.questiondata.getQuestion());
        wv.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        webViews.add(wv);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // A 1-based counter; it gives each option its displayed letter.
        int alphabet = 0;

        for (MAPIRespAdaptive.Data.Optiondata.Options options : questionData.optiondata.options) {
            alphabet++;
            // Inflating without a parent drops the layout's root params, which is why params are
            // set explicitly before addView.
            View optionView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_mcqoption, null);
            View optionViewClickable = optionView.findViewById(R.id.junjungan10);
            View buttonView = optionView.findViewById(R.id.btn_option);
            buttonView.setOnClickListener(optionClickListener);
            optionViews.add(optionViewClickable);
            CardView opcardView = view.findViewById(R.id.card);
            opcardView.setCardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.semitransparent_white));
            opcardView.setCardElevation(0.0f);
            TextView alphabetView = optionView.findViewById(R.id.txt_alphabet);
            alphabetView.setText(AppUtils.letterFromNumber(alphabet) + ".");
            AdvancedWebView webView = optionView.findViewById(R.id.webview);
            AppUtils.loadWebContent(getBaseActivity(), webView, options.optiontext);
            webView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
            optionView.setLayoutParams(params);
            optionContainer.addView(optionView);
            // Links the button to its option id, which optionClickListener reads back.
            AppUtils.setParentTag(buttonView,   options.optionid);
            optionViewClickable.setTag(new OptionHolder(webView, alphabetView, options));
            // Restores the highlight for an answer already stored, for example after recreation; a
            // match also rewrites useranswerdata.
            highlightOption(questionData.useranswerdata.getUserAnswer(), optionViewClickable);
            webViews.add(webView);
            // Runs after each highlightOption, so the question counts as skipped until an option
            // tap clears the flag. With no options, the flag is left unchanged.
            questionData.useranswerdata.skipped = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to each collected web view.
        for (AdvancedWebView webView : webViews) webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(questionData == null) {
            questionData = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "mcq", MAPIRespAdaptive.Data.class);
        }
    }

    @Override
    public void onDestroy() {
        // webViews is null if the view was never inflated, so it is checked before destroying.
        if (webViews != null) for(AdvancedWebView webView : webViews) webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(layerTask);
        for(AdvancedWebView webView : webViews)
            webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for(AdvancedWebView webView : webViews) webView.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved as JSON under the same "mcq" key that onCreate reads.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "mcq", questionData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_adaptive_question_detail;
    }

    /**
     * Stored as the tag of each clickable option view, so highlightOption can reach that option's
     * web view, letter label and data.
     */
    public class OptionHolder {
        public AdvancedWebView optionWebView;
        public MAPIRespAdaptive.Data.Optiondata.Options option;
        public TextView alphabetView;

        public OptionHolder(AdvancedWebView webView, TextView alphabetView, MAPIRespAdaptive.Data.Optiondata.Options option) {
            this.optionWebView = webView;
            this.alphabetView = alphabetView;
            this.option = option;
        }

    }

}
