/*
 * Runs a drag-and-drop sorting exercise. Up to three question cards are loaded from a stored
 * model. Every right answer of each question is queued with its card number, the queue is
 * shuffled, and answers are offered one at a time. In onTouch, a down inside the movable card
 * starts a drag, moves shift a floating copy, and the up position is tested against the card
 * bounds captured on the down. A match adds the answer under its card and advances the queue; a
 * miss keeps the same answer. Results are shown through ResultAnimator and its listeners, which
 * share the countDownTimer field with this fragment.
 */
package app.dradalin;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutDradaLin;
import id.mivinex.learningapp.modelapi.MAPIDradaLinItem;
import id.mivinex.learningapp.view.CardViewMaxHeight2;
import id.mivinex.learningapp.view.LinearLayoutMaxHeight13;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Listens to touches on touchView to run the drag, and to clicks on the result banner to dismiss
 * it.
 */
public class DragDropFragment extends TrackerFragment implements View.OnTouchListener, View.OnClickListener {

    /**
     * Floating copy that follows the finger; it is sized to movableCard when a drag starts and
     * hidden again on every drop.
     */
    public CardViewMaxHeight2 dragCard;
    public ImageView iconNotification;
    public TextView txtNotifTitle;
    public TextView txtNotifSubtitle;
    public View containerNotification;
    public View containerDragDrop;
    /**
     * Fixed card showing the current answer; a drag only starts when the down point lies within
     * its screen bounds.
     */
    public CardViewMaxHeight2 movableCard;
    public CardView card1;
    public CardView card2;
    public CardView card3;
    /**
     * Screen-space bounds of the three drop targets, refreshed on every ACTION_DOWN and compared
     * with raw coordinates on ACTION_UP.
     */
    public int card1Left;
    public int card1Right;
    public int card1Top;
    public int card1Bottom;
    public int card2Left;
    public int card2Right;
    public int card2Top;
    public int card2Bottom;
    public int card3Left;
    public int card3Right;
    public int card3Top;
    public int card3Bottom;
    /**
     * Screen y of the toolbar container, captured on each down; it is only logged.
     */
    public int toolbarTop;

    public LinearLayout container1;
    public LinearLayout container2;
    public LinearLayout container3;
    public AdvancedWebView webQuestion1;
    public AdvancedWebView webQuestion2;
    public AdvancedWebView webQuestion3;
    public AdvancedWebView webStay;
    public AdvancedWebView webDrag;
    /**
     * Web views that receive the fragment's lifecycle and activity-result calls: webStay, webDrag,
     * and each answer view added by addAnswerToLayout.
     */
    public ArrayList<AdvancedWebView> webViewArray;
    public View containerToolbar;

    public View touchView;

    /**
     * Answer currently offered; it is null once the queue is empty, which blocks new drags.
     */
    public AnswerItem selected;
    public ModelLayoutDradaLin model;
    /**
     * Answers not yet offered, in shuffled order; each correct drop removes one through
     * showNextAnswer.
     */
    public ArrayList<AnswerItem> answerQueue;
    /**
     * Pending hide timer shared with ResultAnimator and the hide listeners; a new result, a new
     * entry animation or a pause cancels it.
     */
    public CountDownTimer countDownTimer;

