/*
 * Shows one list of papers as cards and starts a paper when its card is tapped. newInstance hands
 * it a tab position and a paper list; inflated shows the list or an empty view, and
 * onSaveInstanceState and onCreate carry those fields across recreation as JSON. Each card shows a
 * result that depends on the paper's essay type and is locked unless the user is subscribed or a
 * trial covers the first paper. Tapping an unlocked card requests the paper detail, attaches each
 * question's right-answer details, and opens an instruction dialog whose start button opens the
 * essay screen or the other test screen, chosen by the first question's type.
 */
package akm.literasi;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutEssayAKM;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.util.ArrayList;
import java.util.HashMap;

public class NumerasiFragment extends TrackerFragment {
  /**
   * Bundle keys for the saved state: KEY_1 holds the paper list, KEY_2 the position and KEY_3 the
   * subject, all stored as JSON by BundleJsonUtil.
   */
  private static final String KEY_1 = "key1";
  private static final String KEY_2 = "key2";
  private static final String KEY_3 = "key3";
  public MAPIRespSoalPaperList paperList_tab;
  public MAPIRespSoalSubjectDasboard.Content.Subject subject;
  public RecyclerView recyclerView;
  public PaperAdapter adapter;

  public TextView txtPaketSoal, txtJumlahSoal;
  public int position;
  public LinearLayout linearStart, linearEmpty;

  /**
   * Fields are set directly on the new instance rather than passed as arguments, so after
   * recreation they come back only through onSaveInstanceState and onCreate.
   */
  public static NumerasiFragment newInstance(int position,
      MAPIRespSoalPaperList paperList_tab) {
    NumerasiFragment numerasiFragment = new NumerasiFragment();
    numerasiFragment.position = position;
    numerasiFragment.paperList_tab = paperList_tab;
    return numerasiFragment;
  }

  @Override public void inflated(@NonNull View view) {
    super.inflated(view);
    recyclerView = view.findViewById(R.id.recycler);
    linearEmpty = view.findViewById(R.id.linear_empty);
    // The list is shown only when it exists and holds at least one paper; a null response or zero
    // papers shows linearEmpty instead.
    if (paperList_tab != null && paperList_tab.paper_list.size() != 0) {
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
      recyclerView.setVisibility(View.VISIBLE);
      linearEmpty.setVisibility(View.GONE);
      recyclerView.setLayoutManager(linearLayoutManager);
      adapter = new PaperAdapter(paperList_tab.paper_list);
      recyclerView.setAdapter(adapter);
    } else {
      recyclerView.setVisibility(View.GONE);
      linearEmpty.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Each saved value replaces the field only when the helper returns one, so values set by
   * newInstance are kept when nothing was saved.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MAPIRespSoalPaperList jsonFromBundle = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, KEY_1, MAPIRespSoalPaperList.class);
    if (jsonFromBundle != null) {
      paperList_tab = jsonFromBundle;
    }

    MAPIRespSoalSubjectDasboard.Content.Subject jsonFromBundle1 = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, KEY_3, MAPIRespSoalSubjectDasboard.Content.Subject.class);
    if (jsonFromBundle1 != null) {
      subject = jsonFromBundle1;
    }

