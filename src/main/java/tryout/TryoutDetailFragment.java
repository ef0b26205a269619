/*
 * Shows one question page of a tryout paper and records the learner's single answer. inflated
 * renders the instruction, the question and one row per option in AdvancedWebViews; each is
 * wrapped by wrapHtml and fitted through a JavaScript bridge that reports the rendered size.
 * Timing starts when an EventPageChange for this page arrives over EventBus, or on resume for page
 * 1. Tapping an option stamps the end time and posts an EventPageAnswer with the page, option id
 * and elapsed seconds. Page number, timestamps and paper data survive recreation through the
 * saved-state bundle plus a TempStorage entry keyed by page number.
 */
package tryout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import im.delight.android.webview.AdvancedWebView;

import storage.TempStorage;

import java.util.ArrayList;
import java.util.Calendar;

public class TryoutDetailFragment extends TrackerFragment {


    public int pageNumber;
    public int screenWidth;
    public ArrayList<View> optionViews;
    public ArrayList<AdvancedWebView> webViews;
    public MAPIRespSoalSolriroHarianTest.PaperJson.Data paperData;
    public LinearLayout optionContainer;
    /**
     * Epoch milliseconds, where 0 means not yet set. Apart from state restore, each is set at most
     * once, so later page changes or taps do not move them.
     */
    public long startTime = 0;
    public long endTime = 0;

    /**
     * Puts paper data and page number straight into fields rather than arguments, so after
     * recreation they come back only through the saved-state path in onCreate.
     */
    public static TryoutDetailFragment newInstance(TryoutQuestionFragment tryoutQuestionFragment,
                                                             MAPIRespSoalSolriroHarianTest.PaperJson.Data paperData, int pageNumber) {
        TryoutDetailFragment detailFragment = new TryoutDetailFragment();
        detailFragment.paperData = paperData;
        detailFragment.pageNumber = pageNumber;
        return detailFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_tryout_detail;
    }

    @Override
    public void inflated(View rootView) {
        super.inflated(rootView);

        // Screen width in pixels sets the default zoom of every web view.
        screenWidth = AppUtils.getScreenSize(getBaseActivity()).x;

        webViews = new ArrayList<>();
        optionViews = new ArrayList<>();

        optionContainer = rootView.findViewById(R.id.container);
        CardView cardView = rootView.findViewById(R.id.card);

        AdvancedWebView webViewInstruction = rootView.findViewById(R.id.webview_instruction);
        AdvancedWebView webView = rootView.findViewById(R.id.webview);

        String questionInstruction = paperData.questionData.questionInstruction5;

        // The instruction view is only ever made visible here; with no instruction it keeps the
        // visibility set in the layout.
        if ((questionInstruction != null) && (!questionInstruction.equalsIgnoreCase(""))) {
            webViewInstruction.setVisibility(View.VISIBLE);
        }

        String originalHtmlInstruction = wrapHtml(AppUtils.decodeHtmlEntities(paperData.questionData.questionInstruction5));

        String originalHtml = wrapHtml(AppUtils.decodeHtmlEntities(paperData.questionData.question5));
        webView.loadHtml(originalHtml, api.ApiRequests.resolveUrl("http://assessment.lms.example/school_lms/public"));
        webView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        // Scale percentage for a 500-pixel-wide layout. A 1080-pixel screen gives 1080 * 100 / 500
        // = 216 with integer division, so the content spans the screen.
        webView.setInitialScale(Math.round(((screenWidth * 100) / 500)));
        webView.getSettings().setLoadWithOverviewMode(true);

        webViewInstruction.loadHtml(originalHtmlInstruction, api.ApiRequests.resolveUrl("http://assessment.lms.example/school_lms/public"));
        webViewInstruction.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        webViewInstruction.setInitialScale(Math.round(((screenWidth * 100) / 500)));
        webViewInstruction.getSettings().setLoadWithOverviewMode(true);
        // Installs the page-finished hook and the OOK bridge, each bound to the HTML that view
        // renders, so the view can be rescaled after load.
        setupWebView(originalHtmlInstruction, webViewInstruction);
        setupWebView(originalHtml, webView);
        // Every web view is tracked so that lifecycle calls and activity results can be forwarded
        // to it.
        webViews.add(webViewInstruction);
        webViews.add(webView);
        int optionIndex = 0;

        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option : paperData.optionData.options) {

            optionIndex++;
            View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_soaltestdetail_try, null);
            // The answer view is what gets highlighted. Its tag carries the OptionViewHolder that
            // applyOptionState reads, while the button carries the option id through
            // AppUtils.setParentTag.
            View textAnswer  =  view.findViewById(R.id.junjungan10);
        View btn_options = view.findViewById(R.id.btn_option);
            btn_options.setOnClickListener(optionClickListener);
            optionViews.add(textAnswer);
        TextView txtOption = view.findViewById(R.id.txt_alphabet);
            txtOption.setText(AppUtils.letterFromNumber(optionIndex)+".");

