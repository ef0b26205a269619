/*
 * Renders one quiz question and its answer options in web views, checks the chosen option against
 * the question's right answers and shows a correct or wrong banner that animates in and hides
 * itself after a delay. inflated builds one row per option and tags it with an OptionViewHolder;
 * tapping any row runs checkAnswer over every row, so only the chosen one is highlighted and the
 * rest are reset. A successful check chains animations through AnswerAnimator and then HideTimer,
 * which share the fragment's notification views and timer field. The star button toggles the
 * question's favourite flag in SavingsBank, and the question data, position and total are kept
 * across recreation as saved state.
 */
package lormevo.question;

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

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.ApplicationMain;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespLormeVo;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

import app.content.TrackerFragment;

public class QuestionDetailFragment extends TrackerFragment implements View.OnClickListener {

    public LinearLayout optionsContainer;
    /**
     * Holds the question web view first and then one web view per option, so that lifecycle calls
     * and activity results reach all of them.
     */
    public ArrayList<AdvancedWebView> webViews;
    /**
     * Holds the highlight container of each option row; each one's tag is that row's
     * OptionViewHolder, which checkAnswer reads back.
     */
    public ArrayList<View> optionViews;
    public ImageView starButton;
    public TextView positionText;
    public TextView maxPositionText;
    public MAPIRespLormeVo.Data data;
    public View notificationContainer;
    public ImageView notificationIcon;
    public TextView notificationTitle;
    public TextView notificationSubtitle;
    /**
     * The pending HideTimer, or null until the first banner has fully appeared; it is cancelled
     * before any new banner is shown so an old timer cannot hide it early.
     */
    public CountDownTimer timer;
    /**
     * Zero-based page index; the screen shows it plus one, for example 0 of a total of 5 reads "1"
     * and "/5".
     */
    public int position;
    public int total;

    /**
     * Bundles one option row's views with its option data and is stored as the row container's
     * tag, so checkAnswer can reach them from the container view alone.
     */
    public class OptionViewHolder {
        public AdvancedWebView webView;
        public MAPIRespLormeVo.Data.Optiondata.Options option;
        public TextView alphabetText;
        public ImageView signIcon;

        public OptionViewHolder(AdvancedWebView webView, TextView alphabetText, MAPIRespLormeVo.Data.Optiondata.Options option,
                                ImageView signIcon) {
            this.webView = webView;
            this.alphabetText = alphabetText;
            this.option = option;
            this.signIcon = signIcon;
        }
    }
    /**
     * Fragments need a public no-argument constructor for recreation by the system; fields set by
     * newInstance are then restored in onCreate from saved state.
     */
    public QuestionDetailFragment() {

    }

