/*
 * Runs a matching game: up to five question cards fill one column and their options, shuffled
 * again, fill the other, each rendered as HTML in a web view. The user picks one question and one
 * option in either order; revealAnswer then compares them, colours both cards, draws a line
 * between them on the drawing board and starts an animation chain. That chain goes card scale,
 * then notification reveal, then a two-second countdown, then a hide animation. The current pick
 * lives in questionCard, optionCard, selectedQuestion and selectedOption. cardLinks and
 * reverseCardLinks record each drawn line and pair so that tapping an answered card undoes its
 * link.
 */
package app.dradalin;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.ApplicationMain;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutDradaLin;
import id.mivinex.learningapp.modelapi.MAPIDradaLinItem;
import id.mivinex.learningapp.view.CardViewMaxHeight5;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DradalinMemoryMatchFragment extends TrackerFragment implements View.OnClickListener {

  public ModelLayoutDradaLin             layoutData;
  public LinearLayout                   questionContainer;
  public LinearLayout                   optionContainer;
  public RelativeLayout                 drawingBoard;
  public TextView notificationSubtitle;
  public View                           notificationContainer;
  public TextView                           notificationTitle;
  public ImageView           notificationIcon;
  public CountDownTimer answerTimer;

  public ArrayList<AdvancedWebView> webViews;

  /**
   * The web views take touches themselves, so this treats an up event arriving within 200 ms of
   * its down event as a tap and passes the web view, whose tag is its card, to onClick. For
   * example, down at 1000 ms and up at 1150 ms gives 150 < 200, a click; up at 1300 ms gives no
   * click. Returning false leaves the touch to the web view, so scrolling still works.
   */
  public View.OnTouchListener touchListener = new View.OnTouchListener() {

    @Override
    public boolean onTouch(View v, MotionEvent event) {

      if (event.getAction() == MotionEvent.ACTION_UP) {

        long downTime = event.getDownTime();
        long eventTime = event.getEventTime();

        /**
         * If a single tap then only click event called.
         */
        if ((eventTime - downTime) < 200L) {
          onClick(v);
        }
      }

      // Always false
      return false;
    }
  };

  public CardView optionCard;
  public CardView questionCard;
  public MAPIDradaLinItem.Data selectedQuestion;
  public MAPIDradaLinItem.Data.OptionData.Options selectedOption;
  /**
   * Set at the start of onClick, and cleared again on every return after that point, so a nested
   * onClick call during processing is ignored.
   */
  public boolean                                clickLocked;

  /**
   * Maps each linked card to the line view drawn for it; both cards of a pair point to the same
   * line. onClick removes the line from the board but leaves the entry, which the next
   * drawCardLink for that card overwrites.
   */
  public HashMap<View, View> cardLinks;
  /**
   * Maps each linked card to its partner in both directions; onClick removes both entries when an
   * answered card is tapped again.
   */
  public HashMap<View, View> reverseCardLinks;


  public static DradalinMemoryMatchFragment newInstance3() {
    DradalinMemoryMatchFragment fragment = new DradalinMemoryMatchFragment();
    return fragment;
  }

  public DradalinMemoryMatchFragment() {
    cardLinks = new HashMap<>();
    reverseCardLinks = new HashMap<>();
    clickLocked = false;
  }

  // Animate scaling of the question card, then show the answer feedback.
  public final void animateCardScale(View v, boolean isCorrect) {
    // The listener receives the result so that, when this scale animation ends, it can play the
    // matching sound and start the notification reveal.
    Animation scaleUpNotification = AnimationUtils.loadAnimation(getActivity(),
        R.anim.question_scale_upper);
    scaleUpNotification.setAnimationListener(new FeedbackAnimationListener(this, isCorrect));
    v.startAnimation(scaleUpNotification);
  }

  // Draw link between card
  public void drawCardLink(View v1, View v2, int color) {

    int[] position = new int[2];
    v1.getLocationOnScreen(position);
    // setX and setY position the line within drawingBoard, so the status bar height is taken off
    // the on-screen y of each point.
    position[1] -= AppUtils.getStatusBarHeight(getActivity());
    int posX1 = position[0] + v1.getWidth();
    int posY1 = position[1] + v1.getHeight() / 2;

    int[] position2 = new int[2];
    v2.getLocationOnScreen(position2);
    position2[1] -= AppUtils.getStatusBarHeight(getActivity());
    int posX2 = position2[0];
    int posY2 = position2[1] + v2.getHeight() / 2;

    /**
     * Calculate distance between two points.
     * Distance between pt1 (x1, y1) and pt(x2, y2) = sqrt((x2-x1)^2+(y2-y1)^2).
     */
    double x = posX2 - posX1;
    double y = posY2 - posY1;
    double z = Math.sqrt(x * x + y * y);


    // A view rotates about its centre by default, so the unrotated line is shifted left by gapX
    // and down by y/2 to put its centre on the midpoint. For example, x=300 and y=400 give z=500,
    // rad≈0.927 (about 53°), smallX=300 and gapX=100. The line sits at posX1-100, posY1+200, so
    // its centre (posX1+150, posY1+200) is the midpoint of the two ends.
    double rad = Math.atan(y / x);
    double smallX = Math.cos(rad) * z;

    double gapX = (z - smallX) / 2;

    AppUtils.logDebug("rad:" + rad);
    AppUtils.logDebug("deg:" + Math.toDegrees(rad));
    AppUtils.logDebug("smallX:" + smallX);
    AppUtils.logDebug("X:" + x);
    AppUtils.logDebug("Y:" + y);
    AppUtils.logDebug("GAPX:" + gapX);
    AppUtils.logDebug("posX1:" + posX1);

    int[] posLine = {posX1, posY1};
    View viewLayoutLine = new View(this.getBaseActivity());
    RelativeLayout.LayoutParams layoutParams
        = new RelativeLayout.LayoutParams(
        Integer.parseInt("" + Math.round(z)),
        Math.round(AppUtils.dpToPx(this.getBaseActivity(), 2)));
    viewLayoutLine.setLayoutParams(layoutParams);
    // color is a colour resource id, resolved here, not a colour value.
    viewLayoutLine.setBackgroundColor(getResources().getColor(color));
    viewLayoutLine.setX(posLine[0]);
    viewLayoutLine.setY(posLine[1]);

    double degree = Math.toDegrees(rad);
    // The angle is rounded to whole degrees before rotating.
    degree = Math.round(degree);
    viewLayoutLine.setRotation((float) degree);

    // set view
    viewLayoutLine.setY(posLine[1] + Float.parseFloat(y + "") / 2);
    viewLayoutLine.setX(Float.parseFloat(posLine[0] - gapX + ""));

    drawingBoard.addView(viewLayoutLine);

    this.cardLinks.put(v1, viewLayoutLine);
    this.cardLinks.put(v2, viewLayoutLine);

    this.reverseCardLinks.put(v1, v2);
    this.reverseCardLinks.put(v2, v1);
  }

  /**
   * Needs all four selection fields set; onClick calls it only once both a question and an option
   * are picked. It ends by marking both as answered and clearing the selection.
   */
  public void revealAnswer() {
    notificationContainer.clearAnimation();
    notificationIcon.clearAnimation();

    // Hides any feedback still showing from an earlier answer before the new one is prepared.
    notificationIcon.setVisibility(View.INVISIBLE);
    notificationContainer.setVisibility(View.INVISIBLE);
    // cancel timer first.
    if (answerTimer != null) {
      // Cancelling stops a pending countdown from running its hide animation over the new
      // feedback.
      answerTimer.cancel();
    }

    boolean isCorrect = false;

    // Only the first right answer's id is compared with the selected option's id.
    if (selectedQuestion.rightanswerdata.rightanswer.get(0).answerid == selectedOption.optionid) {

      this.questionCard.setCardBackgroundColor(getResources().getColor(R.color.notif_correct));
      this.optionCard.setCardBackgroundColor(getResources().getColor(R.color.notif_correct));

      drawCardLink(questionCard, optionCard, R.color.text_green);

      notificationIcon.setImageResource(R.drawable.icon_correct);
      notificationTitle.setText("Hore!");
      notificationSubtitle.setText("Jawaban kamu benar");
      notificationContainer.setBackgroundResource(R.drawable.rectangle_rounded_correct);

      isCorrect = true;
    } else {
      this.questionCard.setCardBackgroundColor(getResources().getColor(R.color.notif_wrong));
      this.optionCard.setCardBackgroundColor(getResources().getColor(R.color.notif_wrong));
      drawCardLink(questionCard, optionCard, R.color.text_red);
      notificationIcon.setImageResource(R.drawable.icon_wrong);
      notificationContainer.setBackgroundResource(R.drawable.rectangle_rounded_wrong);

      notificationTitle.setText("Duh!");
      notificationSubtitle.setText("Jawaban kamu salah");
    }


    // Started before the fields are cleared; the listener works through the fragment's
    // notification views, not this card.
    animateCardScale(questionCard, isCorrect);

    // These flags make the next tap on either card remove the line and reset the partner card in
    // onClick.
    this.selectedQuestion.rightanswerdata.isAnswered = true;
    this.selectedOption.isAnswered = true;

    // clear data.
    questionCard = null;
    optionCard = null;
    selectedQuestion = null;
    selectedOption = null;

  }

  /**
   * Builds both columns from the first item in layoutData. Each question card is tagged with its
   * Data and each option card with that Data's first option. The click overlay and the web view of
   * every card are tagged with the card itself, so onClick can resolve any of them to the card.
   */
  @Override
  public void inflated(final View v) {
    super.inflated(v);

    layoutData = SavingsBank
        .loadParcelById(this.getBaseActivity().getIntent().getIntExtra("object", 0),
            ModelLayoutDradaLin.class);
    notificationSubtitle = v.findViewById(R.id.txt_notif_subtitle);
    notificationTitle = v.findViewById(R.id.txt_notif_title);
    notificationContainer = v.findViewById(R.id.container_notification);
    notificationIcon = v.findViewById(R.id.icon_notification);


    webViews = new ArrayList<AdvancedWebView>();

    questionContainer = v.findViewById(R.id.container_question);
    optionContainer = v.findViewById(R.id.container_option);

    drawingBoard = v.findViewById(R.id.drawingboard);
    AppUtils.setupToolbar(this.getBaseActivity(), (Toolbar) v.findViewById(R.id.toolbar),
        R.drawable.back);

    ArrayList<MAPIDradaLinItem.Data> mapiDataList = layoutData.mapiDradaLinItems.get(0).data;
    // Shuffles the list inside layoutData in place, so the saved state keeps this order.
    Collections.shuffle(mapiDataList);

    optionContainer.removeAllViews();
    questionContainer.removeAllViews();

    // Holds exactly the questions shown, so each option card built below matches one question
    // card.
    ArrayList<MAPIDradaLinItem.Data> dataRight = new ArrayList<>();

    int i = 0;
    for (MAPIDradaLinItem.Data singleData : mapiDataList) {

      // add to array for check ans.
      dataRight.add(singleData);

      /**
       * inflate question cardview.
       */
      View inflatedView = LayoutInflater.from(this.getBaseActivity())
          .inflate(R.layout.item_dradalin_memorymatch, null);

      /**
       * Card View.
       */
      CardViewMaxHeight5 cardView = inflatedView.findViewById(R.id.card);
      cardView.setupMaxHeight(this.getBaseActivity());

      /**
       * Tag and click listener.
       */
      cardView.setTag(singleData);
      cardView.setOnClickListener(this);

      View clickView = inflatedView.findViewById(R.id.view_click);
      clickView.setTag(cardView);
      clickView.setOnClickListener(this);

      /**
       * Webview
       */
      AdvancedWebView webview = inflatedView.findViewById(R.id.webview);
      webview.setTag(cardView);
      webview.setOnTouchListener(this.touchListener);
      webview.setVerticalScrollBarEnabled(true);
      webview.setHorizontalScrollBarEnabled(true);
      webview.setInitialScale(Math.round(225.0F));

      webview.setBackgroundColor(ContextCompat
          .getColor(DradalinMemoryMatchFragment.this.getBaseActivity(), R.color.transparent_solid));

      // load with server url.
      webview.loadHtml(singleData.questiondata.question + "", SavingsBank.getServerUrlCdn().serverName);

      /**
       * Add view to container.
       */
      questionContainer.addView(inflatedView);

      /**
       * Add view to array.
       */
      this.webViews.add(webview);

      /**
       * Break if i = 4.
       * We only display 5 question.
       */
      if (i >= 4) {
        break;
      }
      i++;

    }


    /**
     * Shuffle an array for addding to OPTION tab.
     */
    Collections.shuffle(dataRight);

    int ii = 0;
    for (MAPIDradaLinItem.Data singleData : dataRight) {

      /**
       * inflate option cardview.
       */
      View inflatedView = LayoutInflater.from(this.getBaseActivity())
          .inflate(R.layout.item_dradalin_memorymatch, null);

      /**
       * Card View.
       */
      CardViewMaxHeight5 cardView = inflatedView.findViewById(R.id.card);
      cardView.setupMaxHeight(this.getBaseActivity());

      /**
       * Tag and click listener.
       */
      cardView.setTag(singleData.optiondata.options.get(0));
      cardView.setOnClickListener(this);

      View clickView = inflatedView.findViewById(R.id.view_click);
      clickView.setTag(cardView);
      clickView.setOnClickListener(this);


      /**
       * Webview
       */
      AdvancedWebView webview = inflatedView.findViewById(R.id.webview);
      webview.setTag(cardView);
      webview.setOnTouchListener(this.touchListener);
      webview.setVerticalScrollBarEnabled(true);
      webview.setHorizontalScrollBarEnabled(true);
      webview.setInitialScale(Math.round(225.0F));
      webview.setBackgroundColor(ContextCompat
          .getColor(DradalinMemoryMatchFragment.this.getBaseActivity(), R.color.transparent_solid));

      // load with server url.
      webview.loadHtml(singleData.optiondata.options.get(0).optiontext + "",
          SavingsBank.getServerUrlCdn().serverName);

      /**
       * Add view to container.
       */
      optionContainer.addView(inflatedView);

      /**
       * Add web view to array
       */
      webViews.add(webview);

      /**
       * Break if ii = 4.
       * We only display 5 question.
       */
      if (ii >= 4) {
        break;
      }
      ii++;

    }
    AppUtils.logDebug("URLQ:addSIZE:" + webViews.size());
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    for (AdvancedWebView webView : this.webViews) {
      webView.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View v) {

    // clicked twice.
    if (clickLocked) {
      return;
    }

    clickLocked = true;
    // The tag of a click overlay or web view is its card; a card clicked directly is used as-is.
    // The card's own tag then tells a question (Data) from an option (Options).
    Object objTag = v.getTag();

    if (v instanceof CardView) {
      objTag = (CardView) v;
    }

    if (objTag instanceof CardView) {
      CardView cardTag = (CardView) objTag;
      if (cardTag.getTag() instanceof MAPIDradaLinItem.Data) {
        MAPIDradaLinItem.Data mapiData = (MAPIDradaLinItem.Data) cardTag.getTag();

        // remove card link if question had been answered.
        if (mapiData.rightanswerdata.isAnswered) {

          View viewLine = this.cardLinks.get(cardTag);
          if (viewLine != null) {
            this.drawingBoard.removeView(viewLine);
          }

          // change card color to normal.
          CardView getCardTo = (CardView) this.reverseCardLinks.get(cardTag);
          if (getCardTo != null) {
            this.reverseCardLinks.remove(getCardTo);
            this.reverseCardLinks.remove(cardTag);

            getCardTo.setCardBackgroundColor(getResources().getColor(R.color.white));
          }

        }

        if (this.questionCard != null) {
          // change color back to normal if double pressed
          // OR
          // Clicked different question.
          if (this.questionCard == cardTag) {
            this.questionCard.setCardBackgroundColor(getResources().getColor(R.color.white));
            questionCard = null;
            selectedQuestion = null;
            clickLocked = false;
            return;
          }
          this.questionCard.setCardBackgroundColor(getResources().getColor(R.color.white));
        }

        // marked this card as selected.
        this.questionCard = cardTag;
        this.questionCard.setCardBackgroundColor(getResources().getColor(R.color.orange2));
        selectedQuestion = mapiData;

        // if option had been selected, we draw the relation.
        if (selectedOption != null) {
          revealAnswer();
        }

      } else if (cardTag.getTag() instanceof MAPIDradaLinItem.Data.OptionData.Options) {

        MAPIDradaLinItem.Data.OptionData.Options mapiData = (MAPIDradaLinItem.Data.OptionData.Options) cardTag
            .getTag();

        // remove card link if option had been answered.
        if (mapiData.isAnswered) {

          View viewLine = this.cardLinks.get(cardTag);
          if (viewLine != null) {
            this.drawingBoard.removeView(viewLine);
          }

          // change card color to normal.
          CardView getCardTo = (CardView) this.reverseCardLinks.get(cardTag);
          if (getCardTo != null) {
            this.reverseCardLinks.remove(getCardTo);
            this.reverseCardLinks.remove(cardTag);

            getCardTo.setCardBackgroundColor(getResources().getColor(R.color.white));
          }
        }

        if (this.optionCard != null) {
          // change color back to normal if double pressed
          // OR
          // Clicked different option.
          if (this.optionCard == cardTag) {
            this.optionCard.setCardBackgroundColor(getResources().getColor(R.color.white));
            optionCard = null;
            selectedOption = null;
            clickLocked = false;
            return;
          }
          this.optionCard.setCardBackgroundColor(getResources().getColor(R.color.white));
        }

        // marked this card as selected.
        this.optionCard = cardTag;
        this.optionCard.setCardBackgroundColor(getResources().getColor(R.color.orange2));
        this.selectedOption = mapiData;

        // if question had been selected, we draw the relation
        if (selectedQuestion != null) {
          revealAnswer();
        }
      }
    }

    AppUtils.logDebug("CLICK");
    clickLocked = false;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Enables the menu so the toolbar's home button reaches onOptionsItemSelected.
    setHasOptionsMenu(true);
    if (layoutData == null) {
      layoutData = AppUtils.BundleJsonUtil
          .getJsonFromBundle(savedInstanceState, "key", ModelLayoutDradaLin.class);
    }
  }

  @Override
  public void onDestroy() {

    // webViews is created in inflated, so it may still be null here.
    if (this.webViews != null) {
      for (AdvancedWebView web : this.webViews) {
        web.onDestroy();
      }
    }

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    int id = item.getItemId();
    if (id != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    }
    // The home button is handled as a back press of the host activity.
    getActivity().onBackPressed();
    return true;
  }

  @Override
  public void onPause() {
    for (AdvancedWebView web : this.webViews) {
      web.onPause();
    }
    // Stops a pending countdown so the hide animation does not start while paused.
    if (answerTimer != null) {
      answerTimer.cancel();
    }
    super.onPause();
  }

  @Override
  public void onResume() {

    super.onResume();

    AppUtils.logDebug("URLQ:onResume:" + this.webViews.size());
    for (AdvancedWebView webItem : webViews) {
      AppUtils.logDebug("URLQ:onResume");
      webItem.onResume();
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", layoutData);
    super.onSaveInstanceState(outState);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_dradalin_memorymatch;
  }

  /**
   * These three accessors give the static nested listener the activity needed to play the click,
   * correct and wrong sounds.
   */
  public static ActivityBase activityForClickSound(DradalinMemoryMatchFragment f) {
    return f.getBaseActivity();
  }

  public static ActivityBase activityForCorrectSound(DradalinMemoryMatchFragment f) {
    return f.getBaseActivity();
  }

  public static ActivityBase activityForWrongSound(DradalinMemoryMatchFragment f) {
    return f.getBaseActivity();
  }

  /**
   * Listens to the card scale animation: its start plays the click sound and its end plays the
   * correct or wrong sound and then runs showFeedback. Each answer gets a new instance through
   * animateCardScale, so animationsDone starts at 0 every time.
   */
  private static class FeedbackAnimationListener implements Animation.AnimationListener {

    public final DradalinMemoryMatchFragment fragment;
    public final boolean                    isCorrect;
    public final Animation.AnimationListener showNotificationListener;
    public final Animation.AnimationListener showIconListener;
    /**
     * Counts finished reveal animations; the countdown starts once both the container and the icon
     * have ended.
     */
    public int animationsDone;

    public FeedbackAnimationListener(DradalinMemoryMatchFragment fragment, boolean isCorrect) {
      this.fragment = fragment;
      this.isCorrect = isCorrect;
      this.animationsDone = 0;
      this.showIconListener = new IconRevealAnimationListener(this);
      this.showNotificationListener = new NotificationRevealAnimationListener(this);
    }

    public static void completeStep(FeedbackAnimationListener l) {
      l.countStep();
    }

    // Starts the hide timer once both reveal animations have ended.
    public final void countStep() {
      animationsDone++;
      if (animationsDone >= 2) {

        // cancel timer first.
        if (fragment.answerTimer != null) {
          fragment.answerTimer.cancel();
        }

        fragment.notificationContainer.clearAnimation();
        fragment.notificationIcon.clearAnimation();

        fragment.answerTimer = new ResultCountdownTimer(this, 2000, 1000);
        fragment.answerTimer.start();

      }
    }

    /**
     * Resets both views to invisible, then starts the scale-up on the container and the fade-in on
     * the icon. Each reveal listener makes its view visible when its animation starts.
     */
    public final void showFeedback() {

      fragment.notificationContainer.clearAnimation();
      fragment.notificationIcon.clearAnimation();
      fragment.notificationIcon.setVisibility(View.INVISIBLE);
      fragment.notificationContainer.setVisibility(View.INVISIBLE);
      // cancel timer first.
      if (fragment.answerTimer != null) {
        fragment.answerTimer.cancel();
      }

      Animation scaleUp = AnimationUtils
          .loadAnimation(fragment.getActivity(), R.anim.question_scale_up);
      scaleUp.setAnimationListener(this.showNotificationListener);
      Animation showIcon = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in);
      showIcon.setAnimationListener(this.showIconListener);

      fragment.notificationContainer.startAnimation(scaleUp);

      fragment.notificationIcon.startAnimation(showIcon);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

      if (this.isCorrect) {
        AppUtils
            .playRawSound(DradalinMemoryMatchFragment.activityForCorrectSound(fragment),
                R.raw.question_sound_correct);
      } else {
        AppUtils
            .playRawSound(DradalinMemoryMatchFragment.activityForWrongSound(fragment),
                R.raw.question_sound_incorrect);
      }

      showFeedback();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
      AppUtils
          .playRawSound(DradalinMemoryMatchFragment.activityForClickSound(fragment),
              R.raw.question_sound_click);
    }

    private static class NotificationRevealAnimationListener implements Animation.AnimationListener {

      public final FeedbackAnimationListener feedbackListener;

      public NotificationRevealAnimationListener(FeedbackAnimationListener feedbackListener) {
        this.feedbackListener = feedbackListener;
      }

      @Override
      public void onAnimationStart(Animation animation) {
        // Becomes visible only when its animation starts, so it does not flash before scaling up.
        feedbackListener.fragment.notificationContainer.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // One of the two steps that countStep waits for.
        FeedbackAnimationListener.completeStep(feedbackListener);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    }

    private static class IconRevealAnimationListener implements Animation.AnimationListener {

      public final FeedbackAnimationListener feedbackListener;

      public IconRevealAnimationListener(FeedbackAnimationListener feedbackListener) {
        this.feedbackListener = feedbackListener;
      }

      @Override
      public void onAnimationStart(Animation animation) {
        feedbackListener.fragment.notificationIcon.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The second step that countStep waits for.
        FeedbackAnimationListener.completeStep(feedbackListener);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    }

    private static class ResultCountdownTimer extends CountDownTimer {

      public final FeedbackAnimationListener feedbackListener;

      public ResultCountdownTimer(FeedbackAnimationListener feedbackListener,
          long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.feedbackListener = feedbackListener;
      }

      @Override
      public void onTick(long millisUntilFinished) {

      }

      @Override
      public void onFinish() {
        // Runs about two seconds after both reveals end and starts the scale-down on the
        // notification container.
        this.feedbackListener.fragment.notificationContainer.clearAnimation();
        this.feedbackListener.fragment.notificationIcon.clearAnimation();

        // cancel timer first.
        if (this.feedbackListener.fragment.answerTimer != null) {
          this.feedbackListener.fragment.answerTimer.cancel();
        }
        Animation hideAnimation = AnimationUtils
            .loadAnimation(ApplicationMain.getInstance(), R.anim.question_scale_down);
        hideAnimation.setAnimationListener(new HideAnswerAnimationListener(this));
        this.feedbackListener.fragment.notificationContainer.startAnimation(hideAnimation);
      }

      private static class HideAnswerAnimationListener implements Animation.AnimationListener {

        public final ResultCountdownTimer countdownTimer;

        public HideAnswerAnimationListener(ResultCountdownTimer countdownTimer) {
          this.countdownTimer = countdownTimer;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

          this.countdownTimer.feedbackListener.fragment.notificationContainer.clearAnimation();
          this.countdownTimer.feedbackListener.fragment.notificationIcon.clearAnimation();

          // cancel timer first.
          if (this.countdownTimer.feedbackListener.fragment.answerTimer != null) {
            this.countdownTimer.feedbackListener.fragment.answerTimer.cancel();
          }

          this.countdownTimer.feedbackListener.fragment.notificationContainer
              .setVisibility(View.INVISIBLE);
          this.countdownTimer.feedbackListener.fragment.notificationIcon
              .setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      }
    }
  }
}
