/*
 * Shows one question page of a test: the question HTML with an optional instruction, a lettered
 * list of answer options in web views, and a mark toggle. newInstance supplies the question data
 * and page number. inflated builds the views. Each option tap styles the chosen row, stores the
 * answer in paperData and posts an EventPageAnswer with the seconds spent. The timer starts on the
 * first resume for page 1, or on the first EventPageChange naming this page, and stops at the
 * first answer. Across recreation, the page and timer values go into the Bundle while paperData
 * travels as JSON through TempStorage.
 */
package akm.literasi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.content.TrackerFragment;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.model.EventPageMark;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import storage.TempStorage;

public class PaperDetailFragment
        extends TrackerFragment
        implements View.OnClickListener, AppUtils.WebPageCallback {

    /**
     * Question, options, mark flag and user answer for this page. It is set by newInstance or
     * rebuilt from TempStorage in onCreate, and the mark and answer handlers change it in place.
     */
    public MAPIRespSoalSolriroHarianTest.PaperJson.Data paperData;
    public TextView markText;
    public ImageView markIcon;
    public LinearLayout optionContainer;
    /**
     * Every web view created in inflated, kept so lifecycle calls and activity results can be
     * forwarded to each one.
     */
    public ArrayList<AdvancedWebView> webViews;
    /**
     * The inner row views that carry an OptionHolder tag, one per option in display order; all of
     * them are restyled on each answer.
     */
    public ArrayList<View> optionViews;
    /**
     * Used in posted events, in the TempStorage key, and to match EventPageChange against this
     * page.
     */
    public int pageNumber;
    /**
     * Epoch milliseconds when the page was first shown; 0 means the timer has not started.
     */
    public long startSecond = 0;
    /**
     * Epoch milliseconds of the first answer; 0 until then, and kept afterwards so later answers
     * report the same duration.
     */
    public long endSecond = 0;
    public View.OnClickListener markClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the flag, tells subscribers which page changed, then recolors the mark label
            // and icon.
            paperData.marked = !paperData.marked;
            EventBus.getDefault().post(new EventPageMark(pageNumber, paperData.marked));
            updateMarkColor();
        }
    };
    public View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The option id that inflated stored on the tapped button with AppUtils.setParentTag.
            int answerId = AppUtils.getParentTag(view);
            // Only the first answer fixes the end time, so changing the answer later keeps the
            // original duration.
            if (endSecond == 0) {
                endSecond = Calendar.getInstance().getTimeInMillis();
            }
            long diff = endSecond - startSecond;
            // Rounds to the nearest second: a start at 10000 ms and an answer at 12600 ms give
            // 2600 ms, or 2.6, posted as 3.
            int durationSeconds = Math.round((float) diff / 1000f);
            EventBus.getDefault().post(new EventPageAnswer(pageNumber, answerId, durationSeconds));
            // Every row is restyled, so the previous choice loses its highlight and the new one
            // gains it.
            for (View optionView : optionViews) {
                selectOption(PaperDetailFragment.this, answerId, optionView);
            }
        }
    };

    public PaperDetailFragment() {
    }

    /**
     * Fields are set directly rather than through arguments, so after recreation onCreate must
     * restore them from saved state; the activity argument is not stored.
     */
    public static PaperDetailFragment newInstance(HomeworkPageFragment activity, MAPIRespSoalSolriroHarianTest.PaperJson.Data paperData, int pageNumber) {
        PaperDetailFragment masterFragment = new PaperDetailFragment();
        masterFragment.paperData = paperData;
        masterFragment.pageNumber = pageNumber;
        return masterFragment;
    }

    /**
     * Blue when marked, grey otherwise; needs markText and markIcon, which inflated sets.
     */
    public void updateMarkColor() {
        if (paperData.marked) {
            markText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_blue));
            AppUtils.tintImage(markIcon, getBaseActivity(), R.color.text_blue);
        } else {
            markText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
            AppUtils.tintImage(markIcon, getBaseActivity(), R.color.text_40);
        }
    }

    /**
     * Highlights the row whose option id equals answerId and clears the others. The matching row
     * also writes answerId into useranswer as a string, so styling after a tap records the answer.
     */
    public final void styleOption(int answerId, View optionView) {
        OptionHolder opHolder = (OptionHolder) optionView.getTag();
        if (answerId == opHolder.option.optionId) {
            optionView.setBackgroundResource(R.color.orange2);
            opHolder.labelView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.blue1));
            this.paperData.useranswerdata.useranswer = "" + answerId;
        } else {
            optionView.setBackgroundResource(R.color.transparent);
            opHolder.labelView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.blue1));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_solriro_test_detail;
    }

    @Override
    public void inflated(View root) {
        super.inflated(root);

        int screenWidth = AppUtils.getScreenSize(getBaseActivity()).x;

        root.findViewById(R.id.btn_mark).setOnClickListener(markClickListener);
        markText = root.findViewById(R.id.txt_mark);
        markIcon = root.findViewById(R.id.img_mark_eye);
        // Runs after both mark views are found, because updateMarkColor touches each of them.
        updateMarkColor();

        webViews = new ArrayList<>();
        optionViews = new ArrayList<>();
        optionContainer = root.findViewById(R.id.container);
        CardView cardView = root.findViewById(R.id.card);

        AdvancedWebView webViewInstruction = root.findViewById(R.id.webview_instruction);
        AdvancedWebView webView = root.findViewById(R.id.webview);

        String instruction = paperData.questionData.questionInstruction5;
        // The instruction view keeps the layout's visibility unless the instruction text is
        // non-empty.
        if (instruction != null && !instruction.equalsIgnoreCase("")) {
            webViewInstruction.setVisibility(View.VISIBLE);
        }

        webView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        String html = paperData.questionData.question5;
        instruction = paperData.questionData.questionInstruction5;
        // A non-empty instruction is also prepended to the question HTML, with a line break
        // between the two.
        if (instruction != null && !instruction.equalsIgnoreCase("")) { // special for this case, put instruction in is position
            html = paperData.questionData.questionInstruction5 + "<br>" + html;
        }
        // Question
        webView.setVerticalScrollBarEnabled(false);
        // Entities are decoded before loading, and this fragment gets the page start and finish
        // callbacks that drive the loading indicator.
        AppUtils.setupWebView(getBaseActivity(), webView, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"), AppUtils.decodeHtmlEntities(html), this);
        // Question Instruction
        webViewInstruction.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));

        webViews.add(webViewInstruction);
        webViews.add(webView);

        // Options
        int index = 0;
        LinearLayout.LayoutParams opparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option : paperData.optionData.options) {
            // Incremented before use, so the first option gets letter index 1.
            index++;
            View optionView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_soaltestdetail, null);
            View opContnat = optionView.findViewById(R.id.junjungan10);
            View opBtn = optionView.findViewById(R.id.btn_option);
            opBtn.setOnClickListener(answerClickListener);
            // Taps go to the button, but styling applies to this inner row, so only the row goes
            // into optionViews.
            optionViews.add(opContnat);
            TextView alpha = optionView.findViewById(R.id.txt_alphabet);
            alpha.setText(AppUtils.letterFromNumber(index) + ".");
            AdvancedWebView webViewOption = optionView.findViewById(R.id.webview);
            webViewOption.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
            optionView.setLayoutParams(opparam);
            optionContainer.addView(optionView);
            AppUtils.setupWebView(getBaseActivity(), webViewOption, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"), AppUtils.decodeHtmlEntities(option.optionText5), this);
            // The option id stored here is what answerClickListener reads back as answerId.
            AppUtils.setParentTag(opBtn, option.optionId);
            // styleOption reads this holder from the row's tag, so the tag must be set before the
            // row is styled.
            opContnat.setTag(new OptionHolder(webViewOption, alpha, option));
            // style option
            styleOption(this.paperData.useranswerdata.getUserAnswer(), opContnat);
            webViews.add(webViewOption);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each web view gets the result in turn.
        for (AdvancedWebView webView : webViews) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a recreated fragment has saved state; a fresh one keeps the fields set by
        // newInstance.
        if (savedInstanceState != null) {
            String cacheIdx = savedInstanceState.getString("page");
            long second = savedInstanceState.getLong("second", 0);
            long secondend = savedInstanceState.getLong("secondend", 0);
            if (cacheIdx != null) {
                // The page was saved as a string, so it is parsed back to an int.
                pageNumber = Integer.valueOf(cacheIdx);
                // restores the object
                String json = TempStorage.get("temp_ulangantest_child1_" + pageNumber);
                Gson gson = new Gson();
                paperData = gson.fromJson(json, MAPIRespSoalSolriroHarianTest.PaperJson.Data.class);
                // release
                TempStorage.remove("temp_ulangantest_child1_" + pageNumber);
                // Restoring both times keeps the timer from restarting, since both start paths act
                // only while startSecond is 0.
                this.startSecond = second;
                this.endSecond = secondend;
            }
        }
    }

    @Override
    public void onDestroy() {
        // webViews is created in inflated, so it is null if the view was never built.
        if (webViews != null) {
            for (AdvancedWebView webView : webViews) {
                webView.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventPageChange event) {
        AppUtils.logDebug("FragmentSoalSolriroTestDetail:EventPageChange:" + event.page);
        // Starts the timer only on the first switch to this page; later visits keep the original
        // start.
        if (startSecond == 0 && event.page == pageNumber) {
            // set timer
            startSecond = Calendar.getInstance().getTimeInMillis();
        }
    }

    @Override
    public void onPageFinished(WebView v, String url) {
        setLoading(false);
    }

    @Override
    public void onPageStarted(WebView v, String url, Bitmap bitmap) {
        setLoading(true);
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
        // Page 1 is shown without a page-change event, so its timer starts here on the first
        // resume.
        if (pageNumber == 1 && startSecond == 0) {
            // set timer
            startSecond = Calendar.getInstance().getTimeInMillis();
        }
        for (AdvancedWebView webView : webViews) {
            webView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("page", "" + pageNumber);
        outState.putLong("second", startSecond);
        outState.putLong("secondend", endSecond);
        // save the object
        Gson gson = new Gson();
        String json = gson.toJson(paperData);
        TempStorage.put("temp_ulangantest_child1_" + pageNumber, json);
        super.onSaveInstanceState(outState);
    }

    /**
     * Static wrapper that the answer listener uses to style one row on the given fragment.
     */
    public static void selectOption(PaperDetailFragment fragment, int answerId, View optionView) {
        fragment.styleOption(answerId, optionView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so an EventPageChange posted while the
        // fragment is stopped is not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Tag object that links a row to its option and its letter label.
     */
    public class OptionHolder {
        public MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option;
        public TextView labelView;

        public OptionHolder(AdvancedWebView webView, TextView lb, MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option opt) {
            labelView = lb;
            option = opt;
        }

    }

}
