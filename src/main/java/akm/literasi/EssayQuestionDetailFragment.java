/*
 * Shows one essay question as HTML in a web view, collects the typed answer and reports it on the
 * EventBus each time it changes. The answer time is measured from a start time to the first edit.
 * The start time is set once, in onResume for page 1, or by a page-change event naming this page
 * for any other page. Each later edit then sets the first-edit time if it is still zero. The
 * question data comes either from newInstance or from the saved state in onCreate. The fragment is
 * registered on the bus only between onStart and onStop.
 */
package akm.literasi;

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

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.EventPageAnswerAKM;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import im.delight.android.webview.AdvancedWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;

public class EssayQuestionDetailFragment extends TrackerFragment implements AppUtils.WebPageCallback {

    public ArrayList<AdvancedWebView> webViews;
    public ArrayList<AdvancedWebView> explanationViews;
    public MAPIRespSoalSolriroHarianTest.PaperJson.Data paper;

    public EditText answerInput;
    public TextView marksView;

    public int pageNumber;
    public long startTime = 0;
    public long firstAnswerTime = 0;

    /**
     * Sets the fields directly on the new instance. After the system recreates the fragment, paper
     * is null until onCreate restores it from the saved state.
     */
    public static EssayQuestionDetailFragment newInstance(MAPIRespSoalSolriroHarianTest.PaperJson.Data paper, EssayQuestionsFragment parent, int pageNumber) {
        EssayQuestionDetailFragment fragment = new EssayQuestionDetailFragment();
        fragment.paper = paper;
        fragment.pageNumber = pageNumber;
        return fragment;
    }

    /**
     * If the answer is posted before any timed edit, both times are zero and the reported value is
     * "0". Example: a start at 10,000 ms and a first edit at 12,600 ms gives 2.6, which rounds to
     * "3".
     */
    public final void postAnswer(String inputAnswer) {

       // seconds between the page being shown and the first edit of the answer
       String responseTimerData =Math.round((float)(firstAnswerTime - startTime) / 1000) +"";

        String questiontype = paper.questionData.questionType;
        String questionId = paper.questionData.questionId;

        AppUtils.logDebug("value of inputAnswer: "+paper.useranswerdata.useranswer);


        // pageNumber is 1-based; the answer event carries the 0-based data index.
        EventBus.getDefault().post(new EventPageAnswerAKM(inputAnswer, questionId, questiontype, responseTimerData, pageNumber - 1));

        AppUtils.logDebug("value of inputAnswer: " + new EventPageAnswerAKM(inputAnswer, questionId, questiontype, responseTimerData, pageNumber));
    }

    /**
     * Runs on every change to the answer text. It copies the text into paper before posting it, so
     * the saved state holds the latest answer.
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
            // Only the first edit after the timer starts sets this time, so later edits keep
            // reporting the delay to that one.
            if (firstAnswerTime == 0 && startTime != 0){
                firstAnswerTime = Calendar.getInstance().getTimeInMillis();
            }
            paper.useranswerdata.useranswer = answerInput.getText().toString();
            postAnswer(paper.useranswerdata.useranswer);
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_essay_questions_detail;
    }

    /**
     * Builds the question view from paper. paper must already be set by newInstance or onCreate.
     */
    @Override
    public void inflated(View view) {
        super.inflated(view);

        marksView = view.findViewById(R.id.question_marks);
        marksView.setText("Bobot: " + paper.questionData.questionMarks);

        webViews = new ArrayList<>();
        explanationViews = new ArrayList<>();

        CardView cardView=view.findViewById(R.id.card);
        AdvancedWebView questionWebView = view.findViewById(R.id.webview);
        AdvancedWebView webViewExplanation = view.findViewById(R.id.webview_explanation);


        // A non-empty instruction goes above the question text. Example: "Baca teks" and "Apa...?"
        // become "Baca teks<br>Apa...?".
        String questionData5 = paper.questionData.question5;
        String instruction5 = paper.questionData.questionInstruction5;
        if (instruction5 != null && !instruction5.equalsIgnoreCase("")) {
            questionData5 = paper.questionData.questionInstruction5 + "<br>" + questionData5;
        }

        questionWebView.setVerticalScrollBarEnabled(false);
        // Passing this fragment as the callback lets onPageStarted and onPageFinished turn the
        // loading indicator on and off while the HTML renders.
        AppUtils.setupWebView(getBaseActivity(), questionWebView, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"), AppUtils.decodeHtmlEntities(questionData5), EssayQuestionDetailFragment.this);
        questionWebView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));

        webViews.add(questionWebView);

        webViewExplanation.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));

        explanationViews.add(webViewExplanation);


        answerInput = view.findViewById(R.id.input_answer);
        answerInput.requestFocus();
        answerInput.setFocusable(true);
        // The watcher is attached after the view is set up, so every later edit updates the timer
        // and posts the answer.
        answerInput.addTextChangedListener(answerWatcher);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to each question web view so it can handle results of intents it
        // started.
        for (AdvancedWebView webView : webViews) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // paper is null only when the fragment was recreated without newInstance. It is then read
        // back from the "save" entry written in onSaveInstanceState.
        if (paper == null) {
            paper = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "save", MAPIRespSoalSolriroHarianTest.PaperJson.Data.class);
        }
    }

    @Override
    public void onDestroy() {
        // The list is created in inflated, so it can be null if no view was ever built.
        if (webViews != null) {
            for (AdvancedWebView webView : webViews) {
                webView.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventPageChange pc) {

        AppUtils.logDebug("FragmentSoalSolriroTestDetail:EventPageChange:" + pc.page);

        // The zero check keeps the time of the first visit. Returning to this page later does not
        // restart the timer.
        if (startTime == 0 && pc.page == pageNumber) {
            startTime = Calendar.getInstance().getTimeInMillis();
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        setLoading(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        setLoading(true);
    }

    @Override
    public void onPause() {
        // Pauses the web views before the fragment itself pauses.
        for (AdvancedWebView webView : webViews) {
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 starts its timer on resume instead of waiting for a page-change event.
        if (pageNumber == 1 && startTime == 0) {
            startTime = Calendar.getInstance().getTimeInMillis();
        }
        for (AdvancedWebView webView : webViews) {
            webView.onResume();
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "save", paper);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page-change events are received only while the fragment is started. An event posted
        // while it is stopped does not reach onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