    /**
     * Each of these three methods returns the hosting base activity; ResultAnimator uses them to
     * play the click, correct and incorrect sounds.
     */
    public static ActivityBase activityForClickSound(DragDropFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase activityForCorrectSound(DragDropFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase activityForIncorrectSound(DragDropFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static DragDropFragment newInstance() {
        DragDropFragment fragment = new DragDropFragment();
        return fragment;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);

        containerDragDrop = view.findViewById(R.id.container_dragdrop);

        // Reads the model id from the host intent extra "object", or 0 if it is absent.
        int id = getBaseActivity().getIntent().getIntExtra("object", 0);
        model = SavingsBank.loadParcelById(id, ModelLayoutDradaLin.class);
        webViewArray = new ArrayList<AdvancedWebView>();

        webStay = view.findViewById(R.id.txt_stay);
        webDrag = view.findViewById(R.id.txt_drag);
        webDrag.setInitialScale(75);
        webStay.setBackgroundColor(getBaseActivity().getResources().getColor(R.color.transparent_solid));
        webDrag.setBackgroundColor(getBaseActivity().getResources().getColor(R.color.transparent_solid));
        LinearLayoutMaxHeight13 guardianLayout1 = view.findViewById(R.id.guardian1);
        LinearLayoutMaxHeight13 guardianLayout2 = view.findViewById(R.id.guardian2);
        LinearLayoutMaxHeight13 guardianLayout3 = view.findViewById(R.id.guardian3);

        guardianLayout1.setupMaxHeight(getBaseActivity());
        guardianLayout2.setupMaxHeight(getBaseActivity());
        guardianLayout3.setupMaxHeight(getBaseActivity());
        // Only the two answer views are tracked at this point; placed answer views join later.
        webViewArray.add(webStay);
        webViewArray.add(webDrag);
        card1 = view.findViewById(R.id.card1);
        card2 = view.findViewById(R.id.card2);
        card3 = view.findViewById(R.id.card3);

        container1 = view.findViewById(R.id.container_1);
        container2 = view.findViewById(R.id.container_2);
        container3 = view.findViewById(R.id.container_3);

        webQuestion1 = view.findViewById(R.id.web_1);
        webQuestion2 = view.findViewById(R.id.web_2);
        webQuestion3 = view.findViewById(R.id.web_3);
        containerToolbar = view.findViewById(R.id.container_toolbar);
        txtNotifSubtitle = view.findViewById(R.id.txt_notif_subtitle);
        txtNotifTitle = view.findViewById(R.id.txt_notif_title);
        containerNotification = view.findViewById(R.id.container_notification);
        containerNotification.setOnClickListener(this);
        iconNotification = view.findViewById(R.id.icon_notification);

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);


        movableCard = view.findViewById(R.id.card_movable);
        dragCard = view.findViewById(R.id.card_dragable);
        movableCard.setupMaxHeight(getBaseActivity());
        dragCard.setupMaxHeight(getBaseActivity());

        touchView = view.findViewById(R.id.view_touch);
        touchView.setOnTouchListener(this);

        // Only the first item's data list is used, and data.get(0) is read without a check, so it
        // must hold at least one question.
        ArrayList<MAPIDradaLinItem.Data> data = model.mapiDradaLinItems.get(0).data;

        webQuestion1.loadHtml(AppUtils.wrapHtmlViewport("<div align='center' style='font-size:12px;'>" + data.get(0).questiondata.question + "</div>"), SavingsBank.getServerUrlCdn().serverName);
        // With fewer than two or three questions, the whole parent of each unused card is hidden,
        // not just the card.
        if (data.size() > 1)
            webQuestion2.loadHtml(AppUtils.wrapHtmlViewport("<div align='center' style='font-size:12px;'>" + data.get(1).questiondata.question + "</div>"), SavingsBank.getServerUrlCdn().serverName);
        else
            ((View) card2.getParent()).setVisibility(View.GONE);
        if (data.size() > 2)
            webQuestion3.loadHtml(AppUtils.wrapHtmlViewport("<div align='center' style='font-size:12px;'>" + data.get(2).questiondata.question + "</div>"), SavingsBank.getServerUrlCdn().serverName);
        else
            ((View) card3.getParent()).setVisibility(View.GONE);

        // Clears any placed answers before the queue is rebuilt.
        container1.removeAllViews();
        container2.removeAllViews();
        container3.removeAllViews();

        answerQueue = new ArrayList<AnswerItem>();

        // Each right answer is copied into an AnswerItem tagged with its question's card number.
        // For example, questions with 2, 1 and 2 answers give five items with sections 1, 1, 2, 3,
        // 3 before shuffling.
        ArrayList<MAPIDradaLinItem.Data.RightAnswerData.RightAnswer> rAnswers = data.get(0).rightanswerdata.rightanswer;
        for (MAPIDradaLinItem.Data.RightAnswerData.RightAnswer ra : rAnswers) {
            AnswerItem ai = new AnswerItem();
            ai.answer = ra.answer;
            ai.answerid = ra.answerid;
            ai.section = 1;
            answerQueue.add(ai);
        }

        if (data.size() > 1) {
            rAnswers = data.get(1).rightanswerdata.rightanswer;
            for (MAPIDradaLinItem.Data.RightAnswerData.RightAnswer ra : rAnswers) {
                AnswerItem ai = new AnswerItem();
                ai.answer = ra.answer;
                ai.answerid = ra.answerid;
                ai.section = 2;
                answerQueue.add(ai);
            }
        }
        if (data.size() > 2) {

            rAnswers = data.get(2).rightanswerdata.rightanswer;
            for (MAPIDradaLinItem.Data.RightAnswerData.RightAnswer ra : rAnswers) {
                AnswerItem ai = new AnswerItem();
                ai.answer = ra.answer;
                ai.answerid = ra.answerid;
                ai.section = 3;
                answerQueue.add(ai);
            }
        }

        // Shuffling mixes the categories; the first item is then offered.
        Collections.shuffle(answerQueue);
        showNextAnswer();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dradalin_dragdrop;
    }

    /**
     * Extends the right-answer type so it keeps the answer and answerid copied from the model,
     * plus the card tag.
     */
    public class AnswerItem extends MAPIDradaLinItem.Data.RightAnswerData.RightAnswer {
        // number of the question card this answer belongs to (1-3)
        public int section;
    }

    /**
     * Moves the head of the queue into selected and shows it in both webStay and webDrag, so the
     * fixed and floating cards match. On an empty queue it blanks both and hides the whole
     * drag-and-drop area.
     */
    public void showNextAnswer() {
        if (answerQueue.size() == 0) {
            selected = null;
            webStay.loadHtml(AppUtils.wrapHtmlViewport("<div align='center' >&nbsp;</div>"), SavingsBank.getServerUrlCdn().serverName);
            webDrag.loadHtml(AppUtils.wrapHtmlViewport("<div align='center' >&nbsp;</div>"), SavingsBank.getServerUrlCdn().serverName);

            containerDragDrop.setVisibility(View.GONE);

        } else {

            selected = answerQueue.get(0);
            answerQueue.remove(0);
            webStay.loadHtml(AppUtils.wrapHtmlViewport("<font color='white' ><div align='center'>" + selected.answer + "</div></font>"), SavingsBank.getServerUrlCdn().serverName);
            webDrag.loadHtml(AppUtils.wrapHtmlViewport("<font color='white' ><div align='center'>" + selected.answer + "</div></font>"), SavingsBank.getServerUrlCdn().serverName);
        }
    }

    /**
     * First hides the banner and cancels any pending hide timer. It then sets the correct or wrong
     * icon, background and texts, and starts the result animation on movableCard. The banner
     * itself only appears once ResultAnimator runs its entry animations.
     */
    public void showResult(boolean benar) {
        containerNotification.clearAnimation();
        iconNotification.clearAnimation();

        iconNotification.setVisibility(View.INVISIBLE);
        containerNotification.setVisibility(View.INVISIBLE);

        if (countDownTimer != null) countDownTimer.cancel();
        if (benar) {
            iconNotification.setImageResource(R.drawable.icon_correct);

            txtNotifTitle.setText("Hore!");
            txtNotifSubtitle.setText("Jawaban kamu benar");
            containerNotification.setBackgroundResource(R.drawable.rectangle_rounded_correct);
        } else {
            iconNotification.setImageResource(R.drawable.icon_wrong);
            containerNotification.setBackgroundResource(R.drawable.rectangle_rounded_wrong);
            txtNotifTitle.setText("Duh!");
            txtNotifSubtitle.setText("Jawaban kamu salah");
        }
        animateResult(movableCard, benar);
    }

    /**
     * Uses GONE, unlike the INVISIBLE set elsewhere; HideTimer only scales a VISIBLE banner down,
     * so a banner dismissed here skips that animation.
     */
    public void hideResult() {
        containerNotification.clearAnimation();
        iconNotification.clearAnimation();
        containerNotification.setVisibility(View.GONE);
    }

    /**
     * The ResultAnimator attached as listener plays the sounds and chains the banner animations
     * off this scale animation on the target view.
     */
    public final void animateResult(View targetView, final boolean benar) {

        Animation scaleUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.question_scale_upper);
        scaleUpAnim.setAnimationListener(new ResultAnimator(this, benar));
        targetView.startAnimation(scaleUpAnim);
    }

