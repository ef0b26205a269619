/*
 * Shows one question of a test paper as a page: the instruction, question and each answer option
 * are rendered as HTML in web views, and the chosen option is highlighted and written back into
 * testPaper. Answer and mark taps are posted on the EventBus with the page number; an answer also
 * carries the seconds between the page first becoming current and the first answer tap. The timer
 * starts on a matching EventPageChange or, for page 1, on resume. The page, both timer values and
 * the paper as JSON are saved across recreation, and pause, resume, destroy and activity results
 * are passed on to each web view.
 */
package app.chapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.model.EventPageMark;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import app.content.TrackerFragment;

import im.delight.android.webview.AdvancedWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;

import storage.TempStorage;

public class SolriroTestDetailFragment extends TrackerFragment implements View.OnClickListener, AppUtils.WebPageCallback {

    public TextView markText;
    public ImageView markEyeIcon;
    /**
     * Position of this question; it tags every posted event, decides the page-1 timer start and
     * keys the saved JSON in TempStorage.
     */
    public int page;
    public MAPIRespSoalSolriroHarianTest.PaperJson.Data testPaper;
    /**
     * Every web view created in inflated, instruction and question first and then one per option,
     * so lifecycle calls can be forwarded to all of them.
     */
    public ArrayList<AdvancedWebView> webViews;
    /**
     * Holds the highlightable view of each option, whose tag is its OptionViewTag; styleOption
     * walks this list on every answer.
     */
    public ArrayList<View> optionViews;
    public LinearLayout optionContainer;
    /**
     * Epoch milliseconds, with 0 meaning not yet set: startMillis is when the page first became
     * current, endMillis when an answer was first tapped.
     */
    public long startMillis = 0;
    public long endMillis = 0;

    /**
     * Sets testPaper and page directly on the new fragment; such fields are not kept when the
     * system recreates a fragment, which is why onCreate restores them from saved state.
     */
    public static SolriroTestDetailFragment newInstance(SolriroTestFragment frag, MAPIRespSoalSolriroHarianTest.PaperJson.Data testPaper, int page) {
        SolriroTestDetailFragment f = new SolriroTestDetailFragment();
        f.testPaper = testPaper;
        f.page = page;
        return f;
    }

    @Override
    public int getLayoutResId() {return R.layout.fragment_soal_solriro_test_detail;}

    /**
     * Builds the page: web views are set up for the question and the instruction, then one option
     * row is inflated per option, in list order.
     */
    @Override
    public void inflated(View view) {
        super.inflated(view);
        int screenWidth = AppUtils.getScreenSize(getBaseActivity()).x;
        view.findViewById(R.id.btn_mark).setOnClickListener(markClickListener);
        markText = view.findViewById(R.id.txt_mark);
        markEyeIcon = view.findViewById(R.id.img_mark_eye);
        updateMarkColor();
        webViews = new ArrayList<AdvancedWebView>();
        optionViews = new ArrayList<View>();
        optionContainer = view.findViewById(R.id.container);
        CardView card = view.findViewById(R.id.card);

        AdvancedWebView webviewInstru = view.findViewById(R.id.webview_instruction);
        AdvancedWebView webviewQuestion = view.findViewById(R.id.webview);

        // The instruction view is made visible only for a non-null, non-empty instruction;
        // otherwise it keeps the visibility the layout gives it.
        if (testPaper.questionData.questionInstruction5 != null && !testPaper.questionData.questionInstruction5.equalsIgnoreCase(""))
            webviewInstru.setVisibility(View.VISIBLE);

        webviewQuestion.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        AppUtils.setupWebView(getBaseActivity(), webviewQuestion, api.ApiRequests.resolveUrl("http://assessment.learning.example/school_lms/public"), AppUtils.decodeHtmlEntities(testPaper.questionData.question5), this);

        webviewInstru.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        AppUtils.setupWebView(getBaseActivity(), webviewInstru, api.ApiRequests.resolveUrl("http://assessment.learning.example/school_lms/public"), AppUtils.decodeHtmlEntities(testPaper.questionData.questionInstruction5), this);

        webViews.add(webviewInstru);
        webViews.add(webviewQuestion);

        LinearLayout.LayoutParams optionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Incremented before use, so the first option gets 1; it feeds the letter label.
        int index = 0;
        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option : testPaper.optionData.options) {
            index++;

            // Inflated with a null parent, so layout params are set explicitly before the row is
            // added to the container.
            View optionView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_soaltestdetail, null);
            View btnOption = optionView.findViewById(R.id.junjungan10);
            View btnJustOption = optionView.findViewById(R.id.btn_option);
            btnJustOption.setOnClickListener(answerClickListener);
            optionViews.add(btnOption);
            TextView txtAlpha = optionView.findViewById(R.id.txt_alphabet);
            txtAlpha.setText(AppUtils.letterFromNumber(index)+".");
            AdvancedWebView webview = optionView.findViewById(R.id.webview);
            webview.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
            optionView.setLayoutParams(optionLayoutParams);
            optionContainer.addView(optionView);

