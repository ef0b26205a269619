/*
 * Shows a paper of questions as a pager with one child page per question, plus a horizontal strip
 * of numbered buttons, and submits every answer at the end. The paper comes from the saved-state
 * bundle in onCreate or, if still null, from SavingsBank by the activity's "object" intent extra
 * in inflated. Pages and number buttons talk through the default EventBus: the page listener posts
 * EventPageChange with a 1-based page so every number holder recolours itself, and EventPageAnswer
 * events write the chosen option and time into the shared paper data. Confirming the end-test
 * dialog turns that paper data into one submit request, and the request's callback clears the
 * loading state.
 */
package app.exam.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import com.google.gson.reflect.TypeToken;

import api.ApiRequests;

import app.content.TrackerFragment;
import app.dailytest.DailyTestDetailFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.modelapi.MAPIReqSoalPaperSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.util.ArrayList;

import learning.ui.TestDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuestionPaperFragment extends TrackerFragment implements View.OnClickListener {
  public ViewPager pager;
  public QuestionPagerAdapter pagerAdapter;
  public RecyclerView recyclerView;
  public TextView nextButton;
  public TextView prevButton;

  /**
   * Shared by the pager pages, the number holders and submitAnswers; holders write answers
   * straight into its question list.
   */
  public MAPIRespSoalSolriroHarianTest paper;
  public String userId;
  /**
   * Every holder ever created for the number strip, kept so onResume and onPause can register and
   * unregister each one with EventBus.
   */
  public ArrayList<QuestionNumberViewHolder> numberHolders;

  // View holder for the bottom question number list
  public class QuestionNumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView numberText;
    // Registers itself as an event listener in EventBus
    public QuestionNumberViewHolder(@NonNull View itemView) {
      super(itemView);

      View clickButton = itemView.findViewById(R.id.btn_click);
      clickButton.setOnClickListener(this);

      numberText = itemView.findViewById(R.id.txt_no);
      // numberHolders must already exist when the adapter first creates holders, which is why
      // inflated creates it before setting the number adapter.
      numberHolders.add(this);
      EventBus.getDefault().register(this);
    }

    public void bind(QuestionNumberItem item) {
      numberText.setTag(item);
      // The text gets the 1-based number, so item 1 shows "1".
      numberText.setText("" + item.number);
      numberText.setBackgroundResource(item.backgroundRes);
      numberText.setTextColor(ContextCompat.getColor(QuestionPaperFragment.this.getBaseActivity(), item.textColorRes));
    }

    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.btn_click) {
        // The item comes from the tag that bind set, so it always matches the number currently
        // shown.
        QuestionNumberItem item = (QuestionNumberItem) numberText.getTag();
        // Converts the 1-based question number to the pager's 0-based index, e.g. number 4 goes to
        // page index 3, animating the swipe.
        pager.setCurrentItem(item.number - 1, true);
      }
    }

    // Fired when a page is selected in the pager
    @Subscribe
    public void onEvent(EventPageChange event) {
      QuestionNumberItem item = (QuestionNumberItem) numberText.getTag();
      // The branches are checked in order, so the current page wins over answered and selected.
      // Example: if page 3 is selected, holder 3 gets style code 3, and a holder with
      // selectedOption 2 that is not answered gets code 1.
      if (event.page == item.number) {
        item.backgroundRes = AppUtils.getProgressDrawable(3);
        item.textColorRes = AppUtils.getProgressTextColor(3);
      } else if (item.answered) {
        item.backgroundRes = AppUtils.getProgressDrawable(4);
        item.textColorRes = AppUtils.getProgressTextColor(4);
      } else if (item.selectedOption != 0) {
        item.backgroundRes = AppUtils.getProgressDrawable(1);
        item.textColorRes = AppUtils.getProgressTextColor(1);
      } else {
        item.backgroundRes = AppUtils.getProgressDrawable(5);
        item.textColorRes = AppUtils.getProgressTextColor(5);
      }
      numberText.setBackgroundResource(item.backgroundRes);
      numberText.setTextColor(ContextCompat.getColor(QuestionPaperFragment.this.getBaseActivity(), item.textColorRes));
    }

    /* Whenever an answer is selected in a pager page, this event fires;
      it stores the answer in the paper data and the selected option in the item
     */
    @Subscribe
    public void onEvent(EventPageAnswer event) {
      // event.page is 1-based, so page 1 writes to index 0 of the paper's question list.
      int index = event.page - 1;
      QuestionNumberItem item = (QuestionNumberItem) numberText.getTag();
      // Every registered holder receives this event, so each one writes the same answer into the
      // same slot; only the holder whose number matches also records the option.
      MAPIRespSoalSolriroHarianTest.PaperJson.Data.UserAnswerData data = paper.paperJson.data.get(index).useranswerdata;
      // The option id is stored as its decimal string, e.g. option 7 becomes "7".
      data.useranswer = "" + event.optionId;
      data.time_taken = event.duration;
      // The colour is left unchanged here; it is updated by the next EventPageChange.
      if (event.page == item.number) {
        item.selectedOption = event.optionId;
        // Do not change background here
      }
    }
  }

  // The item which shows the number of a question
  public static class QuestionNumberItem {
    /**
     * 1-based question number, matching the pager page plus one.
     */
    public int number;
    public int backgroundRes; // the background resource of this number holder
    public int textColorRes; // text color of the number holder
    public int selectedOption; // option id chosen for this question, 0 if none
    /**
     * Checked before selectedOption in onEvent(EventPageChange), so it takes the code 4 style.
     */
    public boolean answered;

    public QuestionNumberItem(int number, int backgroundRes, int textColorRes) {
      this.number = number;
      this.backgroundRes = backgroundRes;
      this.textColorRes = textColorRes;
      this.selectedOption = 0;
      this.answered = false;
    }
  }

  // Pager adapter with one page per question
  public class QuestionPagerAdapter extends FragmentPagerAdapter {
    /**
     * The same list as the paper's question data, so the page count follows the paper.
     */
    public ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> questions;

    public QuestionPagerAdapter(FragmentManager fm, ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> questions) {
      super(fm);
      this.questions = questions;
    }
    @Override
    public int getCount() {
      return questions.size();
    }

    @Override
    public Fragment getItem(int position) {
      // Each page gets this fragment, its question and the 1-based question number, e.g. position
      // 0 becomes question 1.
      return DailyTestDetailFragment.newInstance(
          QuestionPaperFragment.this,
          questions.get(position),
          position + 1
      );
    }
  }

  /**
   * Builds one number holder per QuestionNumberItem; creating a holder also adds it to
   * numberHolders and registers it with EventBus.
   */
  public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberViewHolder> {
    public ArrayList<QuestionNumberItem> items;

    public QuestionNumberAdapter(ArrayList<QuestionNumberItem> items) {
      this.items = items;
    }

    @Override
    @NonNull
    public QuestionNumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.item_soal_questionnumber, parent, false);
      return new QuestionNumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionNumberViewHolder holder, int position) {
      QuestionNumberItem item = items.get(position);
      holder.bind(item);
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }
  public static QuestionPaperFragment newInstance() {
    return new QuestionPaperFragment();
  }

  /**
   * Only onConfirm acts: confirming the end-test dialog submits the answers, while re-test and
   * cancel do nothing.
   */
  public TestDialogs.TestDialogCallback dialogListener = new TestDialogs.TestDialogCallback() {
    @Override
    public void onReTest(Object param) {
    }

    @Override
    public void onConfirm(Object param) {
      submitAnswers();
    }

    @Override
    public void onCancel(Object param) {

    }
  };
  /**
  * Called when submitting all questions
  * */
  public void submitAnswers() {
    // Loading is switched off only by submitCallback, on success or failure.
    setLoading(true);
    ArrayList<MAPIReqSoalPaperSubmit.QuestionAnswer> answers = new ArrayList<>();
    // One answer per question, in paper order, taken from the user answer data that the
    // EventPageAnswer handler filled in.
    for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data : paper.paperJson.data) {
      answers.add(new MAPIReqSoalPaperSubmit.QuestionAnswer(
          data.questionData.questionId,
            data.useranswerdata.getUserAnswer(),
            data.useranswerdata.getTimeTaken()
      ));
    }
    // The request carries userId, the answer list and the paper's assign_auto_id.
    MAPIReqSoalPaperSubmit req = new MAPIReqSoalPaperSubmit(
        userId,
        answers,
        paper.assign_auto_id
    );
    // The response is parsed as MAPIRespSoalPaperSubmit and passed to submitCallback.
    enqueueRequestSafely(
        getClass(),
        ApiRequests.postJsonWithServer(
            getBaseActivity(),
            "https://assessment.example/school_lms/public",
            "/api/v1.0/indoadvance",
            req,
            new TypeToken<MAPIRespSoalPaperSubmit>(){}.getType(),
            submitCallback
            )
    );
  }

  /**
   * Both outcomes only clear the loading state; the response and the error are not used.
   */
  public ApiRequests.ApiCallback<MAPIRespSoalPaperSubmit> submitCallback =
      new ApiRequests.ApiCallback<MAPIRespSoalPaperSubmit>() {
    @Override
    public void onSuccess(MAPIRespSoalPaperSubmit response) {
      setLoading(false);
    }

    @Override
    public void onFailure2(String error, String opCode) {
      setLoading(false);
    }

    @Override
    public boolean shouldIgnoreStatus() {
      // Returning false asks ApiRequests not to skip its status check.
      return false;
    }
  };

  @Override
  public void inflated(View rootView) {
    this.userId = AppUtils.getCurrentDateTime();
    this.numberHolders = new ArrayList<>();
    this.recyclerView = rootView.findViewById(R.id.list);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(linearLayoutManager);

    SavingsBank.incrementParentAskLastPt();
    // Skipped when onCreate already restored the paper from saved state; the intent extra defaults
    // to 0 if missing.
    if (paper == null) {
      int objId = getBaseActivity().getIntent().getIntExtra("object", 0);
      this.paper = SavingsBank.loadParcelById(objId, MAPIRespSoalSolriroHarianTest.class);
    }
    this.pager = rootView.findViewById(R.id.pager);
    ImageView backButton  = rootView.findViewById(R.id.btn_back);
    TextView titleText = rootView.findViewById(R.id.txt_chapter);

    // Needs a non-null paper here, as every later step also reads paper.paperJson.
    titleText.setText("" + paper.paperJson.title);
    nextButton = rootView.findViewById(R.id.btn_next);
    prevButton = rootView.findViewById(R.id.btn_prev);
    View endButton = rootView.findViewById(R.id.btn_end);

    endButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
    prevButton.setOnClickListener(this);
    backButton.setOnClickListener(this);

    // Prepare pager adapter
    this.pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(), paper.paperJson.data);
    // The child fragment manager scopes the question pages to this fragment.
    pager.setAdapter(pagerAdapter);
    pager.addOnPageChangeListener(pageChangeListener);

    // Prepare list of questions number
    ArrayList<QuestionNumberItem> items = new ArrayList<>();
    // Numbers start at 1 to match the 1-based pages; only item 1 starts with style code 3 (current
    // page), the rest with code 5.
    int no = 1;
    for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data : paper.paperJson.data) {
      if (no == 1) {
        items.add(new QuestionNumberItem(
            no,
            AppUtils.getProgressDrawable(3),
            AppUtils.getProgressTextColor(3)
        ));
      } else {
        items.add(new QuestionNumberItem(
            no,
            AppUtils.getProgressDrawable(5),
            AppUtils.getProgressTextColor(5)
        ));
      }
      no++;
    }
    // Holders are created here, after numberHolders was set up above.
    this.numberAdapter = new QuestionNumberAdapter(items);
    recyclerView.setAdapter(numberAdapter);
    // Keeping every page alive means a 20-question paper holds all 20 pages in memory, so none is
    // recreated on swiping.
    pager.setOffscreenPageLimit(paper.paperJson.data.size());
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_soal_uh_practices;
  }

  @Override
  public void onClick(View v) {
    // Read first because next and prev both need the current index and the page count.
    int current = this.pager.getCurrentItem();
    int count = pagerAdapter.getCount();
    switch (v.getId()) {
      case R.id.btn_end:
        TestDialogs.showEndTestDialog(getBaseActivity(), dialogListener, null);
        break;
      case R.id.btn_back:
        getBaseActivity().finish();
        break;
      case R.id.btn_next:
        // Stops at the last page: with 10 pages and current 9, next does nothing.
        if (current + 1 < count) {
          pager.setCurrentItem(current + 1);
        }
        break;
      case R.id.btn_prev:
        // Stops at the first page, so prev on index 0 does nothing.
        if (current - 1 >= 0) {
          pager.setCurrentItem(current - 1);
        }
        break;
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Saves the paper, including answers written so far, as JSON under "key" so onCreate can
    // restore it.
    AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", paper);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only restores when no paper is set yet; the bundle is null on a first start.
    if (paper == null) {
      paper = AppUtils.BundleJsonUtil.getJsonFromBundle(
          savedInstanceState,
          "key",
          MAPIRespSoalSolriroHarianTest.class
      );
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Holders are registered again on resume to match the unregistering in onPause.
    for (QuestionNumberViewHolder holder : this.numberHolders) {
      EventBus.getDefault().register(holder);
    }
  }

  @Override
  public void onPause() {
    // Holders stop receiving page and answer events while the fragment is paused.
    for (QuestionNumberViewHolder holder : this.numberHolders) {
      EventBus.getDefault().unregister(holder);
    }
    super.onPause();
  }

  /**
   * Set in inflated and attached to the number strip.
   */
  public QuestionNumberAdapter numberAdapter;
  public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageSelected(int position) {
      // The prev button uses the text_98 colour on the first page and white otherwise; next does
      // the same on the last page.
      if (position == 0) {
        prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
      } else {
        prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
      }
      // With 10 questions maxIndex is 9, so only position 9 dims the next button.
      int maxIndex = pagerAdapter.getCount() - 1;
      AppUtils.logDebug("MAXI:" + maxIndex + ":" + position);
      if (position == maxIndex) {
        nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
      } else {
        nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
      }
      // Posts the 1-based page, e.g. position 0 posts page 1, which every holder compares with its
      // own number.
      EventBus.getDefault().post(new EventPageChange(position + 1));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
  };
}
