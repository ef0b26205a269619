/*
 * Shows one test question in a fragment: the question text and each answer option are rendered as
 * HTML in web views, and each option sits in a tappable card. Tapping an option records the
 * elapsed time, posts an EventPageAnswer on the EventBus and recolors every option so only the
 * chosen one is highlighted. Pages that contain images report their content width through a
 * JavaScript bridge, and wide content is rescaled to fit. Lifecycle calls are passed on to every
 * web view, and on recreation the question object comes back from TempStorage under a key built
 * from the question number.
 */
package app.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.modelapi.MAPIRespGTSTakeTestDetail;

import app.content.TrackerFragment;
import storage.TempStorage;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class TryoutDetailFragment extends TrackerFragment {

    /**
     * Every web view created in inflated, kept so pause, resume, destroy and activity results can
     * be passed on to each of them.
     */
    public ArrayList<AdvancedWebView> webViews;
    public int screenWidth;
    /**
     * Option container views; each has an OptionViewHolder tag that refreshOption reads.
     */
    public ArrayList<View> optionViews;
    public int questionNumber;
    public MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question question;
    public LinearLayout optionContainer;
    /**
     * Epoch milliseconds; 0 means not yet recorded.
     */
    public long startMillis = 0;
    /**
     * Set once, on the first option tap, so later taps reuse the first answer time.
     */
    public long endMillis = 0;

    /**
     * Only the question and its number are stored; the caller supplies both before the fragment is
     * shown, since inflated reads the question directly.
     */
    public static TryoutDetailFragment newInstance(TryoutQuestionFragment parentFragment, MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question question, int questionNumber) {
        TryoutDetailFragment f = new TryoutDetailFragment();
        f.question = question;
        f.questionNumber = questionNumber;
        return f;
    }

    /**
     * Stored as the tag of an option container so refreshOption can reach that option's web view,
     * letter label and data.
     */
    public class OptionViewHolder {

        public AdvancedWebView webView;
        public MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question.Optiondatum.Option option;
        public TextView label;

        public OptionViewHolder(AdvancedWebView webView, TextView label, MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question.Optiondatum.Option option) {
            this.webView = webView;
            this.label = label;
            this.option = option;
        }
    }

    /**
     * Registered on a web view as "OOK"; the script injected in setupWebView calls logging after
     * the page loads.
     */
    public class WidthLogBridge {

        public AdvancedWebView webView;
        public String html;

        public WidthLogBridge(String html, AdvancedWebView webView) {
            this.webView = webView;
            this.html = html;
        }

        // Called from the page with its content size; wide content is rescaled once to fit the view.
        @JavascriptInterface
        public void logging(final float contentWidth, final float contentHeight, final float bodyWidth) {
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The tag is set on the first rescale, so the reload it triggers, and any
                    // later report, is ignored.
                    if (webView.getTag() != null) return;
                    AppUtils.logLong("JavascriptInterface", "WH:" + contentWidth + ":" + contentHeight + ":" + bodyWidth + ":" + webView.getWidth());
                    // Scale is content-fitted only for content wider than 300 px. For example, a
                    // view 1080 px wide with content 600 px wide gets 1080*100/600 = 180.
                    if (contentWidth > 300) {
                        webView.setInitialScale(Math.round(webView.getWidth() * 100 / contentWidth));
                        webView.setTag(true);
                        // Reloading applies the new initial scale to the page.
                        webView.loadHtml(html, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
                        webView.onResume();
                    } else {
                        // Narrow content gets the default scale used elsewhere: with a 1080 px
                        // screen, 1080*100/500 is 216 in integer arithmetic.
                        webView.setInitialScale(Math.round(getOwner().screenWidth * 100 / 500));
                        webView.onResume();
                    }
                }
            });
        }

        final TryoutDetailFragment getOwner() {
            return TryoutDetailFragment.this;
        }
    }

    /**
     * Disables the user-gesture requirement for media and attaches the width bridge. The html
     * passed here is only used to check for images and to reload the view after a rescale.
     */
    public void setupWebView(final String html, final AdvancedWebView webView) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // Only pages with an img tag are measured. The script reads the size of the div
                // that wrapHtml adds around the content.
                if (html.indexOf("<img") >= 0)
                    webView.loadUrl("javascript:OOK.logging(document.getElementById('junjungankita').clientWidth,document.getElementById('junjungankita').clientHeight,document.body.clientWidth)");
                super.onPageFinished(view, url);
            }
        });

        webView.addJavascriptInterface(new WidthLogBridge(html, webView), "OOK");
    }

    /**
     * The wrapping div uses display:table so it shrinks to its content, which makes its
     * clientWidth the width the bridge measures. The blankspace class underlines a span and keeps
     * its spaces.
     */
    public String wrapHtml(String htmlInput) {
        String html = "<html><head><style>" +
                ".blankspace{text-decoration: underline; white-space: pre;}" +
                "</style></head><body id='sibody' style='margin:0;'>" +
                "<div id='junjungankita' style='display:table;'>" +
                htmlInput +
                "</div></body></html>";
        return html;
    }


    public View.OnClickListener optionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The option id that inflated attached to this button with setParentTag.
            int optionId = (int) AppUtils.getParentTag(v);
            AppUtils.logDebug("eventPageAnswer:POST:" + optionId);

            if (endMillis == 0)
                endMillis = Calendar.getInstance().getTimeInMillis();

            // Rounded to whole seconds: starting at 1000 ms and ending at 13600 ms gives 12.6,
            // which rounds to 13.
            final float second = (endMillis - startMillis) / 1000F;
            int iSeconds = Math.round(second);
            EventBus.getDefault().post(new EventPageAnswer(questionNumber, optionId, iSeconds));

            // Every option is reloaded, not just the tapped one, so the previous choice loses its
            // highlight.
            for (View view : optionViews) {
                refreshOption(optionId, view);
            }

        }
    };

    /**
     * The option whose id equals optionId gets an orange background, a white letter and white
     * text; the rest get a white background and a blue letter. Both branches reload the option's
     * HTML because the text color is part of the markup.
     */
    public final void refreshOption(int optionId, View v) {
        OptionViewHolder tag = (OptionViewHolder) v.getTag();

        if (optionId == tag.option.optionid) {
            v.setBackgroundResource(R.drawable.rounded_solid_orange);
            tag.label.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            tag.webView.loadHtml(wrapHtml("<font color='white'>" + AppUtils.decodeHtmlEntities(tag.option.optiontext) + "</font>"), api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
        } else {
            v.setBackgroundResource(R.drawable.rounded_solid_white);
            tag.label.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.blue1));
            tag.webView.loadHtml(wrapHtml(AppUtils.decodeHtmlEntities(tag.option.optiontext)), api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_tryout_detail;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);

        // Lists are built here rather than in onCreate because each inflation creates new views.
        webViews = new ArrayList<AdvancedWebView>();
        screenWidth = AppUtils.getScreenSize(getBaseActivity()).x;
        optionViews = new ArrayList<>();

        optionContainer = view.findViewById(R.id.container);
        CardView card = view.findViewById(R.id.card);

        final AdvancedWebView webViewInstruction = view.findViewById(R.id.webview_instruction);
        final AdvancedWebView webView = view.findViewById(R.id.webview);

        // Null texts become empty strings so the concatenation and emptiness checks below work.
        if (question.instruction == null) question.instruction = "";
        if (question.qnaData.questiondata.question == null) question.qnaData.questiondata.question = "";

        String questionText = question.qnaData.questiondata.question;
        // The instruction, when present, is put above the question in the same HTML.
        if (!question.instruction.equalsIgnoreCase("")) {
            questionText = question.instruction + "<br>" + questionText;
        }

        // The instruction view is hidden when the combined text is empty, yet the question view
        // below still gets the combined text.
        if (questionText.equalsIgnoreCase(""))
            webViewInstruction.setVisibility(View.GONE);

        // The instruction view only gets an empty wrapper; the combined question text goes to the
        // main web view.
        String html = AppUtils.decodeHtmlEntities("");
        String htmlSoal = AppUtils.decodeHtmlEntities(questionText);

        html = wrapHtml(html);
        htmlSoal = wrapHtml(htmlSoal);


        webView.loadHtml(htmlSoal, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
        webView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        // Default scale for every web view: screen width times 100 over 500, in integer
        // arithmetic.
        webView.setInitialScale(Math.round(screenWidth * 100 / 500));
        webView.getSettings().setLoadWithOverviewMode(true);

        webViewInstruction.loadHtml(html, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
        webViewInstruction.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        webViewInstruction.setInitialScale(Math.round(screenWidth * 100 / 500));
        webViewInstruction.getSettings().setLoadWithOverviewMode(true);

        // Both views are given the question HTML, so a rescale on either reloads it with the
        // question content.
        setupWebView(htmlSoal, webViewInstruction);
        setupWebView(htmlSoal, webView);

        webViews.add(webViewInstruction);
        webViews.add(webView);

        int countOpsio = 0;
        LinearLayout.LayoutParams options = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Only the first entry of optiondata supplies the options.
        for (int i = 0; i < question.optiondata.get(0).options.size(); i++) {
            countOpsio++;
            final MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question.Optiondatum.Option optionDummy = question.optiondata.get(0).options.get(i);

            View btnView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_soaltestdetail_try, null);
            View btnContainer = btnView.findViewById(R.id.junjungan10);
            View button = btnView.findViewById(R.id.btn_option);
            button.setOnClickListener(optionClickListener);

            optionViews.add(btnContainer);

            TextView alphabet = btnView.findViewById(R.id.txt_alphabet);
            // Options are lettered from 1 upward through letterFromNumber, in list order.
            alphabet.setText(AppUtils.letterFromNumber(countOpsio) + ".");

            AdvancedWebView webOption = btnView.findViewById(R.id.webview);
            String htmlOption = wrapHtml(AppUtils.decodeHtmlEntities(optionDummy.optiontext));

            webOption.loadHtml(htmlOption, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
            webOption.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
            webOption.setInitialScale(Math.round(screenWidth * 100 / 500));
            webOption.getSettings().setLoadWithOverviewMode(true);
            setupWebView(htmlOption, webOption);

            btnView.setLayoutParams(options);
            optionContainer.addView(btnView);

            // The id goes on the button, which the click listener reads; the holder goes on the
            // container, which refreshOption reads.
            AppUtils.setParentTag(button, optionDummy.optionid);
            btnContainer.setTag(new OptionViewHolder(webOption, alphabet, optionDummy));

            int selectedOptionId = 0;
            try {
                // An earlier answer is read for each option so it starts highlighted; an answer
                // that does not parse leaves 0, which matches no option unless one has id 0.
                selectedOptionId = Integer.valueOf(question.useranswerdata.getUserAnswer());
            } catch (Exception e) {
            }
            refreshOption(selectedOptionId, btnContainer);
            webViews.add(webOption);
        }

    }

    /**
     * Results are forwarded to each web view so AdvancedWebView can handle the ones it started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        for (AdvancedWebView webView : webViews) {
            webView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on recreation; on first creation the fields set by newInstance are used.
        if (savedInstanceState != null)

        {
            // Restore the saved question and its timing.
            String number = savedInstanceState.getString("temp_gtstest_child_");
            // Start and end times come back in milliseconds despite the key names.
            long second = savedInstanceState.getLong("second", 0);
            long secondend = savedInstanceState.getLong("secondend", 0);

            if (number != null) {
                questionNumber = Integer.valueOf(number);

                MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question questionStored
                        = (MAPIRespGTSTakeTestDetail.PaperJson.SectionList.QuestionArray.NumberOfQnaRow.Question)
                        TempStorage.get("temp_gtstest_child_" + questionNumber);

                // The entry is removed once read so TempStorage does not keep it, and times are
                // restored only with the question, keeping the two consistent.
                if (questionStored != null) {
                    question = questionStored;
                    TempStorage.remove("temp_gtstest_child_" + questionNumber);
                    startMillis = second;
                    endMillis = secondend;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The list is null if the view was never inflated.
        if (webViews != null)
            for (AdvancedWebView webView : webViews) {
                webView.onDestroy();
            }

        super.onDestroy();

    }

    @Override
    public void onPause() {
        for (AdvancedWebView webView : webViews) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timing starts on resume only for question number 1 and only once.
        if (questionNumber == 1 && startMillis == 0)
            startMillis = Calendar.getInstance().getTimeInMillis();
        for (AdvancedWebView webView : webViews) {
            webView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The number is saved as a string because onCreate reads it with getString and tests it
        // against null.
        outState.putString("temp_gtstest_child_", questionNumber + "");

        outState.putLong("second", startMillis);
        outState.putLong("secondend", endMillis);

        // The question object goes to TempStorage rather than the bundle, under the same key
        // onCreate reads.
        TempStorage.put("temp_gtstest_child_" + questionNumber, question);
        super.onSaveInstanceState(outState);
    }

}
