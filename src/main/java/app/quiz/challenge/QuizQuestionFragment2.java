/*
 * Shows one quiz question page: instruction, question and option HTML in web views, a countdown
 * with a progress bar, and answer handling. newInstance picks the time limit from the question's
 * difficulty, and inflated builds the option rows. The countdown runs only while this fragment's
 * page equals currentPage, which EventPageChange events update; pause events and onPause cancel it
 * while remainingMs keeps the time left, so startTimer can continue from there. A tap on an
 * option, or the countdown ending, posts an EventPageAnswer with the elapsed seconds; option id 0
 * means time ran out. Page data and timestamps survive recreation through the saved-state bundle
 * plus TempStorage.
 */
package app.quiz.challenge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.model.ModelPauseTimer;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import app.content.TrackerFragment;

import im.delight.android.webview.AdvancedWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import storage.TempStorage;

import java.util.ArrayList;
import java.util.Calendar;

public class QuizQuestionFragment2 extends TrackerFragment implements AppUtils.WebPageCallback {
    public int durationMs;
    public int currentPage;
    public MAPIRespSoalSolriroHarianTest.PaperJson.Data paperData;
    public LinearLayout optionContainer;
    /**
     * Accepts only the first answer: answered is also set by the timer's onFinish, so a tap after
     * a timeout posts nothing. The option id comes from the parent tag that inflated put on the
     * button. endTime is fixed on the first answer only. Example: startTime 10000 and endTime
     * 22600 give 12.6 s, which Math.round turns into 13. Every row is then restyled against the
     * chosen id.
     */
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (answered) {
                return;
            }
            answered = true;
            cancelTimer();
            int optionId = (int) AppUtils.getParentTag(view);
            if (endTime == 0)
                endTime = Calendar.getInstance().getTimeInMillis();
            int totalSeconds = Math.round((endTime - startTime) / 1000f);
            EventBus.getDefault().post(new EventPageAnswer(page, optionId, totalSeconds));
            for (View optionView : optionViews) {
                markOption(optionId, optionView);
            }
        }
    };
    public TextView timerText;
    public CountDownTimer countDownTimer;
    public ArrayList<View> optionViews;
    public ArrayList<AdvancedWebView> webViews;
    public int page;
    public boolean answered = false;
    public long startTime = 0; //ms
    /**
     * Starts at once with one-second ticks. Each tick stores remainingMs so a cancelled countdown
     * can restart from it. Progress is elapsed over total whole seconds: with durationMs 90000 and
     * 60000 ms left, the bar shows 30 of 90. The text shows the seconds left, with the fraction
     * cut off.
     */
    public CountDownTimer createTimer(long durationMs) {
        CountDownTimer timer = new CountDownTimer(durationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMs = millisUntilFinished;
                updateProgress(Integer.valueOf(""+(QuizQuestionFragment2.this.durationMs-millisUntilFinished)/1000), Integer.valueOf(""+QuizQuestionFragment2.this.durationMs/1000));
                timerText.setText(""+millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                // Setting answered here blocks later option taps and stops startTimer from
                // restarting, and the answer is posted with option id 0.
                answered = true;
                updateProgress(Integer.valueOf(""+(QuizQuestionFragment2.this.durationMs-remainingMs)/1000), Integer.valueOf(""+QuizQuestionFragment2.this.durationMs/1000));
                if (endTime == 0)
                    endTime = Calendar.getInstance().getTimeInMillis();
                int totalSeconds = Math.round((endTime - startTime) / 1000f);
                EventBus.getDefault().post(new EventPageAnswer(page, 0, totalSeconds));
            }
        };
        timer.start();
        return timer;
    }

    /**
     * Each option row keeps one of these as its view tag, so styleOption can reach that row's web
     * view, label and option data.
     */
    public class OptionViewHolder {
        public AdvancedWebView webView;
        public TextView label;
        public MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option;
        public OptionViewHolder(AdvancedWebView webView, TextView txtLabel, MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option) {
            this.webView = webView;
            this.label = txtLabel;
            this.option = option;
        }
    }

    public ProgressBar progressBar;
    /**
     * The match on difficulty ignores case: Moderate gives 180000 ms and Hard 240000 ms. Easy, an
     * empty string, null or any other value gives 90000 ms. currentPage starts at 1, so only page
     * 1 counts as visible until an EventPageChange arrives.
     */
    public static QuizQuestionFragment2 newInstance(QuizQuestionFragment parent,
            MAPIRespSoalSolriroHarianTest.PaperJson.Data data, int page, int countOptions) {
        QuizQuestionFragment2 fragment = new QuizQuestionFragment2();
        fragment.paperData = data;
        fragment.page = page;
        if (fragment.paperData.questionData.difficulty_category != null && !fragment.paperData.questionData.difficulty_category.equalsIgnoreCase("") && !fragment.paperData.questionData.difficulty_category.equalsIgnoreCase("Easy")){
            if (fragment.paperData.questionData.difficulty_category.equalsIgnoreCase("Moderate")){
                fragment.durationMs = 3*60*1000;
            } else if (fragment.paperData.questionData.difficulty_category.equalsIgnoreCase("Hard")){
                fragment.durationMs = 4*60*1000;
            } else {
                fragment.durationMs = 1*60*1000+30*1000;
            }
        }else {
            fragment.durationMs = 1*60*1000+30*1000;
        }
        fragment.currentPage = 1;
        return fragment;
    }
    /**
     * Milliseconds left on the countdown. inflated resets it to durationMs and each tick updates
     * it; startTimer restarts only while it is above zero.
     */
    public long remainingMs;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_quiz_question_detail;
    }

    /**
     * The row whose option matches optionId gets the correct or wrong gradient, judged against
     * rightAnsDetails.answerid. The chosen id is also written into paperData.useranswerdata, so it
     * is saved with the page. Every other row goes back to plain white. Both branches reload the
     * option HTML. inflated calls this with the stored user answer, so a page that was already
     * answered shows its marking again when rebuilt.
     */
    public final void styleOption(int optionId, View optionView) {
        OptionViewHolder holder = (OptionViewHolder) optionView.getTag();
        if (optionId == holder.option.optionId) {
            boolean isCorrectAnswer = optionId == paperData.rightAnsDetails.answerid;
            if (!isCorrectAnswer) {
                optionView.setBackgroundResource(R.drawable.wrong_answer_gradient);
            } else {
                optionView.setBackgroundResource(R.drawable.correct_answer_gradient);
            }
            holder.label.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.blue1));
            holder.webView.loadHtml(AppUtils.wrapHtmlBody(AppUtils.decodeHtmlEntities(holder.option.optionText5)), SavingsBank.getServerUrlCdn().serverName);
            AppUtils.logDebug("CLICK:SAMA:"+holder.option.optionId+":"+optionId);
            AppUtils.logDebug("CLICK:OPTION TEXT:"+holder.option.optionText5);
            paperData.useranswerdata.useranswer=""+optionId;
        } else {
            optionView.setBackgroundResource(R.drawable.rounded_solid_white);
            holder.label.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.blue1));
            holder.webView.loadHtml(AppUtils.wrapHtmlBody(AppUtils.decodeHtmlEntities(holder.option.optionText5)), SavingsBank.getServerUrlCdn().serverName);
        }
    }

    /**
     * Does nothing unless this page is current. Any running timer is cancelled before a new one is
     * made from remainingMs, so two countdowns never tick at once. A page that is answered or
     * timed out does not restart.
     */
    public void startTimer() {
        if (currentPage!=page){

        }else {
            if (countDownTimer != null)
                countDownTimer.cancel();
            if (remainingMs > 0 && !answered)
                countDownTimer = createTimer(remainingMs);
        }
    }

    /**
     * Acts only when this page is current. remainingMs keeps the value from the last tick, so a
     * later startTimer continues from that point.
     */
    public void cancelTimer() {
        if (currentPage!=page){

        }else {
            countDownTimer.cancel();
        }
    }

    /**
     * Same effect as cancelTimer; the pause comes from keeping remainingMs so startTimer can
     * resume.
     */
    public void pauseTimer() {
        if (currentPage!=page){

        }else {
            countDownTimer.cancel();
        }
    }
    private void markOption(int selectedOptionId, View optionView) {
        styleOption(selectedOptionId, optionView);
    }


    /**
     * Max and secondary progress are both the total, so the secondary layer fills the whole bar as
     * a track and the primary shows elapsed seconds.
     */
    public void updateProgress(int second, int totalSecond) {
        AppUtils.logLong("setProgress",second+":"+totalSecond);
        progressBar.setMax(totalSecond);
        progressBar.setSecondaryProgress(totalSecond);
        progressBar.setProgress(second);
    }

    /**
     * Turns the bar a quarter turn counter-clockwise about its center; setFillAfter keeps that
     * angle after the animation ends. The bar starts at 1 of the full duration in seconds.
     */
    public void initProgress() {
        RotateAnimation rotate = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        progressBar.startAnimation(rotate);
        progressBar.setMax(Integer.valueOf(""+durationMs/1000));
        progressBar.setSecondaryProgress(Integer.valueOf(""+durationMs/1000));
        progressBar.setProgress(1);
    }

    @Override
    public void inflated(View rootView) {
        // Each inflation starts the countdown from the full duration.
        remainingMs = durationMs;
        AppUtils.logLong("data.rightAnsDetails",new Gson().toJson(paperData.rightAnsDetails));
        timerText = rootView.findViewById(R.id.tv_timer);
        progressBar = rootView.findViewById(R.id.view_progress_bar);
        initProgress();
        webViews = new ArrayList<>();
        optionViews = new ArrayList<>();
        optionContainer = rootView.findViewById(R.id.container);
        CardView card = rootView.findViewById(R.id.card);
        AdvancedWebView instructionWebView = rootView.findViewById(R.id.webview_instruction);
        // The instruction web view is made visible only when there is instruction text.
        if (paperData.questionData.questionInstruction5!=null && !paperData.questionData.questionInstruction5.equalsIgnoreCase("")){
            instructionWebView.setVisibility(View.VISIBLE);
        }
        AdvancedWebView webView = rootView.findViewById(R.id.webview);


        webView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        instructionWebView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));


        String questionText = AppUtils.decodeHtmlEntities(paperData.questionData.questionInstruction5);
        AppUtils.setupWebView(getBaseActivity(),instructionWebView,SavingsBank.getServerUrlCdn().serverName,
                questionText,QuizQuestionFragment2.this);


        String questionText2 = AppUtils.decodeHtmlEntities(paperData.questionData.question5);
        AppUtils.logLong("www","www");
        AppUtils.logDebug("qqq"+questionText2);
        AppUtils.setupWebView(getBaseActivity(),webView,SavingsBank.getServerUrlCdn().serverName,
                questionText2,QuizQuestionFragment2.this);
        // webViews gathers every web view so that lifecycle and activity-result calls can be
        // passed on to each one.
        webViews.add(instructionWebView);
        webViews.add(webView);


        int i = 0;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // i counts options from 1 and is passed to letterFromNumber for each row's label.
        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option : paperData.optionData.options) {
            i++;
            @LayoutRes int layoutId = R.layout.item_soaltestdetail_try;
            View optionView = LayoutInflater.from(getBaseActivity()).inflate(layoutId, null);
            // The inner view goes into optionViews and carries the OptionViewHolder, while the
            // button carries the option id. The click listener and styleOption each depend on one
            // of these two tags.
            View optionView2 = optionView.findViewById(R.id.junjungan10);
            View optionButton = optionView.findViewById(R.id.btn_option);
            optionButton.setOnClickListener(optionClickListener);
            optionViews.add(optionView2);
            TextView txtLabel = optionView.findViewById(R.id.txt_alphabet);
            txtLabel.setText(AppUtils.letterFromNumber(i)+".");
            AdvancedWebView optionWebView = optionView.findViewById(R.id.webview);
            AppUtils.setupWebView(getBaseActivity(),optionWebView,SavingsBank.getServerUrlCdn().serverName,
                    AppUtils.decodeHtmlEntities(option.optionText5),QuizQuestionFragment2.this);
            AppUtils.logDebug("cek html jawaban"+
                    AppUtils.decodeHtmlEntities(option.optionText5));
            optionWebView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
            optionView.setLayoutParams(llp);
            optionContainer.addView(optionView);
            AppUtils.setParentTag(optionButton, option.optionId);
            optionView2.setTag(new OptionViewHolder(optionWebView, txtLabel, option));
            styleOption(paperData.useranswerdata.getUserAnswer(), optionView2);
            webViews.add(optionWebView);
        }
    }


    /**
     * Passes the activity result on to every web view, such as results from pickers they opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AdvancedWebView webView :
                webViews) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Set once, on the first answer or on timeout; zero means the page has not ended yet.
     */
    public long endTime = 0; //ms

    /**
     * Restores state only when KEYPAGE was saved. The page data is read back from TempStorage
     * under the page-numbered key and then removed, so each saved entry is used once. durationMs
     * keeps its current value if no duration was saved.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String keyPage = savedInstanceState.getString("KEYPAGE");
            long savedStartTime = savedInstanceState.getLong("second",0);
            long savedEndTime = savedInstanceState.getLong("secondend",0);

            if (keyPage != null) {
                page = Integer.valueOf(keyPage);
                durationMs = savedInstanceState.getInt("duration", durationMs);
                currentPage = savedInstanceState.getInt("currentpage", 1);
                String data = TempStorage.get("temp_quiz_child_" + page);
                paperData = new Gson().fromJson(data, MAPIRespSoalSolriroHarianTest.PaperJson.Data.class);
                TempStorage.remove("temp_quiz_child_" + page);
                startTime = savedStartTime;
                endTime = savedEndTime;
            }
        }
    }

    /**
     * A pause event from elsewhere stops the countdown but keeps remainingMs for the next start.
     */
    @Subscribe
    public void onEvent(ModelPauseTimer handler) {
        pauseTimer();
    }

    /**
     * For a different page, cancelTimer must run before currentPage changes, because it acts only
     * while currentPage still equals page. startTime is set on the first visit to this page only,
     * so coming back does not reset the elapsed time.
     */
    @Subscribe
    public void onEvent(EventPageChange pageChange) {
        AppUtils.logLong("eventPageChange:eventPageChange",pageChange.page+":"+page);
        // start timer
        if (pageChange.page == page) {

            currentPage = pageChange.page;
            startTimer();
        }else {
            cancelTimer();
            currentPage = pageChange.page;
        }
        if (startTime == 0 && pageChange.page == page) {
            startTime = Calendar.getInstance().getTimeInMillis();
        }
    }

    /**
     * Releases every web view and stops the countdown before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (webViews != null) {
            for (AdvancedWebView webView : webViews) {
                webView.onDestroy();
            }
        }
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Registers for events only while resumed. Page 1 starts its clock here, because it can be
     * visible without any page-change event. startTimer does nothing unless this page is current.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        if (page == 1 && startTime == 0) {
            startTime = Calendar.getInstance().getTimeInMillis();
        }
        for (AdvancedWebView optionWebView : webViews) {
            optionWebView.onResume();
        }
        startTimer();
    }

    /**
     * Unregistering first means a fragment that is not on screen no longer reacts to page-change
     * or pause events.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        for (AdvancedWebView optionWebView : webViews) {
            optionWebView.onPause();
        }

        pauseTimer();
        super.onPause();
    }

    /**
     * paperData is kept as JSON in TempStorage, not in the bundle, under a key that includes the
     * page number; onCreate reads it back and removes it.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("KEYPAGE", "" + page);
        TempStorage.put("temp_quiz_child_" + page, new Gson().toJson(paperData));

        outState.putLong("second",startTime);
        outState.putLong("secondend",endTime);
        outState.putInt("duration", durationMs);
        outState.putInt("currentpage", currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Page loads only write a log entry; they do not change the quiz state.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        AppUtils.logDebug("on page finisihed");
    }


}
