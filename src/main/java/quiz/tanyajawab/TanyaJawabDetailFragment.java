/*
 * Shows one question of a question-and-answer set: the question, its explanation and each option
 * are loaded into web views, and option rows are inflated from an item layout into a container.
 * Tapping an option runs onOptionSelected on every option view. That marks the tapped one correct
 * or wrong, resets the rest, stores the answer in the question data and starts
 * animateAnswerReveal. The reveal hands off to AnswerAnimator and its listener classes, which read
 * and write this fragment's public notification views and countDownTimer. Question data, index and
 * total are saved in the instance state and restored in onCreate, and lifecycle calls and activity
 * results are passed to every web view.
 */
package quiz.tanyajawab;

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
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaJawab;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

public class TanyaJawabDetailFragment extends TrackerFragment implements View.OnClickListener {
    public View notificationContainer;
    public TextView notificationSubtitle;
    public TextView notificationTitle;
    public ImageView notificationIcon;
    /**
     * Zero-based position of this question; the screen shows index + 1.
     */
    public int index;
    public int total;
    public MAPIRespTanyaJawab.Content.Data questionData;
    public TextView positionText;
    public TextView maxPositionText;
    public TextView questionMarksText;
    public ImageView starButton;

    /**
     * Shared with the animation classes. A new timer is stored only after the old one is
     * cancelled, and onPause cancels it so it cannot fire while the fragment is paused.
     */
    public CountDownTimer countDownTimer;
    /**
     * Holds the question and explanation web views plus one per option, so lifecycle calls and
     * activity results reach all of them.
     */
    public ArrayList<AdvancedWebView> webViews;
    /**
     * Holds each option's background view, whose tag is its OptionViewHolder; onOptionSelected
     * casts that tag, so each view added here must carry one.
     */
    public ArrayList<View> optionViews;
    public View explanationContainer;
    public LinearLayout optionsContainer;
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the option id set with AppUtils.setParentTag in inflated, so the int cast
            // only holds for views registered there.
            int optionIdRef = (int) AppUtils.getParentTag(v);
            // Every option is visited with the same id, so the tapped option takes the selected
            // path and all others are reset, leaving at most one marked option.
            for (View optionView : optionViews) {
                onOptionSelected(optionIdRef, optionView);
            }

        }
    };

    /**
     * The fields are set directly, not through arguments. After recreation questionData, index and
     * total come back from the saved state (see onCreate).
     */
    public static TanyaJawabDetailFragment newInstance(TanyaJawabPagerFragment fragment, MAPIRespTanyaJawab.Content.Data data, int i, int size) {
        TanyaJawabDetailFragment tanyaJawabDetailFragment = new TanyaJawabDetailFragment();
        tanyaJawabDetailFragment.questionData = data;
        tanyaJawabDetailFragment.index = i;
        tanyaJawabDetailFragment.total = size;
        return tanyaJawabDetailFragment;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);


        questionMarksText = view.findViewById(R.id.question_marks);
        questionMarksText.setText("Bobot: " + questionData.questiondata.questionmarks);

        webViews = new ArrayList<>();
        starButton = view.findViewById(R.id.btn_star);
        // The star's tag keeps the current favourite state as a Boolean, which onClick reads and
        // flips.
        boolean isFav = SavingsBank.isFavoriteTj(questionData.questiondata.questionid);
        if (isFav) {
            starButton.setImageResource(R.drawable.bintang_selected);
        } else {
            starButton.setImageResource(R.drawable.bintang);
        }
        starButton.setTag(isFav);
        starButton.setOnClickListener(this);

        // notification layout
        View notificationBackground = view.findViewById(R.id.notification_bg);

        notificationSubtitle = view.findViewById(R.id.txt_notif_subtitle);
        notificationTitle = view.findViewById(R.id.txt_notif_title);
        notificationContainer = view.findViewById(R.id.container_notification);
        notificationIcon = view.findViewById(R.id.icon_notification);


        positionText = view.findViewById(R.id.txt_position);
        maxPositionText = view.findViewById(R.id.txt_maxposition);
        optionViews = new ArrayList<>();
        optionsContainer = view.findViewById(R.id.container);
        CardView cardQuestion = view.findViewById(R.id.card);
        AdvancedWebView webQuestion = view.findViewById(R.id.webview);
        AdvancedWebView webExplanation = view.findViewById(R.id.webview_explanation);
        explanationContainer = view.findViewById(R.id.container_explanation);
        AppUtils.loadWebContent(getBaseActivity(), webQuestion, questionData.questiondata.question);
        AppUtils.loadWebContent(getBaseActivity(), webExplanation, questionData.questiondata.explanatation);
        webQuestion.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        webExplanation.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        webViews.add(webQuestion);
        webViews.add(webExplanation);

        LinearLayout.LayoutParams layoutParamsOptions = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One-based counter for the option letter: the first option passes 1 to letterFromNumber,
        // the third passes 3.
        int charCount = 0;
        for (MAPIRespTanyaJawab.Content.Data.Optiondata.Options option : questionData.optiondata.options) {
            charCount++;
            View optionViewRoot = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_tanyajawaboption, null);
            ImageView signView = optionViewRoot.findViewById(R.id.view_sign);
            View optionBackgroundView = optionViewRoot.findViewById(R.id.junjungan10);
            View optionClickView = optionViewRoot.findViewById(R.id.btn_option);
            optionClickView.setOnClickListener(optionClickListener);

            optionViews.add(optionBackgroundView);
            CardView cardAlphabet = view.findViewById(R.id.card);
            TextView txtAlphabet = optionViewRoot.findViewById(R.id.txt_alphabet);
            txtAlphabet.setText(AppUtils.letterFromNumber(charCount) + ".");
            AdvancedWebView optionWebView = optionViewRoot.findViewById(R.id.webview);
            AppUtils.loadWebContent(getBaseActivity(), optionWebView, option.optiontext);
            optionWebView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));

            optionViewRoot.setLayoutParams(layoutParamsOptions);
            optionsContainer.addView(optionViewRoot);
            // The click view carries the option id and the background view carries the holder;
            // both are read back when an option is tapped.
            AppUtils.setParentTag(optionClickView, option.optionid);
            optionBackgroundView.setTag(new OptionViewHolder(optionWebView, txtAlphabet, option, signView));

            // Replays a saved answer. If the stored user answer equals this option's id, the
            // option is marked and its reveal animation, sounds and notification run again;
            // otherwise the option is drawn unselected.
            onOptionSelected(questionData.useranswerdata.getUserAnswer(), optionBackgroundView);

            webViews.add(optionWebView);
        }

        // The addition happens before the string join, so index 4 shows "5"; with total 10 the
        // second text reads "/10".
        positionText.setText(index + 1 + "");
        maxPositionText.setText("/" + total);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tanyajawab_detail;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AdvancedWebView webView : webViews) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_star) {
            // The Boolean tag is the source of truth: the image and SavingsBank are set to its
            // negation, and the tag is flipped to match.
            boolean isFav = (boolean) v.getTag();
            if (isFav) {
                starButton.setImageResource(R.drawable.bintang);
            } else {
                starButton.setImageResource(R.drawable.bintang_selected);
            }
            starButton.setTag(!isFav);
            SavingsBank.setFavoriteTj(questionData.questiondata.questionid, !isFav);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets questionData directly, so it is null here only when the fragment was
        // recreated. In that case the data, index and total are read back from the keys written in
        // onSaveInstanceState, keeping the current values as defaults.
        if (questionData == null) {
            questionData = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "tanyajawab", MAPIRespTanyaJawab.Content.Data.class);
            if (savedInstanceState != null) {
                index = savedInstanceState.getInt("index", index);
                total = savedInstanceState.getInt("total", total);
            }
        }
    }

    @Override
    public void onDestroy() {
        // webViews is created in inflated, so it is still null if the view was never built.
        if (webViews != null) {
            for (AdvancedWebView webView : webViews) {
                webView.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        for (AdvancedWebView webView : webViews) {
            webView.onPause();
        }

        // Stops a pending notification hide so it does not run after the fragment leaves the
        // foreground.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (AdvancedWebView webView : webViews) {
            webView.onResume();
        }
    }

    /**
     * Per-option references kept as the tag of the option's background view. They let the shared
     * click handler update the sign icon, letter colour and web content of any option.
     */
    public class OptionViewHolder {
        public AdvancedWebView webView;
        public TextView alphabetText;
        public MAPIRespTanyaJawab.Content.Data.Optiondata.Options option;
        public ImageView signView;

        public OptionViewHolder(AdvancedWebView webView, TextView txtAlphabet, MAPIRespTanyaJawab.Content.Data.Optiondata.Options option, ImageView signView) {
            this.webView = webView;
            this.alphabetText = txtAlphabet;
            this.option = option;
            this.signView = signView;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The question data carries the user's answer written by onOptionSelected, so a chosen
        // answer survives recreation and is replayed in inflated.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "tanyajawab", questionData);
        outState.putInt("index", index);
        outState.putInt("total", total);
        super.onSaveInstanceState(outState);
    }


    /**
     * Updates one option view for the chosen option id. A match resets the notification and its
     * timer, decides correctness, styles the notification and the option, starts the reveal and
     * stores the id; a mismatch clears the option's sign and background. Example: with right
     * answers {12}, tapping option 7 colours option 7 as wrong with a cancel sign, and every other
     * option, 12 included, is reset.
     */
    public final void onOptionSelected(int optionIdRef, View optionView) {
        OptionViewHolder viewHolder = (OptionViewHolder) optionView.getTag();
        if (optionIdRef == viewHolder.option.optionid) {
            notificationContainer.clearAnimation();
            notificationIcon.clearAnimation();

            notificationIcon.setVisibility(View.INVISIBLE);
            notificationContainer.setVisibility(View.INVISIBLE);

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            boolean correct = false;

            // The answer counts as correct when its id appears anywhere in the right-answer list,
            // so a question with several right answers accepts any of them.
            for (MAPIRespTanyaJawab.Content.Data.Rightanswerdata.Rightanswer rightAnswer : questionData.rightanswerdata.rightanswer) {
                if (rightAnswer.answerid == optionIdRef) {
                    correct = true;
                    break;
                }
            }

            if (!correct) {
                // WRONG Notification
                notificationIcon.setImageResource(R.drawable.icon_wrong);
                notificationContainer.setBackgroundResource(R.drawable.rectangle_rounded_wrong);
                notificationTitle.setText("Duh!");
                notificationSubtitle.setText("Jawaban kamu salah");
                viewHolder.signView.setImageResource(R.drawable.ic_cancel_white);
                optionView.setBackgroundResource(R.color.notif_wrong);
            } else {
                // correct answer
                notificationIcon.setImageResource(R.drawable.icon_correct);
                notificationTitle.setText("Hore!");
                notificationSubtitle.setText("Jawaban kamu benar");
                notificationContainer.setBackgroundResource(R.drawable.rectangle_rounded_correct);
                viewHolder.signView.setImageResource(R.drawable.ic_check_circle_white);
                optionView.setBackgroundResource(R.color.notif_correct);
            }

            animateAnswerReveal(optionView, correct);
            viewHolder.alphabetText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
            AppUtils.loadWebContent(getBaseActivity(), viewHolder.webView, viewHolder.option.optiontext);

            AppUtils.logDebug("CLICK:SAMA:" + viewHolder.option.optionid + ":" + optionIdRef);
            // Stored as a string here, while the restore path in inflated passes getUserAnswer as
            // an int.
            questionData.useranswerdata.useranswer = String.valueOf(optionIdRef);
            viewHolder.signView.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.signView.setVisibility(View.GONE);
            optionView.setBackgroundResource(R.color.transparent);
            viewHolder.alphabetText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
            AppUtils.loadWebContent(getBaseActivity(), viewHolder.webView, viewHolder.option.optiontext);
        }
    }

    /**
     * Shows the explanation only for a correct answer, then scales the option view. A new
     * AnswerAnimator listens each time, so every reveal gets its own step counter and correct
     * flag.
     */
    public final void animateAnswerReveal(View optionView, boolean succeed) {
        if (succeed) {
            explanationContainer.setVisibility(View.VISIBLE);
        } // Scale animation
        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.question_scale_upper);
        scaleAnimation.setAnimationListener(new AnswerAnimator(this, succeed));
        optionView.startAnimation(scaleAnimation);

    }


}