            AppUtils.setupWebView(getBaseActivity(), webview, api.ApiRequests.resolveUrl("http://assessment.learning.example/school_lms/public"), AppUtils.decodeHtmlEntities(option.optionText5), this);
            // The option id travels with the tapped button through setParentTag and is read back
            // by answerClickListener, while the row view carries an OptionViewTag so styleOption
            // can compare ids and recolour the label.
            AppUtils.setParentTag(btnJustOption, option.optionId);
            btnOption.setTag(new OptionViewTag(webview, txtAlpha, option));
            // Restores the highlight for the answer already stored in the paper, so a recreated
            // page shows the earlier choice.
            styleOption(testPaper.useranswerdata.getUserAnswer(), btnOption);
            webViews.add(webview);
        }
    }

    /**
     * Flips the marked flag on the paper object, announces the new value with this page number,
     * then recolours the mark button.
     */
    public View.OnClickListener markClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            testPaper.marked = !testPaper.marked;
            EventBus.getDefault().post(new EventPageMark(page, testPaper.marked));
            updateMarkColor();
        }
    };
    public View.OnClickListener answerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The tag is cast to Integer, so it must be the option id attached in inflated.
            int optionID = (Integer) AppUtils.getParentTag(v);
            // endMillis is fixed at the first answer only, so changing the answer later sends the
            // same duration again.
            if (endMillis == 0) {
                endMillis = Calendar.getInstance().getTimeInMillis();
            }
            // Converted to whole seconds with float division: start 10000 and end 24600 give 14600
            // / 1000 = 14.6, sent as 15.
            float diff = endMillis - startMillis;
            int roundDiff = Math.round(diff / 1000);
            EventBus.getDefault().post(new EventPageAnswer(page, optionID, roundDiff));
            // Every option is restyled against the chosen id, so the matching row is highlighted
            // and the rest are cleared.
            for (View optionView : optionViews) {
                styleOption(optionID, optionView);
            }
        }
    };

    /**
     * Blue text and icon tint for a marked page, grey for an unmarked one.
     */
    public void updateMarkColor() {
        if (testPaper.marked == true) {
            markText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_blue));
            AppUtils.tintImage(markEyeIcon, getBaseActivity(), R.color.text_blue);
        } else {
            markText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
            AppUtils.tintImage(markEyeIcon, getBaseActivity(), R.color.text_40);
        }
    }

    /**
     * Highlights optionView when its tag's option id equals optionID and records that id as the
     * answer string, so optionID 42 sets useranswer to "42"; any other row gets a transparent
     * background and a grey letter.
     */
    public final void styleOption(int optionID, View optionView) {
        OptionViewTag tagger = (OptionViewTag) optionView.getTag();
        if (optionID == tagger.option.optionId) {
            optionView.setBackgroundResource(R.color.orange2);
            tagger.alphabetView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.blue1));
            testPaper.useranswerdata.useranswer = ""+optionID;
        } else {
            optionView.setBackgroundResource(R.color.transparent);
            tagger.alphabetView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
        }
    }

    /**
     * Each web view receives the result as well as the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AdvancedWebView webview : webViews) {
            webview.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On restore, the page number comes back as a string and the paper as JSON under a key built
     * from that page; the entry is removed after reading, so it is used once. Without a saved page
     * nothing is restored.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String pageN = savedInstanceState.getString("page");
            long sec = savedInstanceState.getLong("second", 0);
            long secEnd = savedInstanceState.getLong("secondend", 0);
            if (pageN != null) {
                this.page = Integer.valueOf(pageN);
                String json = TempStorage.get("temp_ulangantest_child1_" + page);
                testPaper = new Gson().fromJson(json, MAPIRespSoalSolriroHarianTest.PaperJson.Data.class);
                TempStorage.remove("temp_ulangantest_child1_" + page);
                this.startMillis = sec;
                this.endMillis = secEnd;
            }
        }
    }

    @Override
    public void onDestroy() {
        // webViews is only created in inflated, so it can still be null if the view was never
        // built.
        if (webViews != null) {
            for (AdvancedWebView webview : webViews) {
                webview.onDestroy();
            }
        }
        super.onDestroy();
    }

    /**
     * Delivered only while registered, between onStart and onStop. Starts the timer the first time
     * this fragment's page becomes current; later page changes leave it untouched.
     */
    @Subscribe
    public void onEvent(EventPageChange e) {
        AppUtils.logDebug("FragmentSoalSolriroTestDetail:EventPageChange:" + e.page);
        if (startMillis == 0 && e.page == this.page) {
            startMillis = Calendar.getInstance().getTimeInMillis();
        }
    }

    /**
     * Shared by every web view on the page, each of which reports its load start and finish here.
     */
    @Override
    public void onPageFinished(WebView webview, String url) {
        setLoading(false);
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        setLoading(true);
    }


    @Override
    public void onPause() {
        for (AdvancedWebView webview : webViews) {
            webview.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.page == 1 && startMillis == 0) { // start timing page 1 on its first resume
            startMillis = Calendar.getInstance().getTimeInMillis();
        }
        for (AdvancedWebView webview : webViews) {
            webview.onResume();
        }
    }

    /**
     * Saves the page as a string and both timer values in the bundle, but the paper as JSON in
     * TempStorage; onCreate reads the same keys back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("page", "" + page);
        outState.putLong("second", startMillis);
        outState.putLong("secondend", endMillis);
        TempStorage.put("temp_ulangantest_child1_" + page, new Gson().toJson(testPaper));
        super.onSaveInstanceState(outState);
    }

    /**
     * Registering here and unregistering in onStop limits page-change events to a started
     * fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {}

    /**
     * Attached as the tag of each option row; it keeps the option and its letter label so
     * styleOption can match and recolour that row.
     */
    public class OptionViewTag {

        public TextView alphabetView;
        public MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option;

        public OptionViewTag(AdvancedWebView webView, TextView txtAlpha, MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option) {
            this.alphabetView = txtAlpha;
            this.option = option;
        }

    }
}