    /**
     * Raw screen position of the finger at the down that started the drag.
     */
    public int dragStartX;
    public int dragStartY;

    /**
     * Screen position of movableCard at the down; the floating card is placed relative to it.
     */
    public int movableX;
    public int movableY;
    /**
     * Status bar height from AppUtils; it is subtracted, along with the toolbar height, when
     * placing dragCard.
     */
    public int statusBarOffset;

    public int movableHeight;
    public int movableWidth;
    /**
     * Set on each down: true only if that down hit the movable card while an answer was selected.
     */
    public boolean dragging;


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // The drop is judged at the raw finger position, not at the floating card's
                // position.
                if (dragging) {

                    float dY = event.getRawY();
                    float dX = event.getRawX();

                    AppUtils.logDebug("AREA:ACTIONUP:" + dX + ":" + dY + ":" + card1Left + ":" + card1Right + ":" + card1Top + ":" + card1Bottom + ":" + toolbarTop);

                    // Cards are tested in order 1, 2, 3, and the first rectangle containing the
                    // point decides; points on an edge count as inside.
                    if (dX >= card1Left && dX <= card1Right && dY >= card1Top && dY <= card1Bottom) {
                        AppUtils.logDebug("AREA:1");

                        if (selected.section == 1) {
                            addAnswerToLayout(container1);
                            showResult(true);
                        } else {
                            // A wrong drop hides the floating card but keeps selected, so the same
                            // answer stays offered for another try.
                            dragCard.setVisibility(View.GONE);
                            showResult(false);
                        }

                        return true;
                    }


                    if (dX >= card2Left && dX <= card2Right && dY >= card2Top && dY <= card2Bottom) {
                        AppUtils.logDebug("AREA:2");

                        if (selected.section == 2) {
                            addAnswerToLayout(container2);
                            showResult(true);
                        } else {
                            dragCard.setVisibility(View.GONE);
                            showResult(false);
                        }
                        return true;
                    }

                    if (dX >= card3Left && dX <= card3Right && dY >= card3Top && dY <= card3Bottom) {
                        AppUtils.logDebug("AREA:3");

                        if (selected.section == 3) {
                            addAnswerToLayout(container3);
                            showResult(true);
                        } else {
                            dragCard.setVisibility(View.GONE);
                            showResult(false);
                        }
                        return true;
                    }
                    // A drop outside all three cards only hides the floating card and shows no
                    // result.
                    dragCard.setVisibility(View.GONE);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (dragging) {

                    // Offsets are measured from the down point, so the card keeps the spot where
                    // the finger grabbed it. Example: movableX 100, movableY 600, down at (150,
                    // 650) and finger now at (180, 500) give dX 30 and dY -150. With a toolbar of
                    // 56 and a status bar of 24, the card goes to x 130, y 370.
                    float dY = event.getRawY() - dragStartY;
                    float dX = event.getRawX() - dragStartX;

                    AppUtils.logDebug("DXDYXY:" + dX + ":" + dY);
                    dragCard.setX(movableX + dX);
                    dragCard.setY(movableY + dY - containerToolbar.getHeight() - statusBarOffset);

                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {

                // remember the screen bounds of the three drop targets
                int[] location = new int[2];
                // Bounds are captured again on every down, so any layout change since the last
                // gesture is picked up.
                containerToolbar.getLocationOnScreen(location);

                toolbarTop = location[1];


                location = new int[2];
                card1.getLocationOnScreen(location);

                card1Left = location[0];
                card1Right = card1Left + card1.getWidth();


                card1Top = location[1];
                card1Bottom = card1Top + card1.getHeight();

                location = new int[2];
                card2.getLocationOnScreen(location);

                card2Left = location[0];
                card2Right = card2Left + card2.getWidth();


                card2Top = location[1];
                card2Bottom = card2Top + card2.getHeight();

                location = new int[2];
                card3.getLocationOnScreen(location);

                card3Left = location[0];
                card3Right = card3Left + card3.getWidth();

                card3Top = location[1];
                card3Bottom = card3Top + card3.getHeight();
                statusBarOffset = AppUtils.getStatusBarHeight(getBaseActivity());



                location = new int[2];
                movableCard.getLocationOnScreen(location);
                movableX = location[0];
                movableY = location[1];

                // Raw coordinates are screen-based, which matches the getLocationOnScreen values
                // they are compared with.
                dragStartX = (int) event.getRawX();
                dragStartY = (int) event.getRawY();
                int posXA = movableX + movableCard.getWidth();
                int posYA = movableY + movableCard.getHeight();

                AppUtils.logDebug("dX:" + dragStartX);
                AppUtils.logDebug("dY:" + dragStartY);
                AppUtils.logDebug("posXB:" + movableX);
                AppUtils.logDebug("posYB:" + movableY);
                AppUtils.logDebug("addX:" + posXA);
                AppUtils.logDebug("addY:" + posYA);

                // A drag starts only when the down lands within movableCard's screen rectangle,
                // edges included, and an answer is selected. Otherwise dragging is cleared and the
                // event is not consumed.
                if (dragStartX >= movableX && dragStartX <= posXA && dragStartY >= movableY && dragStartY <= posYA && selected != null) {

                    // Dismisses any banner left from the previous drop.
                    hideResult();

                    movableHeight = movableCard.getHeight();
                    movableWidth = movableCard.getWidth();


                    dragging = true;

                    // Gives the floating card the fixed card's size before showing it.
                    ViewGroup.LayoutParams params = dragCard.getLayoutParams();
                    params.height = movableHeight;
                    params.width = movableWidth;

                    dragCard.setLayoutParams(params);

                    AppUtils.logDebug("DXDY:" + dragStartX + ":" + dragStartY + ":" + movableX + ":" + movableY);
                    // These deltas are only the fractions dropped by the int casts, so the
                    // floating card appears over movableCard, placed the same way as in
                    // ACTION_MOVE.
                    float dY = event.getRawY() - dragStartY;
                    float dX = event.getRawX() - dragStartX;
                    dragCard.setX(movableX + dX);
                    dragCard.setY(movableY + dY - containerToolbar.getHeight() - statusBarOffset);
                    dragCard.setVisibility(View.VISIBLE);

                    return true;
                } else {

                    dragging = false;
                }
                break;
            }
        }
        // Events not handled above return false.
        return false;
    }


