/*
 * Shows a true/false quiz screen as a list whose rows each hold a question and two answer options,
 * all rendered as HTML web views. The model is loaded by the id in the host activity's intent, and
 * only the first item's data list feeds the adapter. Tapping an option marks the row answered and
 * colours the chosen card green or red through showAnswerResult. It then starts the card
 * animation, whose FeedbackAnimationListener chain shows the notification banner and later
 * dismisses it. Every web view a holder creates is kept in mWebViews, so the fragment's pause,
 * resume, destroy and activity-result callbacks reach them all.
 */
package app.dradalin;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutDradaLin;
import id.mivinex.learningapp.modelapi.MAPIDradaLinItem;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

public class DradaLinTrueFalseFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * Gathers the question view and both option views of every holder ever created; the lifecycle
     * callbacks below forward to each of them.
     */
    public ArrayList<AdvancedWebView> mWebViews;
    public RecyclerView recyclerView;
    public ModelLayoutDradaLin model;
    public AnswerAdapter adapter;
    public TextView txtNotifSubtitle, txtNotifTitle, txtPage;
    public View containerNotification;
    public ImageView icnNotification;
    public Parcelable scrollState;
    /**
     * The dismiss timer shared with the feedback listeners; each step cancels the stored one
     * before replacing or finishing it, and onPause cancels it too.
     */
    public CountDownTimer countDownTimer;

    public static DradaLinTrueFalseFragment newInstance() {
        return new DradaLinTrueFalseFragment();
    }

    // Lets the feedback listeners in this package reach the protected host activity.
    ActivityBase getHostActivity() {
        return getBaseActivity();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dradalin_truefalse;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        mWebViews = new ArrayList<>();
        txtPage = view.findViewById(R.id.txt_page);
        txtPage.setText(getPageTitle());

        // The intent extra "object" is an id into SavingsBank; a missing extra falls back to 0.
        model = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutDradaLin.class);
        txtNotifSubtitle = view.findViewById(R.id.txt_notif_subtitle);
        txtNotifTitle = view.findViewById(R.id.txt_notif_title);
        containerNotification = view.findViewById(R.id.container_notification);
        // Tapping the banner hides it at once through onClick and hideNotification.
        containerNotification.setOnClickListener(this);
        icnNotification = view.findViewById(R.id.icon_notification);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        recyclerView = view.findViewById(R.id.list);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        view.findViewById(R.id.btn_sent).setOnClickListener(this);
        // Only the first entry of mapiDradaLinItems is shown; an empty list makes get(0) throw
        // IndexOutOfBoundsException here.
        adapter = new AnswerAdapter(model.mapiDradaLinItems.get(0).data);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public class AnswerAdapter extends RecyclerView.Adapter<AnswerViewHolder> {
        public ArrayList<MAPIDradaLinItem.Data> items;
        /**
         * Fixed from the list size at construction, so later additions to items are not counted by
         * getItemCount.
         */
        public int itemCount;

        public AnswerAdapter(ArrayList<MAPIDradaLinItem.Data> items) {
            this.items = items;
            this.itemCount = items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so RecyclerView only reuses
            // a holder for the same position and each row keeps its own web views and colours.
            return position;
        }

        @NonNull
        @Override
        public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dradalin_truefalse, parent, false);
            return new AnswerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The left side shows option 0 and the true side shows option 1; each card, its text and
         * its click area all route to the same onClick.
         */
        public CardView leftCard, trueCard;
        public AdvancedWebView leftText, trueText;
        public View leftClickArea, trueClickArea;
        public AdvancedWebView webView;

        public AnswerViewHolder(@NonNull View itemView) {
            super(itemView);
            trueClickArea = itemView.findViewById(R.id.click_true);
            leftClickArea = itemView.findViewById(R.id.click_left);
            leftCard = itemView.findViewById(R.id.card_left);
            trueCard = itemView.findViewById(R.id.card_true);
            leftText = itemView.findViewById(R.id.txt_left);
            trueText = itemView.findViewById(R.id.txt_true);
            webView = itemView.findViewById(R.id.webview);
            webView.setInitialScale(300);
            leftText.setInitialScale(300);
            trueText.setInitialScale(300);
            // Only the question view is made transparent; the option views keep their own
            // background until showAnswerResult colours one.
            webView.setBackgroundColor(getBaseActivity().getResources().getColor(R.color.transparent));
            leftCard.setOnClickListener(this);
            trueCard.setOnClickListener(this);
            leftText.setOnClickListener(this);
            trueText.setOnClickListener(this);
            trueClickArea.setOnClickListener(this);
            leftClickArea.setOnClickListener(this);
            // Registering here rather than in bind adds each holder's three views once; with one
            // view type per position, that is one set per row created.
            mWebViews.add(webView);
            mWebViews.add(leftText);
            mWebViews.add(trueText);
        }

        public void bind(MAPIDradaLinItem.Data data) {
            scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
            // Every clickable view carries the row's data as its tag, which is how onClick finds
            // the row without looking up a position.
            trueClickArea.setTag(data);
            leftClickArea.setTag(data);
            leftCard.setTag(data);
            trueCard.setTag(data);
            leftText.setTag(data);
            trueText.setTag(data);

            // The CDN server name is passed as the base URL, so relative links and images in the
            // HTML resolve against that server.
            webView.loadHtml("" + data.questiondata.question, SavingsBank.getServerUrlCdn().serverName);
            // Needs at least two options: index 0 fills the left side and index 1 the true side.
            leftText.loadHtml(data.optiondata.options.get(0).optiontext, SavingsBank.getServerUrlCdn().serverName);
            trueText.loadHtml(data.optiondata.options.get(1).optiontext, SavingsBank.getServerUrlCdn().serverName);
            webView.onResume();
            leftText.onResume();
            trueText.onResume();
        }

        @Override
        public void onClick(View view) {

            MAPIDradaLinItem.Data data = (MAPIDradaLinItem.Data) view.getTag();
            // isAnswered lives on the shared data object, so a second tap on either side of the
            // same row is ignored.
            if (data.rightanswerdata.isAnswered)
                return;
            data.rightanswerdata.isAnswered = true;
            // Only the first entry of rightanswer is compared; the chosen option's optionid must
            // equal its answerid.
            int rightAnswerId = data.rightanswerdata.rightanswer.get(0).answerid;
            switch (view.getId()) {
                case R.id.click_left:
                case R.id.card_left:
                case R.id.txt_left: {
                    showAnswerResult(leftCard, leftText, rightAnswerId, data.optiondata.options.get(0).optionid);
                    // Re-binding reloads the row's HTML after showAnswerResult has set the new
                    // background colours.
                    bind(data);
                    break;
                }
                case R.id.click_true:
                case R.id.card_true:
                case R.id.txt_true: {
                    showAnswerResult(trueCard, trueText, rightAnswerId, data.optiondata.options.get(1).optionid);
                    bind(data);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Resets the banner and cancels any pending dismiss timer first, so a previous answer's
     * notification cannot linger into this one. Example: rightAnswerId 7 with selectedAnswerId 7
     * takes the green branch, and 7 against 9 takes the red one. Only the tapped card and its text
     * change colour; the other option stays as it was.
     */
    public void showAnswerResult(final CardView cardView, final AdvancedWebView webView, int rightAnswerId, int selectedAnswerId) {
        containerNotification.clearAnimation();
        icnNotification.clearAnimation();
        icnNotification.setVisibility(View.INVISIBLE);
        containerNotification.setVisibility(View.INVISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        boolean result = false;

        if (rightAnswerId != selectedAnswerId) {
            result = false;
            icnNotification.setImageResource(R.drawable.icon_wrong);
            containerNotification.setBackgroundResource(R.drawable.rectangle_rounded_wrong);
            txtNotifTitle.setText("Duh!");
            txtNotifSubtitle.setText("Jawaban kamu salah");
            cardView.setCardBackgroundColor(getResources().getColor(R.color.text_red));
            webView.setBackgroundColor(getResources().getColor(R.color.text_red));
        } else {
            result = true;
            icnNotification.setImageResource(R.drawable.icon_correct);
            txtNotifTitle.setText("Hore!");
            txtNotifSubtitle.setText("Jawaban kamu benar");
            containerNotification.setBackgroundResource(R.drawable.rectangle_rounded_correct);
            cardView.setCardBackgroundColor(getResources().getColor(R.color.text_green));
            webView.setBackgroundColor(getResources().getColor(R.color.text_green));
        }
        // The result flag only chooses the sound at the end of the card animation; the banner
        // content is already set here.
        animateFeedback(cardView, result);
    }

    /**
     * A new FeedbackAnimationListener per call means its counter starts at zero for each answer.
     */
    public void animateFeedback(View view, final boolean result) {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.question_scale_upper);
        anim.setAnimationListener(new FeedbackAnimationListener(this, result));
        // The card itself plays question_scale_upper; the banner animations start only after it
        // ends.
        view.startAnimation(anim);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.container_notification:
                hideNotification();
                break;
            default:
                break;
        }
    }

    /**
     * GONE, unlike the INVISIBLE used elsewhere, makes NextQuestionTimer skip its scale-down when
     * it fires.
     */
    public void hideNotification() {
        containerNotification.clearAnimation();
        icnNotification.clearAnimation();
        containerNotification.setVisibility(View.GONE);
    }

    public String getPageTitle() {
        return "Play Hub - True False";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The JSON saved under "key" is read back only when model is still null.
        if (model == null) {
            model = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutDradaLin.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved as JSON under the same "key" that onCreate reads.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", model);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Releases every registered web view before the fragment is destroyed.
        for (AdvancedWebView advancedWebView : mWebViews) advancedWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing the web views and cancelling the timer means no dismissal runs while the
        // fragment is paused.
        for (AdvancedWebView advancedWebView : mWebViews) advancedWebView.onPause();
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (AdvancedWebView advancedWebView : mWebViews) advancedWebView.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow acts as the back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Forwarded to each web view so that any of them that started an activity can receive its
        // result.
        for (AdvancedWebView advancedWebView : mWebViews) {
            advancedWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
