/*
 * Shows one multiple-choice practice question: instruction, question, options and, after a right
 * answer, an explanation, each rendered as wrapped HTML in an AdvancedWebView. inflated builds one
 * row per option and tags it so a click can find the option id and its OptionHolder. A click posts
 * an EventPageAnswer with the seconds spent, restyles every row through refreshOption and starts
 * the AnswerFeedbackListener animation chain. The clock runs from the page becoming current
 * (EventPageChange, or onResume for page 1) to the first click. On recreation the paper goes
 * through TempStorage as JSON, and the timings and answer state go through the Bundle.
 */
package app.chapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import im.delight.android.webview.AdvancedWebView;

import app.content.TrackerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import storage.TempStorage;

import java.util.ArrayList;
import java.util.Calendar;

public class PracticeQuestionFragment extends TrackerFragment {

    /**
     * Set by newInstance, or read back from TempStorage in onCreate on recreation; its
     * rightAnsDetails.answerid decides which option is right.
     */
    public MAPIRespSoalSolriroHarianTest.PaperJson.Data paperData;
    /**
     * Each option's text row view, whose tag is its OptionHolder; refreshOption and
     * markRightOption walk this list.
     */
    public ArrayList<View> optionViews;
    public LinearLayout optionContainer;
    public View explanationContainer;
    public ScrollView scrollView;
    public TextView notificationTitle;
    public TextView notificationSubtitle;
    public ImageView notificationIcon;
    public View notificationContainer;
    /**
     * Shared with AnswerFeedbackListener, AnswerTimer and ScaleDownListener; each step cancels the
     * stored timer before new work, so a new answer or a pause stops a pending hide.
     */
    public CountDownTimer countDownTimer;
    public int screenWidth;
    /**
     * Epoch milliseconds, with 0 meaning not yet set: startMillis is taken when this page first
     * becomes current and endMillis at the first option click. Both survive recreation through the
     * Bundle.
     */
    public long startMillis = 0;
    public long endMillis = 0;
    public int pageNumber;
    public AdvancedWebView instructionWebView;
    public AdvancedWebView explanationWebView;
    public AdvancedWebView questionWebView;
    /**
     * Limits the scroll-to-explanation animation to one run.
     */
    public boolean scrolledToExplanation = false;

    /**
     * Receives the measured size of the wrapped content from the page's script, which calls it
     * under the name OOK, and rescales the WebView to fit.
     */
    public class ScaleJsInterface {
        public AdvancedWebView webView;
        public String html;

        public ScaleJsInterface(String html, AdvancedWebView webView){
            this.webView = webView;
            this.html = html;
        }