            AdvancedWebView webViewOption = view.findViewById(R.id.webview);

            String originalHtmlOption = wrapHtml(AppUtils.decodeHtmlEntities(option.optionText5));
            webViewOption.loadHtml(originalHtmlOption, api.ApiRequests.resolveUrl("http://assessment.lms.example/school_lms/public"));
            webViewOption.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
            webViewOption.setInitialScale(Math.round(((screenWidth * 100) / 500)));
            webViewOption.getSettings().setLoadWithOverviewMode(true);

            setupWebView(originalHtmlOption, webViewOption);
            view.setLayoutParams(l);


            optionContainer.addView(view);

            AppUtils.setParentTag(btn_options, option.optionId);
            textAnswer.setTag(new OptionViewHolder(webViewOption, txtOption, option));

            // Repaints the row from an answer already stored in the paper data, so a recreated
            // page shows the earlier choice and stays locked.
            applyOptionState(paperData.useranswerdata.getUserAnswer(), textAnswer);

            webViews.add(webViewOption);
        }


    }

    /**
     * The client and bridge capture this view's HTML, which the bridge reloads after rescaling.
     */
    public void setupWebView(final String html, final AdvancedWebView webView) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Pages with images report their rendered size so the scale can be fitted
                if (html.indexOf("<img") >= 0) {
                    // Calls OOK.logging with the width and height of the junjungankita div and the
                    // body width; the bridge then chooses the scale. Only HTML containing '<img'
                    // triggers this.
                    String callJs = "javascript:OOK.logging(document.getElementById('junjungankita').clientWidth,document.getElementById('junjungankita').clientHeight,document.body.clientWidth)";
                    webView.loadUrl(callJs);
                }
                super.onPageFinished(view, url);
            }
        });
        webView.addJavascriptInterface(new JsBridge(html, webView), "OOK");
    }

    public String wrapHtml(final String html) {
        // The display:table div shrinks to its content, so its clientWidth gives the content's
        // real width for the bridge. Spans with the blankspace class are underlined, and their
        // whitespace is kept.
        String order = "<html><head><style>.blankspace{text-decoration: underline; white-space: pre;}</style></head><body id='sibody' style='margin:0;'><div id='junjungankita' style='display:table;'>" + html + "</div></body></html>";
        return order;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AdvancedWebView awv : webViews) {
            awv.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onEvent(EventPageChange eventPageChange) {
        AppUtils.logDebug("FragmentSoalSolriroTestDetail:EventPageChange:" + eventPageChange.page);
        // Only the first change to this page starts the clock; revisits leave it untouched.
        if (startTime == 0 && eventPageChange.page == pageNumber) {
            startTime = Calendar.getInstance().getTimeInMillis();
        }
    }

    /**
     * Set by a tap or by restoring a stored answer. Once it is true, further taps are ignored.
     */
    public boolean answered = false;
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the first answer counts
            if (answered) return;

            answered = true;
            // The option id stored on the button's parent by inflated.
            int optionId = (int) AppUtils.getParentTag(view);
            if (endTime == 0) {
                endTime = Calendar.getInstance().getTimeInMillis();
            }
            // Elapsed seconds, rounded to the nearest: 12,600 ms gives 12.6, which is posted as
            // 13.
            int diff = Math.round((float) (endTime - startTime) / 1000.0f);
            EventBus.getDefault().post(new EventPageAnswer(pageNumber, optionId, diff));
            // Every row is repainted, so only the chosen one is highlighted.
            for (View v : optionViews) {
                applyOptionState(optionId, v);
            }
        }
    };

    /**
     * Paints one answer row for the given chosen id. The matching row turns correct or wrong by
     * comparison with rightAnsDetails.answerid; its id is stored as the user answer and the page
     * locks. Every other row turns plain white, so a wrong choice does not reveal the right one:
     * with answer 7 and correct 9, row 7 gets the wrong gradient and row 9 stays white.
     */
    public final void applyOptionState(int optionId, View view) {
        OptionViewHolder holder = (OptionViewHolder) view.getTag();
        if (optionId == holder.option.optionId) {
            boolean correct = optionId == paperData.rightAnsDetails.answerid;
            if (!correct) {
                view.setBackgroundResource(R.drawable.wrong_answer_gradient);

            } else {
                view.setBackgroundResource(R.drawable.correct_answer_gradient);
            }
            holder.textView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.blue1));
            // Both branches reload the option HTML, which fires onPageFinished again.
            holder.webView.loadHtml(wrapHtml(AppUtils.decodeHtmlEntities(holder.option.optionText5)), api.ApiRequests.resolveUrl("http://assessment.lms.example/school_lms/public"));
            AppUtils.logDebug("CLICK:SAMA:" + holder.option.optionId + ":" + optionId);
            paperData.useranswerdata.useranswer = optionId + "";
            answered = true;
        } else {
            view.setBackgroundResource(R.drawable.rounded_solid_white);
            holder.textView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.blue1));
            holder.webView.loadHtml(wrapHtml(AppUtils.decodeHtmlEntities(holder.option.optionText5)), api.ApiRequests.resolveUrl("http://assessment.lms.example/school_lms/public"));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when a page number was saved. The paper data comes from the TempStorage
        // JSON written in onSaveInstanceState, and the entry is removed so it is read once.
        if (savedInstanceState != null) {
            String pageNumberString = savedInstanceState.getString("keypage");
            long second = savedInstanceState.getLong("second", 0);
            long secondend = savedInstanceState.getLong("secondend", 0);
            if (pageNumberString != null) {

                pageNumber = Integer.valueOf(pageNumberString);
                String keyPage = "temp_tryout_child_" + pageNumber;

                String jsonPage = TempStorage.get(keyPage);

                paperData = new Gson().fromJson(jsonPage, MAPIRespSoalSolriroHarianTest.PaperJson.Data.class);
                TempStorage.remove(keyPage);

                this.startTime = second;
                this.endTime = secondend;

            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The page number is stored as a string and also picks the TempStorage key. The paper data
        // goes to TempStorage as Gson JSON instead of into the bundle.
        outState.putString("keypage", "" + pageNumber);

        outState.putLong("second", startTime);
          outState.putLong("secondend", endTime);
        String keyPage = "temp_tryout_child_" + pageNumber;
        TempStorage.put(keyPage, new Gson().toJson(paperData));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Page-change events reach this fragment only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Checks for null because inflated may never have run to create the list.
        if(webViews != null)
            for (AdvancedWebView awv : webViews) {
                awv.onDestroy();
            }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        for (AdvancedWebView awv : webViews) {
            awv.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page 1 starts its clock here when no time was set or restored.
        if (pageNumber == 1 && startTime == 0) {
            startTime = Calendar.getInstance().getTimeInMillis();
        }

        for (AdvancedWebView awv : webViews) {
            awv.onResume();
        }
    }

    /**
     * Receives sizes from page JavaScript under the name OOK and rescales its web view once.
     */
    public class JsBridge {
        public AdvancedWebView webView;
        public String html;

        public JsBridge(String html, AdvancedWebView webView) {
            this.webView = webView;
            this.html = html;
        }

        @JavascriptInterface
        public void logging(final float clientWidth, final float clientHeight, final float bodyWidth) {
            // Bridge methods run off the UI thread, so the view work is posted to it.
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null tag marks a view that was already rescaled. The reload below
                    // fires onPageFinished and calls back here again, so this check stops a loop.
                    if (webView.getTag() != null) {
                        return;
                    }
                    AppUtils.logLong("JavascriptInterface", "WH:" + clientWidth + ":" + clientHeight + ":" + bodyWidth + ":" + webView.getWidth());
                    if (clientWidth > 300) {
                        // fit the content width to the view and reload once
                        webView.setInitialScale(Math.round((webView.getWidth() * 100) / clientWidth));
                        webView.setTag(true);
                        webView.loadHtml(html, api.ApiRequests.resolveUrl("http://assessment.lms.example/school_lms/public"));
                        webView.onResume();
                    } else {
                        //500 width base
                        webView.setInitialScale(Math.round((screenWidth * 100) / 500));
                        webView.onResume();
                    }
                }
            });
        }
    }

    /**
     * Ties an answer row to its option's web view, letter label and option data.
     */
    public class OptionViewHolder {
        public MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option;
        public AdvancedWebView webView;
        public TextView textView;

        public OptionViewHolder(AdvancedWebView webView, TextView textView, MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option) {
            this.webView = webView;
            this.textView = textView;
            this.option = option;
        }
    }

}