    Integer jsonFromBundle2 = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, KEY_2, Integer.class);
    if (jsonFromBundle2 != null) {
      position = jsonFromBundle2;
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  /**
   * Class for init the view
   */
  public class PaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * isTrial and isSubscribed are read once, when the holder is created, and both bind and
     * onClick use these stored values.
     */
    public TextView startButton;
    public View resultContainer;
    public CardView card;

    public TextView scoreText;
    public TextView unansweredScoreText;

    public ImageView lockIcon;
    public boolean isTrial;
    public boolean isSubscribed;

    /*
    holder to bind the components for use
    */
    public PaperViewHolder(@NonNull View itemView) {
      super(itemView);
      startButton = itemView.findViewById(R.id.txt_mulai);
      resultContainer = itemView.findViewById(R.id.container_testresult);
      lockIcon = itemView.findViewById(R.id.img_lock);
      card = itemView.findViewById(R.id.card);
      txtPaketSoal = itemView.findViewById(R.id.txt_paket_soal);
      txtJumlahSoal = itemView.findViewById(R.id.txt_jumlah_soal);
      linearStart = itemView.findViewById(R.id.linear_start);
      scoreText = itemView.findViewById(R.id.txt_hasil_nilai);
      unansweredScoreText = itemView.findViewById(R.id.txt_hasil_nilai_unanswer);
      // The click listener sits on linearStart, and bind stores the paper in that view's tag so
      // onClick can read it back.
      linearStart.setOnClickListener(this);

      isTrial = AppUtils.isFreePackageActive();
      isSubscribed = AppUtils.isSoalPackageActive();

    }

    /*
    method to bind the model with views
     */
    public void bind(MAPIRespSoalPaperList.PaperList paperList, int position) {
      linearStart.setTag(paperList);
      // Both counts come from strings, and parseInt/valueOf throw NumberFormatException on
      // non-numeric text. unanswered is the rest: with 20 questions and 12 answered, 8 are
      // shown as unanswered.
      int answered = Integer.parseInt(paperList.question_answered);
      int total = Integer.valueOf(paperList.max_marks);
      int unanswered = total - answered;
      String essayType = String.valueOf(paperList.essay);
      scoreText.setTextSize(13);
      unansweredScoreText.setTextSize(13);

      // access_status 0 shows the start label and a not-yet-done text. Any other value shows the
      // retry label and a result chosen by essay: "1" shows a percentage, "2" shows answered and
      // unanswered counts, and other values leave the score views as the last binding set them.
      if (paperList.access_status == 0) {
        startButton.setText("Mulai");
        scoreText.setText("Belum dikerjakan");
      } else {
        startButton.setText("Ulangi Test");
        if (essayType.contentEquals("1")) {
          scoreText.setTextSize(19);
          int scaledMarks = 100 * Integer.valueOf(paperList.marks_obtained);
          // Rounded to the nearest whole percent: 7 of 9 marks gives 77.8, shown as 78.
          int percent = Math.round(scaledMarks / (float) Integer.parseInt(paperList.max_marks));
          scoreText.setText("" + percent);
          unansweredScoreText.setVisibility(View.GONE);
        } else if (essayType.contentEquals("2")) {
          scoreText.setGravity(2);
          scoreText.setPadding(5, 0, 0, 0);
          unansweredScoreText.setGravity(2);
          unansweredScoreText.setPadding(5, 0, 0, 0);
          scoreText.setText(paperList.question_answered + " Terjawab");
          unansweredScoreText.setText(unanswered + " Tidak Terjawab");
        }
      }

      // Storing the adapter position on the paper lets onClick apply the first-paper trial rule
      // from the tag alone.
      paperList.position = position;
      txtPaketSoal.setText("" + paperList.paper_title);
      txtJumlahSoal.setText("Jumlah Soal : " + paperList.max_marks);
      // Subscribed users get every card open; trial users get only position 0 open. With an active
      // trial and three papers, card 0 is white with its start button, and cards 1 and 2 are gray
      // with the lock icon.
      if ((paperList.position == 0 && isTrial) || isSubscribed) {
        resultContainer.setVisibility(View.VISIBLE);
        lockIcon.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.VISIBLE);
        card.setCardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
      } else {
        startButton.setVisibility(View.INVISIBLE);
        resultContainer.setVisibility(View.INVISIBLE);
        lockIcon.setVisibility(View.VISIBLE);
        card.setCardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.grayee));
      }
    }

    @Override public void onClick(View v) {
      MAPIRespSoalPaperList.PaperList value = (MAPIRespSoalPaperList.PaperList) v.getTag();
      // Same unlock rule as bind; an unlocked paper is fetched with paper type 20, and a locked
      // one opens the locked-chapter dialog instead.
      if ((value.position == 0 && isTrial) || isSubscribed) {
        AppUtils.logDebug("isSoalTrial: " + isTrial);
        AppUtils.logDebug("isSoalSubscribed: " + isSubscribed);
        startPaperDetail(value, 20);
        AppUtils.logDebug("value popup: " + value.Subject_id);
      } else {
        AppUtils.showChapterLockedDialog(getBaseActivity(), 2);
      }
    }
  }

  /*
   *This method is use for setting the value on viewholder.
   * @param ArrayList<MAPIRespSoalPaperList.PaperList> papers
   * */
  public class PaperAdapter extends RecyclerView.Adapter<PaperViewHolder> {

    public ArrayList<MAPIRespSoalPaperList.PaperList> papers;

    public PaperAdapter(ArrayList<MAPIRespSoalPaperList.PaperList> papers) {
      this.papers = papers;
    }

    /**
     * The list position is passed to bind so it can be stored on the paper for the unlock rule.
     */
    @Override public void onBindViewHolder(@NonNull PaperViewHolder holder, int position) {
      holder.bind(papers.get(position), position);
    }

    @NonNull @Override public PaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_ujian_semester, parent, false);
      return new PaperViewHolder(view);
    }

    @Override public int getItemCount() {
      return papers.size();
    }
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_soal_akm_numerasi;
  }

  @Override public void onSaveInstanceState(@NonNull Bundle outState) {
    AppUtils.BundleJsonUtil.putJsonInBundle(outState, KEY_1, paperList_tab);
    AppUtils.BundleJsonUtil.putJsonInBundle(outState, KEY_2, position);
    AppUtils.BundleJsonUtil.putJsonInBundle(outState, KEY_3, subject);
    super.onSaveInstanceState(outState);
  }

  /**
   * The checksum covers the same leading fields as the list requests, then paper_id and
   * subject_id, in that order, before two fixed strings; the order of the hash arguments must
   * match when fields change.
   */
  public final void startPaperDetail(MAPIRespSoalPaperList.PaperList value, int paper_type) {
    //Call API to fetch question details
    MAPIRespAuthLogin User = SavingsBank.getUser();
    HashMap<String, String> param = new HashMap<>();
    param.put("user_id", User.content.user_id + "");
    param.put("student_type", "1");
    param.put("board_id", User.content.customBoardId + "");
    param.put("class_id", User.content.classId + "");
    param.put("action", "paper_detail");
    param.put("paper_type", paper_type + "");
    param.put("paper_id", "" + value.paper_id);
    param.put("subject_id", "" + value.Subject_id);
    param.put("checksum", AppUtils.Md5Util.md5HashUpper(
        param.get("user_id"),
        param.get("student_type"),
        param.get("board_id"),
        param.get("class_id"),
        param.get("action"),
        param.get("paper_type"),
        param.get("paper_id"),
        param.get("subject_id"),
        "YOUR_APP_ID",
        "YOUR_APP_KEY"
    ));

    enqueueRequest(
        getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", param,
            new TypeToken<MAPIRespSoalSolriroHarianTest>() {
            }.getType(),
            new PaperDetailCallback(paper_type, value)
        )
    );
  }

  /**
   * Keeps the paper type and the tapped paper so that onSuccess can pass both on to the
   * instruction dialog.
   */
  public class PaperDetailCallback implements ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest> {
    public int paperType;
    public MAPIRespSoalPaperList.PaperList value;

    public PaperDetailCallback(int paper_type, MAPIRespSoalPaperList.PaperList value) {
      this.paperType = paper_type;
      this.value = value;
    }

    @Override
    public boolean shouldIgnoreStatus() {
      // Returns false, while the list callbacks in AkmTabFragment return true.
      return false;
    }

    @Override
    public void onFailure2(String status, String message) {
      setLoading(false);
    }

    @Override
    public void onSuccess(MAPIRespSoalSolriroHarianTest myResponse2) {
      // attach each question's right answer details by its question id
      for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data : myResponse2.paperJson.data) {
        data.rightAnsDetails = myResponse2.paperJson.rightAnsDetails.get(data.questionData.questionId);
      }
      // Loading is cleared only after every question has its details attached, just before the
      // dialog opens.
      setLoading(false);
      openInstructionDialog(value, myResponse2, paperType);
    }
  }

  public final void openInstructionDialog(MAPIRespSoalPaperList.PaperList value, final MAPIRespSoalSolriroHarianTest myResponse2,
      final int paperType) {
    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
    final View linear = layoutInflater.inflate(R.layout.dialog_soal_solriro_test_instruction, null);

    TextView txtSubjectName = linear.findViewById(R.id.txt_subject_name);
    TextView txtJudul = linear.findViewById(R.id.txt_judul_topik_test);
    TextView txtJumlahSoal = linear.findViewById(R.id.txt_jumlah_soal);
    TextView txtDuration = linear.findViewById(R.id.txt_duration);
    TextView txtIntruction = linear.findViewById(R.id.txt_intruction);
    LinearLayout linearIndicator = linear.findViewById(R.id.linear_indicator);

    txtSubjectName.setText("Paket Numerasi");
    txtJudul.setText(value.paper_title);
    txtJumlahSoal.setText(value.max_marks);
    txtDuration.setText(value.max_time);
    txtIntruction.setText(value.instruction);
    // Only the first question's type decides, so data must hold at least one question:
    // "Subjective" hides linearIndicator and any other type shows it.
    if (myResponse2.paperJson.data.get(0).questionData.questionType.contentEquals("Subjective")) {
      linearIndicator.setVisibility(View.GONE);
    } else linearIndicator.setVisibility(View.VISIBLE);

    final MaterialDialog jenisSoalDialog = new MaterialDialog.Builder(getActivity())
        .customView(linear, false)
        .show();
    // The dialog cannot be closed by back or by touching outside, so it closes only through its
    // start or kembali buttons, and each of them clears loading first.
    jenisSoalDialog.setCancelable(false);
    jenisSoalDialog.setCanceledOnTouchOutside(false);
    jenisSoalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    linear.findViewById(R.id.txt_mulai).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Subjective papers open the essay layout; every other type opens the solriro harian test
        // layout. The same first-question rule as above applies.
        if (myResponse2.paperJson.data.get(0).questionData.questionType.contentEquals("Subjective"))
          AppUtils.startBlank(getBaseActivity(), 126,
              new ModelLayoutEssayAKM(value, myResponse2, paperType, "Paket Numerasi"));
        else
          AppUtils.startBlank(getBaseActivity(), 127,
              new ModelLayoutSolriroHarianTest(new MAPIRespSoalSubjectDasboard.Content.Subject(value.Subject_id, ""),
                  myResponse2, paperType, "Paket Numerasi", value));
        // The tracking event, loading reset and dismissal run after the next screen has been
        // started.
        trackSimpleEvent(getClass(), ModelTracker.SOAL_AKM_TEST);
        setLoading(false);
        jenisSoalDialog.dismiss();
      }
    });
    // The kembali button closes the dialog without starting the paper.
    linear.findViewById(R.id.txt_kembali).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        setLoading(false);
        jenisSoalDialog.dismiss();
      }
    });
  }
}