        @JavascriptInterface
        public void logging(float contentWidth, float contentHeight, float bodyWidth){
            // Methods marked JavascriptInterface are called off the UI thread, so the WebView is
            // only touched inside runOnUiThread.
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null tag marks a WebView that was already rescaled; the reload below
                    // fires onPageFinished and this method again, and the tag stops that from
                    // looping.
                    if (webView.getTag() != null) {
                        return;
                    }
                    AppUtils.logLong("JavascriptInterface", "WH:" + contentWidth + ":" + contentHeight+":"+bodyWidth+":"+webView.getWidth());
                    // Wide content is scaled so its width fills the view: a 1080 px view with 600
                    // px content gives round(108000 / 600) = 180 percent. Narrower content keeps
                    // the default of screen width * 100 / 500 in integer division, e.g. 1080 gives
                    // 216.
                    if (contentWidth > 300) {
                        webView.setInitialScale(Math.round(webView.getWidth() * 100 / contentWidth));
                        webView.setTag(true);
                        webView.loadHtml(html,api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
                        webView.onResume();
                    } else {
                        webView.setInitialScale(Math.round(screenWidth * 100 / 500));
                        webView.onResume();
                    }
                }
            });
        }


    }
    /**
     * Null before any click; onClick moves it from null to false and from false to true, and
     * refreshOption sets it true when the chosen option is right. Once true, further clicks return
     * at once.
     */
    public Boolean answerCorrect = null;
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (answerCorrect != null && answerCorrect){
                //jawaban dah bener gak usah ditekan2 lagi
                return;
            }
            if (answerCorrect == null){
                answerCorrect = false;
            } else if (answerCorrect == false){
                answerCorrect = true;
            }
            // The button's parent tag is the row container, whose tag is the option id set in
            // inflated.
            final View currentView = AppUtils.getParentTag(view);
            int optionSelected = (Integer)currentView.getTag();
            // Only the first click fixes the end time, so later clicks report the same duration;
            // start 10000 ms and end 14600 ms give round(4.6) = 5 seconds.
            if (endMillis == 0) {
                endMillis = Calendar.getInstance().getTimeInMillis();
            }
            int timerdiff = Math.round((endMillis - startMillis)/1000f);
            EventBus.getDefault().post(new EventPageAnswer(pageNumber,optionSelected,timerdiff));
            // The chosen row is styled right or wrong and animated, and every other row is reset.
            for (View itemOption: optionViews){
                refreshOption(optionSelected,itemOption);
            }
            if (answerCorrect){
                markRightOption();
            }


            // The explanation is shown and scrolled to only on the first click that leaves
            // answerCorrect true.
            if (!scrolledToExplanation && answerCorrect) {
                explanationContainer.setVisibility(View.VISIBLE);
                showExplanation();
                scrolledToExplanation = true;
                // Posted to the ScrollView so it runs after the explanation's visibility change is
                // queued; it animates scrollY over 1300 ms to the clicked row's top plus the
                // question's height plus 37 dp.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{currentView.getTop() + questionWebView.getHeight() + Math.round(AppUtils.dpToPx(getBaseActivity(), 37))});
                        objectAnimator.setDuration(1300);
                        objectAnimator.start();
                    }
                });
            }
        }
    };

    /**
     * Keeps the given paper object itself and replaces its user answer data with a fresh instance
     * before the fragment uses it.
     */
    public static PracticeQuestionFragment newInstance(DailyTestPracticeFragment dailyTestPracticeFragment, MAPIRespSoalSolriroHarianTest.PaperJson.Data paper,int pageNumber) {
        PracticeQuestionFragment f = new PracticeQuestionFragment();
        f.paperData = paper;
        f.paperData.useranswerdata = new MAPIRespSoalSolriroHarianTest.PaperJson.Data.UserAnswerData();
        f.pageNumber = pageNumber;
        return f;
    }

    /**
     * Prepares a WebView showing html: media may play without a user gesture, a loading state
     * follows page load, and html containing an img tag has its size reported to ScaleJsInterface
     * once the page finishes.
     */
    public void setupWebView(final String html, final AdvancedWebView webView) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                setLoading(true);
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(final WebView view, final String url) {
                setLoading(false);
                // The script measures the junjungankita div that wrapHtml puts around the content;
                // being display:table, that div takes its content's width, not the page width.
                if (html.indexOf("<img") >= 0) {
                    webView.loadUrl("javascript:OOK.logging(document.getElementById('junjungankita').clientWidth,document.getElementById('junjungankita').clientHeight,document.body.clientWidth)");
                }
                super.onPageFinished(view, url);
            }

        });
        // The name OOK must match the object the script above calls.
        webView.addJavascriptInterface(new ScaleJsInterface(html, webView), "OOK");
    }

    /**
     * Starts the chosen row's scale animation; a new AnswerFeedbackListener per call keeps a
     * separate step count for each answer.
     */
    public final void animasiJawaban(final View currentView, final boolean isCorrect){
        Animation scaleUp = AnimationUtils.loadAnimation(getActivity(), R.anim.question_scale_upper);  // load an animation
        scaleUp.setAnimationListener(new AnswerFeedbackListener(this,isCorrect));
        currentView.startAnimation(scaleUp);

    }

    /**
     * Every block is wrapped the same way so the measuring script finds the junjungankita div; the
     * blankspace class underlines blanks and keeps their spaces.
     */
    public String wrapHtml(String htmlContent){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<html><head><style>.blankspace{text-decoration: underline; white-space: pre;}</style></head><body id='sibody' style='margin:0;'>");
        stringBuilder.append("<div id='junjungankita' style='display:table;'>");
        stringBuilder.append(htmlContent);
        stringBuilder.append("</div>");
        stringBuilder.append("</body></html>");

        return stringBuilder.toString();
    }


    /**
     * Restyles one row for the selected option id. The matching row resets the notification,
     * cancels any pending timer, and picks correct or wrong styling by comparing with
     * rightAnsDetails.answerid. It then starts the feedback animation and records the answer on
     * paperData, while any other row loses its mark and background.
     */
    public final void refreshOption(int selectedOptionId, View currentView){
        OptionHolder optionHolder = (OptionHolder)currentView.getTag();
        if (selectedOptionId == optionHolder.option.optionId){
            notificationContainer.clearAnimation();
            notificationIcon.clearAnimation();
            notificationIcon.setVisibility(View.INVISIBLE);
            notificationContainer.setVisibility(View.INVISIBLE);
            if (countDownTimer != null){
                countDownTimer.cancel();
            }
            boolean isCorrect = selectedOptionId == paperData.rightAnsDetails.answerid;

            if (!isCorrect) {
                notificationIcon.setImageResource(R.drawable.icon_wrong);
                notificationContainer.setBackgroundResource(R.drawable.rectangle_rounded_wrong);
                notificationTitle.setText("Duh!");
                notificationSubtitle.setText("Jawaban kamu salah");
                optionHolder.signIcon.setImageResource(R.drawable.ic_cancel_white);
                currentView.setBackgroundResource(R.color.notif_wrong);
            }else{
                // Setting the shared flag here makes later clicks return early.
                answerCorrect = true;
                notificationIcon.setImageResource(R.drawable.icon_correct);
                notificationTitle.setText("Hore!");
                notificationSubtitle.setText("Jawaban kamu benar");
                notificationContainer.setBackgroundResource(R.drawable.rectangle_rounded_correct);
                optionHolder.signIcon.setImageResource(R.drawable.ic_check_circle_white);
                currentView.setBackgroundResource(R.color.notif_correct);
            }

            animasiJawaban(currentView,isCorrect);
            optionHolder.textAlphabet.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.blue1));
            AppUtils.logDebug("CLICK:SAMA:"+optionHolder.option.optionId+":"+selectedOptionId);
            // Stored as a string on the paper, so it is saved with paperData in
            // onSaveInstanceState.
            paperData.useranswerdata.useranswer = ""+selectedOptionId;
            optionHolder.signIcon.setVisibility(View.VISIBLE);
        } else {
            optionHolder.signIcon.setVisibility(View.GONE);
            currentView.setBackgroundResource(R.color.transparent);
            optionHolder.textAlphabet.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.blue1));
        }

    }

    /**
     * Finds the views, loads the instruction and question, builds one row per option and replays
     * any stored answer; onClick and refreshOption rely on the views and lists set here.
     */
    @Override
    public void inflated(View rootView) {
        super.inflated(rootView);


        scrollView = rootView.findViewById(R.id.scroll);
        explanationContainer = rootView.findViewById(R.id.container_explanation);
        screenWidth = AppUtils.getScreenSize(getBaseActivity()).x;


        // Every WebView goes into this list so activity results, pause, resume and destroy reach
        // it.
        webViews = new ArrayList<AdvancedWebView>();

        View notificationBg = rootView.findViewById(R.id.notification_bg);
        notificationSubtitle = rootView.findViewById(R.id.txt_notif_subtitle);
        notificationTitle = rootView.findViewById(R.id.txt_notif_title);
        notificationContainer = rootView.findViewById(R.id.container_notification);
        notificationIcon = rootView.findViewById(R.id.icon_notification);


        optionViews = new ArrayList<View>();
        optionContainer = rootView.findViewById(R.id.container);
        CardView card = rootView.findViewById(R.id.card);
        instructionWebView = rootView.findViewById(R.id.webview_instruction);
        questionWebView = rootView.findViewById(R.id.webview);
        explanationWebView = rootView.findViewById(R.id.webview_explanation);

        // The instruction WebView is made visible only when there is instruction text, but its
        // content is loaded either way.
        if (paperData.questionData.questionInstruction5 == null ||
                paperData.questionData.questionInstruction5.equalsIgnoreCase("")) {
            //nothing to show
        }else{
            instructionWebView.setVisibility(View.VISIBLE);
        }

        final String instructionContent = wrapHtml(AppUtils.decodeHtmlEntities(paperData.questionData.questionInstruction5));
        final String questionContent = wrapHtml(AppUtils.decodeHtmlEntities(paperData.questionData.question5));


        instructionWebView.loadHtml(instructionContent, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
        questionWebView.loadHtml(questionContent, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));

        // Screen width * 100 / 500 makes a 500 px wide layout fill the screen, e.g. 720 px gives
        // 144 percent; ScaleJsInterface may replace it once images are measured.
        instructionWebView.setInitialScale(Math.round(screenWidth * 100 / 500));
        questionWebView.setInitialScale(Math.round(screenWidth * 100 / 500));

        instructionWebView.getSettings().setLoadWithOverviewMode(true);
        questionWebView.getSettings().setLoadWithOverviewMode(true);

        instructionWebView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        questionWebView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));

        setupWebView(instructionContent, instructionWebView);

        setupWebView(questionContent, questionWebView);

        webViews.add(instructionWebView);
        webViews.add(questionWebView);
        webViews.add(explanationWebView);


        // Counts from 1 and picks each row's letter label.
        int optionIndex = 0;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for(MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option: paperData.optionData.options) {
            optionIndex = optionIndex + 1;
            ImageView appCompatImageView;
            View txtJunjungan;
            final View response;
            View currentView;
            currentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_tanyajawaboption, null);
            appCompatImageView = currentView.findViewById(R.id.view_sign);
            txtJunjungan = currentView.findViewById(R.id.junjungan10);

            View container = currentView.findViewById(R.id.btn_option);
            response = currentView.findViewById(R.id.container);
            // The row container carries the option id that onClick reads back.
            response.setTag(option.optionId);



            // Linking the button to the row container is how onClick finds the id from the clicked
            // view.
            AppUtils.setParentTag(container, response);
            container.setOnClickListener(optionClickListener);
            // optionViews holds the text row, and refreshOption restyles it; its OptionHolder tag
            // is set below, before refreshOption reads it.
            optionViews.add(txtJunjungan);

            card = rootView.findViewById(R.id.card);

            TextView alphabet = currentView.findViewById(R.id.txt_alphabet);
            alphabet.setText(AppUtils.letterFromNumber(optionIndex)+".");

            AdvancedWebView webView = currentView.findViewById(R.id.webview);
            String optionContent = wrapHtml(AppUtils.decodeHtmlEntities(option.optionText5));


            webView.loadHtml(optionContent, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));

            webView.setInitialScale(Math.round(screenWidth * 100 / 500));

            webView.getSettings().setLoadWithOverviewMode(true);

            webView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));

            setupWebView(optionContent,webView);

            currentView.setLayoutParams(params);
            optionContainer.addView(currentView);
            txtJunjungan.setTag(new OptionHolder(webView, alphabet, option,appCompatImageView));

            // Passes the stored user answer on, so a row whose id matches it is styled and
            // animated as if chosen.
            refreshOption(paperData.useranswerdata.getUserAnswer(), txtJunjungan);
            webViews.add(webView);
        }
        // A right answer restored from the Bundle shows the explanation at once, without the
        // scroll animation.
        if (answerCorrect != null && answerCorrect) {
            markRightOption();
            explanationContainer.setVisibility(View.VISIBLE);
            showExplanation();
            scrolledToExplanation = true;
        }
    }

    /** Gives the right option its correct colour, once the question is answered right. */
    private void markRightOption() {
        for (View itemOption: optionViews){
            OptionHolder optionHolder = (OptionHolder)itemOption.getTag();

            if (optionHolder.option.optionId == paperData.rightAnsDetails.answerid){
                itemOption.setBackgroundResource(R.color.notif_correct);
            }
        }
    }

    /**
     * Per-row data set as the tag of each option's text row: the check or cross icon, the letter
     * label and the option it stands for.
     */
    public class OptionHolder{

        public ImageView signIcon;
        public TextView textAlphabet;
        public MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option;

        public OptionHolder(AdvancedWebView webView, TextView textAlphabet, MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option, ImageView signIcon){
            this.textAlphabet = textAlphabet;
            this.option = option;
            this.signIcon = signIcon;
        }
    }

    public ArrayList<AdvancedWebView> webViews;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_uh_practice_detail;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        for (AdvancedWebView webView: webViews){
            webView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved state; newInstance is not called again then, so the
        // page number and paperData come back from the Bundle and TempStorage.
        if (savedInstanceState != null) {
            String keypage = savedInstanceState.getString("keypage");
            long second = savedInstanceState.getLong("second",0);
            long secondend = savedInstanceState.getLong("secondend",0);
            if (keypage != null) {
                pageNumber = Integer.valueOf(keypage);
                String key = "temp_practice_childkey1_"+pageNumber;
                String value = TempStorage.get(key);
                paperData = new Gson().fromJson(value, MAPIRespSoalSolriroHarianTest.PaperJson.Data.class);
                // The stored copy is removed once read, so each saved paper is read once.
                TempStorage.remove(key);

                this.startMillis = second;
                this.endMillis = secondend;
                // answerCorrect stays null unless a value was saved.
                if (savedInstanceState.containsKey("answered")) {
                    answerCorrect = savedInstanceState.getBoolean("answered");
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        // webViews is null if inflated never ran.
        if (webViews != null) {
            for (AdvancedWebView webView : webViews) {
                webView.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventPageChange event) {
        AppUtils.logDebug("FragmentSoalSolriroTestDetail:EventPageChange:"+event.page);
        // The clock starts only the first time this page becomes current; later page changes keep
        // that start time.
        if (this.startMillis == 0 && event.page == pageNumber) {
            this.startMillis = Calendar.getInstance().getTimeInMillis();
        }
    }

    @Override
    public void onPause() {
        for (AdvancedWebView webView: webViews){
            webView.onPause();
        }
        // Cancelling stops a pending AnswerTimer, so its scale-down does not run after the pause.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 takes its start time on resume, again only if none is set.
        if (pageNumber == 1 && startMillis == 0){
            this.startMillis = Calendar.getInstance().getTimeInMillis();
        }
        for (AdvancedWebView webView: webViews){
            webView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // paperData goes to TempStorage as JSON, and only the page number, times and answer state
        // go in the Bundle.
        String key = "temp_practice_childkey1_"+pageNumber;
        // The key must match the one onCreate reads back.
        String paperJson = new Gson().toJson(paperData);
        TempStorage.put(key,paperJson);
        outState.putString("keypage",""+pageNumber);
        outState.putLong("second",startMillis);
        outState.putLong("secondend",endMillis);
        if (answerCorrect != null) {
            outState.putBoolean("answered", answerCorrect);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must stay paired with unregister in onStop; EventBus throws if a subscriber registers
        // twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Each of these three returns the base activity, which AnswerFeedbackListener uses as the
     * context for its sounds.
     */
    public ActivityBase getActivityForClickSound() {
        return getBaseActivity();
    }

    public ActivityBase getActivityForCorrectSound() {
        return getBaseActivity();
    }

    public ActivityBase getActivityForIncorrectSound() {
        return getBaseActivity();
    }

    /**
     * Loads the explanation with the same wrapping, default scale and measuring setup as the other
     * blocks.
     */
    public void showExplanation(){
        String html = wrapHtml(AppUtils.decodeHtmlEntities(paperData.questionData.explanatation5));
        explanationWebView.loadHtml(html, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
        explanationWebView.setInitialScale(Math.round(screenWidth * 100 / 500));
        explanationWebView.getSettings().setLoadWithOverviewMode(true);
        explanationWebView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        setupWebView(html, explanationWebView);
    }
}