    /**
     * The tapped button's parent tag holds the option id set in inflated; checking every row
     * against that id marks the tapped row and resets all the others.
     */
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = (Integer) AppUtils.getParentTag(view);
            for (View optionView : optionViews) {
                checkAnswer(id, optionView);
            }
        }
    };

    /**
     * Fields are assigned directly rather than put in arguments, so they survive recreation only
     * through onSaveInstanceState and onCreate. The parent argument is not stored.
     */
    public static QuestionDetailFragment newInstance(QuestionPagerFragment parent, MAPIRespLormeVo.Data data, int position, int total) {
        QuestionDetailFragment f = new QuestionDetailFragment();
        f.data = data;
        f.position = position;
        f.total = total;
        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tanyajawab_detail;
    }

    @Override
    public void inflated(View v) {
        super.inflated(v);
        webViews= new ArrayList<>();
        starButton = v.findViewById(R.id.btn_star);
        // The star's tag holds the current favourite state as a Boolean, which onClick reads and
        // flips.
        boolean isFavorite = SavingsBank.isFavoriteTj(data.questiondata.questionid);
        if (isFavorite) {
            starButton.setImageResource(R.drawable.bintang_selected);
        } else {
            starButton.setImageResource(R.drawable.bintang);
        }
        starButton.setTag(isFavorite);
        starButton.setOnClickListener(this);

        v.findViewById(R.id.notification_bg);
        // The notification views must be found before the option loop, because checkAnswer uses
        // them when it restores a saved answer.
        this.notificationSubtitle = v.findViewById(R.id.txt_notif_subtitle);
        this.notificationTitle = v.findViewById(R.id.txt_notif_title);
        this.notificationContainer = v.findViewById(R.id.container_notification);
        this.notificationIcon = v.findViewById(R.id.icon_notification);
        this.positionText = v.findViewById(R.id.txt_position);
        this.maxPositionText = v.findViewById(R.id.txt_maxposition);
        optionViews = new ArrayList<>();
        optionsContainer = v.findViewById(R.id.container);
        CardView card = v.findViewById(R.id.card);
        AdvancedWebView wv = v.findViewById(R.id.webview);
        wv.loadHtml(data.questiondata.question, SavingsBank.getServerUrlCdn().serverName);
        wv.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        webViews.add(wv);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Counts from 1, so the first option's label comes from 1 and the second from 2, each
        // followed by a period.
        int optionNumber = 0;
        for (MAPIRespLormeVo.Data.Optiondata.Options option : data.optiondata.options) {
            optionNumber++;
            View option_view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_tanyajawaboption, null);
            ImageView signView = option_view.findViewById(R.id.view_sign);
            View container = option_view.findViewById(R.id.junjungan10);
            View btn = option_view.findViewById(R.id.btn_option);
            btn.setOnClickListener(optionClickListener);
            optionViews.add(container);
            CardView card_view_option = v.findViewById(R.id.card);
            TextView textView = option_view.findViewById(R.id.txt_alphabet);
            textView.setText(AppUtils.letterFromNumber(optionNumber) + ".");
            AdvancedWebView optionWv = option_view.findViewById(R.id.webview);
            optionWv.loadHtml(option.optiontext, SavingsBank.getServerUrlCdn().serverName);
            optionWv.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
            option_view.setLayoutParams(lp);
            optionsContainer.addView(option_view);
            // The option id is stored on the button's parent, where optionClickListener reads it
            // back.
            AppUtils.setParentTag(btn, option.optionid);
            container.setTag(new OptionViewHolder(optionWv, textView, option, signView));
            // Reapplies any answer already stored in the question data, so a returning page shows
            // the earlier choice together with its banner, animation and sounds.
            checkAnswer(data.useranswerdata.getUserAnswer(), container);
            webViews.add(optionWv);
        }
        positionText.setText((position + 1) + "");
        maxPositionText.setText("/" + this.total);

    }


    /**
     * Passes each activity result on to every question and option web view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        for (AdvancedWebView wv : webViews) {
            wv.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Toggles the favourite state when the star button is clicked.
     */
    @Override
    public void onClick(View view) {
        // The tag holds the state before the tap; the image, the tag and the stored favourite are
        // all set to its opposite.
        if (view.getId() == R.id.btn_star) {
            boolean fav = (Boolean) view.getTag();
            if (fav) {
                starButton.setImageResource(R.drawable.bintang);
            } else {
                starButton.setImageResource(R.drawable.bintang_selected);
            }
            starButton.setTag(!fav);
            SavingsBank.setFavoriteTj(data.questiondata.questionid, !fav);
        }
    }

    /**
     * Marks the given option view as chosen (and shows the result) when its option id matches,
     * otherwise resets it to the unselected look.
     */
    public final void checkAnswer(int id, View view) {
        OptionViewHolder holder = (OptionViewHolder) view.getTag();
        if (id == holder.option.optionid) {
            // Stops any banner animation in progress, hides the banner and cancels the hide timer,
            // so the new result starts from a clean state.
            notificationContainer.clearAnimation();
            notificationIcon.clearAnimation();
            notificationIcon.setVisibility(View.INVISIBLE);
            notificationContainer.setVisibility(View.INVISIBLE);
            if (timer != null) timer.cancel();
            // The answer is correct only if some right answer's id equals the chosen id; an empty
            // right-answer list makes every choice wrong.
            boolean isTrue = false;
            for (MAPIRespLormeVo.Data.Rightanswerdata.Rightanswer rs : data.rightanswerdata.rightanswer) {
                if (rs.answerid == id) {
                    isTrue = true;
                    break;
                }
            }
            if (!isTrue) {
                notificationIcon.setImageResource(R.drawable.icon_wrong);
                notificationContainer.setBackgroundResource(R.drawable.rectangle_rounded_wrong);
                notificationTitle.setText("Duh!");
                notificationSubtitle.setText("Jawaban kamu salah");
                holder.signIcon.setImageResource(R.drawable.ic_cancel_white);
                view.setBackgroundResource(R.color.notif_wrong);
            } else {
                notificationIcon.setImageResource(R.drawable.icon_correct);
                notificationTitle.setText("Hore!");
                notificationSubtitle.setText("Jawaban kamu benar");
                notificationContainer.setBackgroundResource(R.drawable.rectangle_rounded_correct);
                holder.signIcon.setImageResource(R.drawable.ic_check_circle_white);
                view.setBackgroundResource(R.color.notif_correct);
            }

            startOptionAnimation(view, isTrue);
            holder.alphabetText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
            // Reloads the option's HTML into its web view; the reset branch does the same.
            holder.webView.loadHtml(holder.option.optiontext, SavingsBank.getServerUrlCdn().serverName);
            AppUtils.logDebug("CLICK:SAMA:" + holder.option.optionid + ":" + id);
            // Stores the chosen id as text in the question data, which is then written to saved
            // state, so the choice is reapplied after recreation.
            data.useranswerdata.useranswer = "" + id;
            holder.signIcon.setVisibility(View.VISIBLE);
        } else {
            holder.signIcon.setVisibility(View.GONE);
            view.setBackgroundResource(R.color.transparent);
            holder.alphabetText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
            holder.webView.loadHtml(holder.option.optiontext, SavingsBank.getServerUrlCdn().serverName);
        }
    }

    /**
     * Plays a scale animation on the chosen row; its AnswerAnimator runs sounds and the banner
     * sequence when the animation starts and ends.
     */
    public final void startOptionAnimation(View target, boolean isTrue) {

        Animation anm = AnimationUtils.loadAnimation(
                getActivity(), R.anim.question_scale_upper
        );
        anm.setAnimationListener(new AnswerAnimator(this, isTrue));
        target.startAnimation(anm);
    }

    /**
     * A new instance is made for each answer, so its shownCount starts at 0 for each banner
     * sequence.
     */
    public class AnswerAnimator implements Animation.AnimationListener {
        public final QuestionDetailFragment fragment;
        public int shownCount;
        public final boolean isTrue;
        public AnswerAnimator(QuestionDetailFragment mainFragment, boolean isTrue) {
            fragment = mainFragment;
            this.isTrue = isTrue;
            shownCount = 0;
        }

        public void onAnimationRepeat(Animation ani) {
        }

        public void onAnimationStart(Animation ani) {
            AppUtils.playRawSound(fragment.getBaseActivity(), R.raw.question_sound_click);
        }

        /**
         * After the option's scale animation ends, plays the correct or incorrect sound and then
         * starts the banner's scale-up and the icon's fade-in together; each one's listener
         * reports to onAnimDone when it ends.
         */
        public void onAnimationEnd(Animation ani) {
            if (isTrue) {
                AppUtils.playRawSound(fragment.getBaseActivity(), R.raw.question_sound_correct);
            } else {
                AppUtils.playRawSound(fragment.getBaseActivity(), R.raw.question_sound_incorrect);
            }
            notificationContainer.clearAnimation();
            notificationIcon.clearAnimation();
            notificationIcon.setVisibility(View.INVISIBLE);
            notificationContainer.setVisibility(View.INVISIBLE);
            if (timer != null) timer.cancel();
            Animation anm = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.question_scale_up
            );
            anm.setAnimationListener(containerListener);
            Animation anmIcon = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.fade_in
            );
            anmIcon.setAnimationListener(iconListener);
            notificationContainer.startAnimation(anm);
            notificationIcon.startAnimation(anmIcon);
        }

        // Starts the hide timer once both the container and the icon animations have ended.
        public final void onAnimDone() {
            // The first of the two end callbacks only counts; the second starts a 2000 ms timer
            // with 1000 ms ticks, whose finish hides the banner.
            shownCount++;
            if (shownCount >= 2) {
                if (timer != null) timer.cancel();
                notificationContainer.clearAnimation();
                notificationIcon.clearAnimation();
                timer = new HideTimer(2000, 1000).start();
            }
        }

        public final Animation.AnimationListener iconListener = new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation ani) {
            }

            public void onAnimationStart(Animation ani) {
                notificationIcon.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation ani) {
                onAnimDone();
            }
        };

        public final Animation.AnimationListener containerListener  = new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation ani) {
            }

            public void onAnimationStart(Animation ani) {
                notificationContainer.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation ani) {
                onAnimDone();
            }
        };

        /**
         * Nothing happens on ticks; only onFinish acts. The scale-down animation is loaded with
         * the application instance instead of the activity.
         */
        public class HideTimer extends CountDownTimer {

            public HideTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                notificationContainer.clearAnimation();
                notificationIcon.clearAnimation();
                if (timer != null) timer.cancel();

                Animation anm = AnimationUtils.loadAnimation(
                        ApplicationMain.getInstance(), R.anim.question_scale_down
                );
                anm.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation ani) {

                    }

                    public void onAnimationRepeat(Animation ani) {
                    }

                    // Hides both the banner and the icon once the scale-down has played, leaving
                    // them ready for the next answer.
                    public void onAnimationEnd(Animation ani) {
                        notificationContainer.clearAnimation();
                        notificationIcon.clearAnimation();
                        if (timer != null) timer.cancel();
                        notificationContainer.setVisibility(View.INVISIBLE);
                        notificationIcon.setVisibility(View.INVISIBLE);
                    }
                });
                notificationContainer.startAnimation(anm);

            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // data is null when the system recreated the fragment through the empty constructor; it is
        // then read from the JSON saved under "lormevo", and position and total keep their current
        // values if those keys are absent.
        if (data == null) {
            data = AppUtils.BundleJsonUtil.getJsonFromBundle(
                    savedInstanceState,
                    "lormevo",
                    MAPIRespLormeVo.Data.class
            );
            if (savedInstanceState != null) {
                position = savedInstanceState.getInt("position", position);
                total = savedInstanceState.getInt("total", total);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "lormevo", data);
        outState.putInt("position", position);
        outState.putInt("total", total);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before inflated created the list.
        if (webViews != null) {
            for (AdvancedWebView wv : webViews) {
                wv.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        for (AdvancedWebView wv : webViews) {
            wv.onPause();
        }
        if (timer != null) timer.cancel();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (AdvancedWebView wv : webViews) {
            wv.onResume();
        }
        // CountDownTimer.start restarts the full 2000 ms countdown, so a banner still visible
        // after a pause is hidden 2000 ms after resume.
        if (timer != null && notificationContainer.getVisibility() == View.VISIBLE) timer.start();
    }
}
