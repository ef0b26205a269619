/*
 * Shows one daily-test question as HTML in a web view and inflates one row per answer option.
 * Tapping an option posts an EventPageAnswer with this page number, the option id and the seconds
 * taken. It then passes every row through onOptionSelected, so only the tapped row is highlighted
 * and recorded in paperData. Timing runs from startTime, set on resume for page 1 or on a matching
 * EventPageChange, to endTime, fixed at the first tap. The notification views and timer are shared
 * with the package's animation listeners, and every web view gets the fragment's lifecycle calls.
 */
package app.dailytest;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.content.TrackerFragment;
import app.exam.ui.QuestionPaperFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest.PaperJson;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest.PaperJson.Data.UserAnswerData;

import im.delight.android.webview.AdvancedWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class DailyTestDetailFragment extends TrackerFragment {
    /**
     * Holds the question, options, right answer and the user's answer. It is set in newInstance
     * and replaced by the saved copy in onCreate.
     */
    public PaperJson.Data paperData;
    public LinearLayout optionContainer;
    /**
     * Inner row views in option order, each tagged with an OptionHolder; the click listener walks
     * all of them.
     */
    public ArrayList<View> optionViews;
    /**
     * Epoch milliseconds; 0 means this page's clock has not started, and an endTime of 0 means no
     * option has been tapped yet.
     */
    public long startTime = 0;
    public long endTime = 0;
    public ArrayList<AdvancedWebView> webViews;
    public int pageNumber;
    public ImageView notificationIcon;
    public View notificationContainer;
    /**
     * Auto-hide timer for the feedback notification, created by FeedbackAnimationListener and
     * cancelled here when an answer is chosen or the fragment pauses.
     */
    public CountDownTimer timer;
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was set on the option button in inflated and holds that option's id.
            int key = (int) AppUtils.getParentTag(v);
            // endTime is fixed at the first tap only, so a later change of answer still reports
            // the first answer time.
            if (endTime == 0) {
                endTime = Calendar.getInstance().getTimeInMillis();
            }
            // Rounded elapsed seconds; for example startTime 10000 and endTime 13600 give 3.6,
            // which rounds to 4.
            int seconds = (int) Math.round((float) (endTime - startTime) / 1000.0F);
            EventBus.getDefault().post(new EventPageAnswer(pageNumber, key, seconds));

            // Every row is passed through, so the earlier choice is reset and only the row with
            // this key is marked.
            for (View options : optionViews) {
                onOptionSelected(key, options);
            }
        }
    };

    // Gives the listeners in this package access to the hosting activity.
    public static ActivityBase activityOf(DailyTestDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    /**
     * Builds the fragment for one page and gives data a fresh UserAnswerData, so any answer
     * already stored on data is replaced.
     */
    public static DailyTestDetailFragment newInstance(QuestionPaperFragment qpf, PaperJson.Data data, int pageNo) {
        DailyTestDetailFragment fragment = new DailyTestDetailFragment();
        fragment.paperData = data;

        UserAnswerData userAnswer = new UserAnswerData();
        data.useranswerdata = userAnswer;
        fragment.pageNumber = pageNo;
        return fragment;
    }

    /**
     * Starts the scale-up animation on the chosen row; its listener plays the click sound as the
     * animation starts.
     */
    public final void playScaleAnimation(View view, boolean isRight) {
        Animation scaleUpper = AnimationUtils.loadAnimation(getActivity(), R.anim.question_scale_upper);
        scaleUpper.setAnimationListener(new FeedbackAnimationListener(this));
        view.startAnimation(scaleUpper);
    }

    /**
     * If the row's option id equals optionId, hides any earlier feedback and cancels its timer,
     * highlights the row, plays the scale-up and stores the answer. Otherwise it removes the row's
     * mark and highlight. Both paths reload the option HTML and reset the label colour.
     */
    public final void onOptionSelected(int optionId, View findButton) {
        OptionHolder oh = (OptionHolder) findButton.getTag();
        if (optionId == oh.option.optionId) {

            // Hiding the old notification first keeps feedback from an earlier answer from
            // overlapping the new one.
            notificationContainer.clearAnimation();
            notificationIcon.clearAnimation();

            notificationIcon.setVisibility(View.INVISIBLE);
            notificationContainer.setVisibility(View.INVISIBLE);
            if (timer != null) {
                timer.cancel();
            }
            boolean isRight = false;
            isRight = (optionId == this.paperData.rightAnsDetails.answerid);

            if (!isRight) {
                notificationContainer.setBackgroundResource(R.drawable.rectangle_rounded_orange);
                findButton.setBackgroundResource(R.color.orange1);
            } else {
                notificationContainer.setBackgroundResource(R.drawable.rectangle_rounded_orange);
                findButton.setBackgroundResource(R.color.orange1);
            }
            playScaleAnimation(findButton, isRight);
            oh.label.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
            oh.webView.loadHtml(oh.option.optionText5, SavingsBank.getServerUrlCdn().serverName);
            AppUtils.logDebug("CLICK:SAMA:" + oh.option.optionId + ":" + optionId);
            // Kept on paperData, so onSaveInstanceState persists the answer with the rest of the
            // paper.
            this.paperData.useranswerdata.useranswer = optionId + "";
            oh.sign.setVisibility(View.VISIBLE);
        } else {
            oh.sign.setVisibility(View.GONE);
            findButton.setBackgroundResource(R.color.transparent);
            oh.label.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
            oh.webView.loadHtml(oh.option.optionText5, SavingsBank.getServerUrlCdn().serverName);
        }
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        this.webViews = new ArrayList<>();
        View notificationBg = view.findViewById(R.id.notification_bg);
        TextView txtNotifSubTitle = view.findViewById(R.id.txt_notif_subtitle);
        TextView txtNotifText = view.findViewById(R.id.txt_notif_title);
        this.notificationContainer = view.findViewById(R.id.container_notification);
        this.notificationIcon = view.findViewById(R.id.icon_notification);
        this.optionViews = new ArrayList<>();
        this.optionContainer = view.findViewById(R.id.container);

        CardView cardView = view.findViewById(R.id.card);
        AdvancedWebView wv2 = view.findViewById(R.id.webview);
        wv2.loadHtml(this.paperData.questionData.question5, SavingsBank.getServerUrlCdn().serverName);
        wv2.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        this.webViews.add(wv2);

        CardView cv;
        AdvancedWebView wv;

        int tanyaJawabRawResourceId = R.layout.item_tanyajawaboption;

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Counts from 1, so the first option is labelled with letterFromNumber(1) followed by a
        // dot.
        int i = 0;
        for (Option option : this.paperData.optionData.options) {
            i++;
            View optionContainer = LayoutInflater.from(getBaseActivity()).inflate(tanyaJawabRawResourceId, null);
            ImageView imageSign = optionContainer.findViewById(R.id.view_sign);
            View convert_view = optionContainer.findViewById(R.id.junjungan10);
            View btnOption = optionContainer.findViewById(R.id.btn_option);

            btnOption.setOnClickListener(optionClickListener);

            optionViews.add(convert_view);
            cv = view.findViewById(R.id.card);
            TextView txtAlphabet = optionContainer.findViewById(R.id.txt_alphabet);

            txtAlphabet.setText(AppUtils.letterFromNumber(i) + ".");
            wv = optionContainer.findViewById(R.id.webview);
            wv.loadHtml(option.optionText5, SavingsBank.getServerUrlCdn().serverName);
            wv.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
            optionContainer.setLayoutParams(layoutParam);

            this.optionContainer.addView(optionContainer);

            // Pairs with getParentTag in optionClickListener, which reads this option id back on
            // tap.
            AppUtils.setParentTag(btnOption, option.optionId);
            // The holder goes on the inner row view, the same view added to optionViews, so
            // onOptionSelected finds it from both callers.
            convert_view.setTag(new OptionHolder(wv, txtAlphabet, option, imageSign));

            // Restores a stored choice: the row whose id equals the stored answer is marked again,
            // scale-up included, and the other rows are reset.
            onOptionSelected(this.paperData.useranswerdata.getUserAnswer(), convert_view);
            this.webViews.add(wv);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Iterator<AdvancedWebView> iterator = this.webViews.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Reads back the keys written by onSaveInstanceState. The times are restored only when a
     * nonzero start was saved; otherwise both stay at 0.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            long second = savedInstanceState.getLong("second", 0);
            long secondEnd = savedInstanceState.getLong("secondend", 0);
            if (second != 0) {
                this.startTime = second;
                this.endTime = secondEnd;
            }
            this.paperData = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "paper", PaperJson.Data.class);
            this.pageNumber = savedInstanceState.getInt("page");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_uh_practice_detail;
    }

    public void onDestroy() {
        Iterator<AdvancedWebView> iterator;
        // webViews is created only in inflated, so it is null if the view was never built.
        if (this.webViews != null) {
            iterator = this.webViews.iterator();
            while (iterator.hasNext()) {
                iterator.next().onDestroy();
            }
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventPageChange event) {
        AppUtils.logDebug("FragmentSoalSolriroTestDetail:EventPageChange:" + event.page);
        // Starts this page's clock the first time its page becomes current; later page changes
        // leave startTime untouched.
        if (this.startTime == 0 && event.page == pageNumber) {
            this.startTime = Calendar.getInstance().getTimeInMillis();
        }
    }

    public void onPause() {
        Iterator<AdvancedWebView> iterator = this.webViews.iterator();
        while (iterator.hasNext()) {
            iterator.next().onPause();
        }
        // Cancelling here keeps the notification from auto-hiding while the fragment is paused.
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 starts its clock on its first resume; other pages wait for an EventPageChange
        // naming them.
        if (this.pageNumber == 1 && this.startTime == 0) {
            this.startTime = Calendar.getInstance().getTimeInMillis();
        }
        Iterator<AdvancedWebView> iterator = this.webViews.iterator();
        while (iterator.hasNext()) {
            iterator.next().onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("second", this.startTime);
        outState.putLong("secondend", this.endTime);
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "paper", this.paperData);
        outState.putInt("page", this.pageNumber);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so page changes arrive only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public class OptionHolder {
        public TextView label;
        public Option option;
        public ImageView sign;
        public AdvancedWebView webView;

        public OptionHolder(AdvancedWebView wv, TextView label, Option option, ImageView sign) {
            this.webView = wv;
            this.label = label;
            this.option = option;
            this.sign = sign;
        }
    }
}
