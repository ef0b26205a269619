/*
 * Shows one essay question and records the user's answer to it. The marks line and the question's
 * HTML are shown, and every edit to the answer field is copied into the question's data object.
 * The HTML is loaded into a web view. That web view is kept in a list so that activity results,
 * pause, resume and destroy are passed on to it. Page start and finish turn the loading indicator
 * on and off. The data comes from newInstance, or after recreation from JSON saved in the bundle
 * under "save".
 */
package essay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIRespEssay;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

import app.content.TrackerFragment;

public class EssayDetailFragment extends TrackerFragment implements AppUtils.WebPageCallback {

    /**
     * After every edit, the whole field text is copied into essayData.useranswerdata.useranswer,
     * so the data object always holds the current answer; essayData and its useranswerdata must be
     * non-null by then.
     */
    public TextWatcher answerWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            essayData.useranswerdata.useranswer = answerInput.getText().toString();
        }
    };
    /**
     * Holds each web view created in inflated, so the lifecycle overrides can forward to all of
     * them; it stays null until inflated runs.
     */
    public ArrayList<AdvancedWebView> webViews;
    public MAPIRespEssay.Data essayData;
    public TextView marksText;
    public EditText answerInput;

    /**
     * Only data is kept; the other two parameters are ignored.
     */
    public static EssayDetailFragment newInstance(MAPIRespEssay.Data data, @SuppressWarnings("unused") EssayQuestionFragment essayQuestionFragment, @SuppressWarnings("unused") int position) {

        EssayDetailFragment essayDetailFragment = new EssayDetailFragment();
        essayDetailFragment.essayData = data;

        return essayDetailFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_essay_questions_detail;
    }

    @Override
    public void inflated(View rootView) {
        super.inflated(rootView);
        marksText = rootView.findViewById(R.id.question_marks);
        // For example, a questionMarks of 10 shows "Bobot: 10".
        marksText.setText("Bobot: " + essayData.questionData.questionMarks);
        webViews = new ArrayList<>();

        CardView card = rootView.findViewById(R.id.card);

        AdvancedWebView baseWebView = rootView.findViewById(R.id.webview);
        // Passing this as the callback makes onPageStarted and onPageFinished drive the loading
        // indicator for this page.
        AppUtils.loadWebContentWithCallback(getBaseActivity(), baseWebView, essayData.questionData.question, this);
        baseWebView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        webViews.add(baseWebView);

        answerInput = rootView.findViewById(R.id.input_answer);
        answerInput.addTextChangedListener(answerWatcher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AdvancedWebView webView : webViews)
            webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the framework skips newInstance, so essayData is rebuilt from
        // the JSON that onSaveInstanceState stored under the same "save" key.
        if (essayData == null)
            essayData = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "save", MAPIRespEssay.Data.class);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before inflated built the list.
        if (webViews != null)
            for (AdvancedWebView webView : webViews)
                webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        setLoading(false);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        setLoading(true);
    }

    @Override
    public void onPause() {
        for (AdvancedWebView webView : webViews)
            webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (AdvancedWebView webView : webViews)
            webView.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The saved data includes the latest typed answer, because answerWatcher keeps it up to
        // date.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "save", essayData);
        super.onSaveInstanceState(outState);
    }


}