    /**
     * Hides the floating card and inflates an answer item into the given card's container. It then
     * tracks the item's web view for lifecycle calls and offers the next answer; selected must be
     * non-null.
     */
    public final void addAnswerToLayout(LinearLayout parent) {
        dragCard.setVisibility(View.GONE);

        View answerView;
        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
        answerView = inflater.inflate(R.layout.item_dradalin_dragdrop, null);
        AdvancedWebView web = answerView.findViewById(R.id.webview);
        web.loadHtml(AppUtils.wrapHtmlViewport("<div align='center' style='font-size:12px;'>" + selected.answer + "</div>"), SavingsBank.getServerUrlCdn().serverName);
        webViewArray.add(web);
        parent.addView(answerView);

        showNextAnswer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume to every tracked web view, including answer views added during play.
        for (AdvancedWebView aWebView : webViewArray) {
            aWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Cancels the pending hide timer before pausing the web views.
        if (countDownTimer != null) countDownTimer.cancel();
        for (AdvancedWebView aWebView : webViewArray) {
            aWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // webViewArray is only created in inflated, hence the null check.
        if (webViewArray != null) {
            for (AdvancedWebView aWebView : webViewArray) {
                aWebView.onDestroy();
            }
        }


        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Restores the model from the saved bundle under "key" only when none is set yet; inflated
        // loads it again from SavingsBank.
        if (model == null) {
            model = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutDradaLin.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the model as JSON under the same "key" that onCreate reads.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", model);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards the result to every tracked web view.
        for (AdvancedWebView aWebView : webViewArray) {
            aWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the banner dismisses it early.
        switch (v.getId()) {
            case R.id.container_notification:
                hideResult();
                break;
        }
    }
}
