/*
 * Runs a timed multiple-choice test screen. A ViewPager holds one detail page per question, and a
 * horizontal RecyclerView above it shows the question numbers with a spacer at each end. The
 * question set is restored from the saved-state bundle in onCreate; if that gives nothing,
 * inflated loads it from SavingsBank, then wires the views, builds both adapters and starts the
 * countdown. Page changes flow through pageChangeListener into scrollToPosition, which keeps
 * currentPage and the strip's centred, underlined number in step with the pager. The end button,
 * or onGiveAnswer while the pager is on its last page, opens the end-test dialog; ResultListener
 * handles its confirm and reads questionList, millisLeft and startTime from this fragment.
 */
package mcq.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutMCQQuestion;
import id.mivinex.learningapp.model.ModelLayoutMCQQuestionList;
import id.mivinex.learningapp.modelapi.MAPIRespMCQQuestions;
import learning.ui.TestDialogs;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class McqQuestionsFragment extends TrackerFragment implements View.OnClickListener {

    public ViewPager pager;
    public CountDownTimer countDownTimer;
    /**
     * Wall-clock time taken in inflated; ResultListener subtracts it from the submit time to get
     * the elapsed milliseconds it sends.
     */
    public long startTime;
    public int screenWidth;
    public RecyclerView numberList;
    public LinearLayoutManager layoutManager;
    public QuestionPagerAdapter pagerAdapter;
    public NumberAdapter numberAdapter;
    /**
     * Strip position of the selected question, which is the pager index plus one because strip
     * position 0 is a spacer. NumberViewHolder underlines the number whose position equals it.
     */
    public int currentPage = 1;
    /**
     * Remaining time saved by the countdown's onTick; ResultListener subtracts it from the full
     * duration to get the minutes used.
     */
    public long millisLeft;
    public ModelLayoutMCQQuestionList questionList;
    /**
     * Its measured width is what scrollToPosition centres, and its first layout triggers
     * layoutListener.
     */
    public View anchorView;
    public TextView nextButton;
    public TextView prevButton;

    // Accessors used by ResultListener
    public static ActivityBase getActivityForResult(McqQuestionsFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase getActivityForFinish(McqQuestionsFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static void setSubmittingFlag(McqQuestionsFragment fragment, boolean flag) {
        fragment.setLoading(flag);
    }

    public static void setSubmittingFlagFromCallback(McqQuestionsFragment fragment, boolean flag) {
        fragment.setLoading(flag);
    }

    public static ActivityBase getActivityForSubmit(McqQuestionsFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase getActivityForUser(McqQuestionsFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static void postRequest(McqQuestionsFragment fragment, Class tag, Request request) {
        fragment.addRequest(tag, request);
    }

    /**
     * Maps pager index i to strip position i+1, past the leading spacer, and scrolls so that
     * item's left edge sits at the offset. With a 1080 px screen and a 120 px anchor the offset is
     * 480, which centres an item as wide as the anchor. Every item is then rebound, so only the
     * new currentPage shows its underline.
     */
    public final void scrollToPosition(int i) {
        currentPage =i+1;
        int mediumScreenWidth = Math.abs((screenWidth - anchorView.getWidth()) / 2);
        AppUtils.logDebug("SCROLL:"+mediumScreenWidth);
        layoutManager.scrollToPositionWithOffset(currentPage, mediumScreenWidth);
        numberAdapter.notifyItemRangeChanged(0,numberAdapter.itemCount);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // The previous button is greyed on the first page and the next button on the last one;
            // on pages in between both are white.
            if (position == 0) {
                prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
            } else {
                prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }
            int maxi = pagerAdapter.getCount() - 1;
            AppUtils.logDebug("MAXI:"+ maxi+":"+position);
            if (position == maxi) {
                nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
            } else {
                nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }
            // Keeps the number strip in step whether the page changed by swipe, by button or from
            // code.
            scrollToPosition(position);
        }
    };
    public TestDialogs.TestDialogCallback dialogCallback = new ResultListener(this);
    public TextView counterText;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){

            // Runs after the first layout, when anchorView has a real width, so the first centring
            // offset is not computed from zero. It then removes itself, so later layouts do not
            // jump back to question one.
            public void onGlobalLayout(){
                scrollToPosition(0);
                anchorView.getViewTreeObserver().
                        removeOnGlobalLayoutListener(this);
            }
        };

    /**
     * The duration is timeDuration minutes in milliseconds, ticking once a second. Each tick saves
     * the remaining time and shows it as mm:ss: 754000 ms is 12 minutes, and 754 - 720 = 34
     * seconds, so it shows 12:34.
     */
    public final void startCountdown() {
        countDownTimer = new CountDownTimer(questionList.mapiRespMCQQuestions.timeDuration * 60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                counterText.setText("" + String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                // When the time runs out, only the counter text is replaced with a fixed message.
                counterText.setText("Waktu habis");
            }
        }.start();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mcq_questions;
    }

    @Override
    public void inflated(View parentView) {
        super.inflated(parentView);
        SavingsBank.initNordaliaEvents();
        // Starting point of the elapsed time that ResultListener sends with the result.
        startTime = System.currentTimeMillis();
        // When nothing was restored, the question set is fetched from SavingsBank using the int
        // extra "object", which defaults to 0.
        if (questionList == null) {
            int intentKey = getBaseActivity().getIntent().getIntExtra("object", 0);
            questionList = SavingsBank.loadParcelById(intentKey,
                    ModelLayoutMCQQuestionList.class);
        }
        counterText = parentView.findViewById(R.id.txt_counter);
        parentView.findViewById(R.id.btn_end).setOnClickListener(this);
        pager = parentView.findViewById(R.id.pager);
        pager.addOnPageChangeListener(pageChangeListener);
        numberList = parentView.findViewById(R.id.list);
        anchorView = parentView.findViewById(R.id.junjungan);
        nextButton = parentView.findViewById(R.id.btn_next);
        prevButton = parentView.findViewById(R.id.btn_prev);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        // Defers the first strip scroll until anchorView has been laid out; see layoutListener.
        anchorView.getViewTreeObserver().
                addOnGlobalLayoutListener(layoutListener);

        layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        numberList.setLayoutManager(layoutManager);
        // Spacer items at both ends let the first and last numbers scroll to the centre
        ArrayList<ModelLayoutMCQQuestion.Base> baseArrayList = new ArrayList<>();
        ModelLayoutMCQQuestion.Screen screen = new ModelLayoutMCQQuestion.Screen();
        baseArrayList.add(screen);
        // One Number per question, in the same order as the pager pages, so strip position n is
        // question n.
        for (MAPIRespMCQQuestions.Data data : questionList.mapiRespMCQQuestions.data) {
            ModelLayoutMCQQuestion.Number number = new ModelLayoutMCQQuestion.Number(data);
            baseArrayList.add(number);
        }
        baseArrayList.add(screen);
        numberAdapter = new NumberAdapter(baseArrayList);
        numberList.setAdapter(numberAdapter);
        screenWidth = AppUtils.getScreenSize(getBaseActivity()).x;
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(),
                questionList.mapiRespMCQQuestions.data);
        pager.setAdapter(pagerAdapter);
        // A limit equal to the question count keeps every question page alive while paging.
        pager.setOffscreenPageLimit(questionList.mapiRespMCQQuestions.data.size());
        startCountdown();
    }

    @Override
    public void onClick(View v) {
        // setCurrentItem fires pageChangeListener, which updates the button colours and the strip.
        int current = pager.getCurrentItem();
        int total = numberAdapter.getItemCount();
        switch (v.getId()) {
            case R.id.btn_next:
                current++;
                if (current < total) {
                    pager.setCurrentItem(current);
                }
                break;
            case R.id.btn_prev:
                current--;
                if (current >= 0) {
                    pager.setCurrentItem(current);
                }
                break;
            // Ending early opens the same dialog as onGiveAnswer; confirming it goes to
            // dialogCallback.
            case R.id.btn_end:
                TestDialogs.showEndTestDialog(getBaseActivity(), dialogCallback, null);
                break;
        }
    }

    public static McqQuestionsFragment newInstance() {
        McqQuestionsFragment f = new McqQuestionsFragment();

        return f;
    }

    /**
     * Runs before inflated, so a question set that onSaveInstanceState stored as JSON under
     * "questions" is restored first.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (questionList == null) {
            questionList = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "questions",
                    ModelLayoutMCQQuestionList.class);
        }
    }

    /**
     * Opens the end-test dialog only when the pager shows its last page, where the current index
     * plus one equals the page count (index 9 of 10 pages). On any other page it does nothing
     * beyond logging.
     */
    public void onGiveAnswer() {
        AppUtils.logDebug("onGiveAnswer:"+pager.getCurrentItem()
        +":"+pagerAdapter.getCount());
        if (pager.getCurrentItem()+1 == pagerAdapter.getCount()) {
            TestDialogs.showEndTestDialog(getBaseActivity(), dialogCallback, null);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its ticks no longer write to counterText after the fragment is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the question list as JSON so that onCreate can restore it.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "questions", questionList);
        super.onSaveInstanceState(outState);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Serves one McqQuestionDetailFragment per question and passes each one its data, this
     * fragment and its index. The page count is fixed when the adapter is built.
     */
    public class QuestionPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<MAPIRespMCQQuestions.Data> questions;
        public int count;


        public QuestionPagerAdapter(FragmentManager fm, ArrayList<MAPIRespMCQQuestions.Data> questions) {
            super(fm);
            this.questions = questions;
            count = questions.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            return McqQuestionDetailFragment.newInstance(this.questions.get(position),
                    McqQuestionsFragment.this, position);
        }
    }

    /**
     * Backs the number strip. The list built in inflated puts a Screen spacer at each end and
     * question numbers between them. Items whose viewType is 1 use the spacer layout and get no
     * binding; any other value uses the number layout. The item count is fixed in the constructor.
     */
    public class NumberAdapter extends RecyclerView.Adapter {
        public int itemCount;
        public ArrayList<ModelLayoutMCQQuestion.Base> items;


        public NumberAdapter(ArrayList<ModelLayoutMCQQuestion.Base> items) {
            this.items = items;
            this.itemCount = items.size();
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            return (items.get(position).viewType == 1) ? 1 : 2;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() != 1) {
                NumberViewHolder vh = (NumberViewHolder) holder;
                vh.bind((ModelLayoutMCQQuestion.Number) items.get(position), position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != 1) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mcqquestion_number, parent, false);
                return new NumberViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_width, parent, false);
                return new ScreenViewHolder(itemView);

            }
        }
    }


    public class NumberViewHolder extends RecyclerView.ViewHolder {
        public TextView tvalue;
        public View underline;

        public NumberViewHolder(@NonNull View v) {
            super(v);
            tvalue = v.findViewById(R.id.txt);
            underline = v.findViewById(R.id.view_underline);


        }

        /**
         * The leading spacer makes the strip position equal the 1-based question number, so the
         * label is the position and the question is data index position - 1: strip position 3 is
         * question 3, data index 2. An empty useranswer gets the plain colour and any other gets
         * blue. The underline shows only where position equals currentPage.
         */
        public void bind(ModelLayoutMCQQuestion.Number item, int position) {
            tvalue.setText("" + position);

            if (questionList.mapiRespMCQQuestions.data.get(position - 1).useranswerdata.useranswer.equals("")) {
                tvalue.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_ee));

            } else {
                tvalue.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_blue));
            }
            if (currentPage == position) underline.setVisibility(View.VISIBLE);
            else underline.setVisibility(View.INVISIBLE);


        }
    }

    public class ScreenViewHolder extends RecyclerView.ViewHolder {
        public View container;

        public ScreenViewHolder(@NonNull View v) {
            super(v);
            container = v.findViewById(R.id.container);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // Each spacer is half the screen wide, 540 px on a 1080 px screen.
            layoutParams.width = screenWidth / 2;
            container.setLayoutParams(layoutParams);


        }
    }
}
