/*
 * Lists the literacy test papers from a MAPIRespSoalPaperList and starts the chosen test. inflated
 * keeps only papers with a nonzero access_status and binds them through PaperAdapter. Tapping a
 * row's score area opens a dialog whose retry button runs checkAccessAndStart. That method posts a
 * checksummed paper_detail request, and PaperDetailCallback answers it by showing an instruction
 * dialog, which opens either the essay screen or the test screen. paperList and paperKind come
 * from newInstance and are saved to the instance-state bundle as JSON, while isTrial and
 * isSubscribed are set in inflated and read on every start attempt.
 */
package app.akm.literacy;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutEssayAKM;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList.PaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class LiteracyTestFragment extends TrackerFragment {
    public RecyclerView recyclerView;
    public LinearLayout emptyView;

    /**
     * Selects the paper type sent to the server: 1 maps to 20, and any other value maps to 19 in
     * checkAccessAndStart.
     */
    public int paperKind;
    /**
     * Set at the end of inflated, so a start attempt made before inflation sees false for both
     * flags.
     */
    public boolean isTrial;
    public boolean isSubscribed;
    public PaperAdapter adapter;
    /**
     * Must be non-null by the time inflated runs, because inflated iterates paper_list without a
     * null check.
     */
    public MAPIRespSoalPaperList paperList;


    /**
     * Fields are assigned directly instead of through arguments, so onSaveInstanceState and
     * onCreate are what carry these values across re-creation.
     */
    public static LiteracyTestFragment newInstance(int kind, MAPIRespSoalPaperList papers) {
        LiteracyTestFragment fragment = new LiteracyTestFragment();
        fragment.paperKind = kind;
        fragment.paperList = papers;
        return fragment;
    }


    @Override
    public void inflated(View view) {
        // Runs super.inflated before reading views, then builds the filtered list, then reads the
        // package flags.
        super.inflated(view);
        recyclerView = view.findViewById(R.id.recycler);
        emptyView = view.findViewById(R.id.linear_empty);
        ArrayList<PaperList> accessible = new ArrayList<>();
        for (PaperList pp : paperList.paper_list) {

            // A paper with access_status 0 never reaches the adapter, so every bound row belongs
            // to an accessible paper. For example, statuses [1, 0, 2] give a list of two papers.
            if (pp.access_status != 0) {
                accessible.add(pp);
            }
        }


        // When nothing is accessible, the empty view replaces the list and no adapter is created,
        // so adapter stays null.
        if (accessible.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new PaperAdapter(accessible);
            recyclerView.setAdapter(adapter);

        }

        // Read again on each inflation, so a package change is picked up when the view is rebuilt.
        isTrial = AppUtils.isFreePackageActive();
        isSubscribed = AppUtils.isSoalPackageActive();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved value, when present, replaces the one set by newInstance. When nothing was
        // saved, the value from newInstance stays.
        MAPIRespSoalPaperList savedList =
                AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key1", MAPIRespSoalPaperList.class);
        if (savedList != null) paperList = savedList;
        Integer savedKind = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key2", Integer.class);
        if (savedKind != null) paperKind = savedKind;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same keys that onCreate reads, so renaming one side without the other loses the
        // state.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key1", paperList);
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key2", paperKind);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_akm_literasi;
    }

    /**
     * Holds the filtered list from inflated. A row's index in this list becomes paper.position,
     * and the trial check relies on that index.
     */
    public class PaperAdapter extends RecyclerView.Adapter<PaperViewHolder> {
        public ArrayList<PaperList> papers;

        public PaperAdapter(ArrayList<PaperList> items) {
            papers = items;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void onBindViewHolder(@NonNull PaperViewHolder holder, int position) {
            PaperList paper = papers.get(position);
            holder.bind(paper, position);
        }

        @Override
        @NonNull
        public PaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_soal_list_report_akm, parent, false);

            return new PaperViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return papers.size();
        }
    }

    /**
     * Handles the paper_detail response. On success it clears loading and opens the instruction
     * dialog, and on failure it only clears loading.
     */
    public class PaperDetailCallback implements ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest> {
        public PaperList paper;

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        public PaperDetailCallback(int paperType, PaperList paper) {
            this.paper = paper;
        }

        @Override
        public void onSuccess(MAPIRespSoalSolriroHarianTest test) {
            // paper kind 0 maps to paper type 19, kind 1 to 20
            byte paperType = 0;
            // paperKind 0 gives 19 and 1 gives 20, matching checkAccessAndStart for those two
            // kinds. Any other kind leaves 0 here.
            if (paperKind == 0) {
                paperType = 19;
            } else if (paperKind == 1) {
                paperType = 20;
            }

            setLoadingState(LiteracyTestFragment.this, false);
            showInstructionDialogForPaper(LiteracyTestFragment.this, paper, test, paperType);
        }

        @Override
        public void onFailure2(String message, String errorTag) {
            setLoadingStateOnError(LiteracyTestFragment.this, false);
        }
    }

    /**
     * One list row. The constructor wires the views once, and bind fills them for each paper as
     * rows are recycled.
     */
    public class PaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView correctText;
        public ImageView subjectImage;
        public TextView subjectText;
        public TextView scoreText;
        public CardView cardView;
        public RelativeLayout containerLayout;
        public RecyclerView performanceList;
        public LinearLayout scoreLayout;
        /**
         * Field initializers run after super(view), so itemView is already set when this lookup
         * executes.
         */
        public TextView txtProgress = itemView.findViewById(R.id.txt_progress_nilai_matpel1);

        public TextView wrongText;
        public View barView = itemView.findViewById(R.id.bar);
        public View dividerView;


        @Override
        public void onClick(View view) {


            // Reads back the paper that bind attached to scoreLayout through
            // AppUtils.setParentTag.
            PaperList paper = AppUtils.getParentTag(view);

            if (view.getId() == R.id.linear_score) {
                onScoreClicked(LiteracyTestFragment.this, paper);
            }
        }

        @SuppressLint("WrongConstant")
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void bind(PaperList paper, int position) {
            // Stores the row index on the paper. checkAccessAndStart uses it to allow only the
            // first row during a trial.
            paper.position = position;
            AppUtils.setParentTag(scoreLayout, paper);
            cardView.setTag(paper);

            if (paper.access_status == 0) {
                containerLayout.setVisibility(View.GONE);
            } else {
                AppUtils.logDebug("paperList:paperList:" + new Gson().toJson(paper));
                subjectText.setText("" + paper.paper_title);
                // Computed before the essay branch and throws if either string is not an integer.
                // For example, max_marks "20" and question_answered "15" give 5.
                int wrong = Integer.valueOf(paper.max_marks) - Integer.parseInt(paper.question_answered);
                String cached = CacheHelper.getPaperListAkm(paper.paper_id);

                if (cached != null) {
                    cached.contentEquals("null");
                }

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                // essay 1 shows a percentage score. essay 2 shows answered and unanswered counts
                // with a progress percentage. Any other value leaves the views as the recycled row
                // had them.
                if (paper.essay == 1) {
                    scoreLayout.setVisibility(View.VISIBLE);
                    scoreText.setVisibility(View.VISIBLE);
                    wrongText.setVisibility(View.GONE);
                    correctText.setVisibility(View.GONE);
                    int nilai = 0;
                    // A value that fails to parse leaves 0, so a missing mark shows as 0 instead
                    // of crashing the row.
                    try {
                        nilai = Integer.valueOf(paper.marks_obtained);
                    } catch (Exception e) {

                    }

                    int total = 0;
                    try {
                        total = Integer.valueOf(paper.max_marks);
                    } catch (Exception e) {

                    }

                    int solriro = 0;
                    // Guards against division by zero. For example, marks "7" of max "10" gives
                    // round(700f / 10) = 70, and max "0" gives 0.
                    if (total > 0) {
                        solriro = Math.round(nilai * 100f / total);
                    }
                    // The bar has width 0 and grows by weight, so its share of the row depends on
                    // the weights of its sibling views in the item layout.
                    param.weight = (float) solriro;

                    scoreText.setText("" + solriro);

                    barView.setLayoutParams(param);
                } else if (paper.essay == 2) {
                    // The score area is hidden in this branch, so essay 2 rows have no way into
                    // the bad-score dialog.
                    scoreLayout.setVisibility(View.GONE);
                    scoreText.setVisibility(View.GONE);
                    wrongText.setVisibility(View.VISIBLE);
                    wrongText.setText(wrong + "  Tidak Terjawab");
                    correctText.setVisibility(View.VISIBLE);
                    correctText.setText(paper.question_answered + "  Terjawab");

                    // Equals max_marks whenever both strings parse. For example, 5 + 15 = 20 and
                    // 15 * 100 / 20 gives 75, shown as "75%".
                    int total = (wrong + Integer.valueOf(paper.question_answered));
                    int nilai = (Integer.valueOf(paper.question_answered));

                    int solriro = 0;
                    if (total > 0) {
                        solriro = Math.round(nilai * 100f / total);
                    }
                    param.weight = (float) solriro;

                    barView.setLayoutParams(param);
                    txtProgress.setText("" + solriro + "%");
                }

            }
        }


        /**
         * Looks up and configures the views once per holder: the divider and subject image are
         * always hidden, and both clickable areas report to onClick.
         */
        public PaperViewHolder(@NonNull View view) {
            super(view);
            LinearLayout container = itemView.findViewById(R.id.linearBar);
            dividerView = itemView.findViewById(R.id.viewDivider);
            dividerView.setVisibility(View.GONE);


            subjectText = itemView.findViewById(R.id.txt_subject);
            correctText = itemView.findViewById(R.id.txt_nilai_paper);
            wrongText = itemView.findViewById(R.id.txt_unnilai_paper);
            subjectImage = itemView.findViewById(R.id.img_subject);
            subjectImage.setVisibility(View.GONE);
            scoreText = itemView.findViewById(R.id.txt_score);
            itemView.findViewById(R.id.container_subject);
            ImageView alertImage = itemView.findViewById(R.id.img_alert_score);
            scoreLayout = itemView.findViewById(R.id.linear_score);
            // Only clicks on linear_score reach onScoreClicked. Clicks on btn_subject go to
            // onClick but match no branch there.
            scoreLayout.setOnClickListener(this);
            itemView.findViewById(R.id.btn_subject).setOnClickListener(this);
            View retestButton = itemView.findViewById(R.id.btn_subject);
            View separatorView = itemView.findViewById(R.id.junjungan);


            View container2 = itemView.findViewById(R.id.container_chapter);
            itemView.findViewById(R.id.container);

            View container3 = itemView.findViewById(R.id.linearDetal);
            cardView = itemView.findViewById(R.id.container_subject);

            containerLayout = itemView.findViewById(R.id.containerMain);
            performanceList = itemView.findViewById(R.id.recycler_subject_performance);
            // Each row's nested performance list gets its own layout manager, because a layout
            // manager cannot be shared between RecyclerViews.
            LinearLayoutManager manager = new LinearLayoutManager(getContextActivity(LiteracyTestFragment.this));
            performanceList.setLayoutManager(manager);


        }
    }

    public final void requestPaperDetail(PaperList paperList, int paper_type) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        // Every value is stored as a string, and the checksum reads them back from this map, so a
        // key must be put before the hash is computed.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.content.user_id + "");
        params.put("student_type", "1");

        params.put("board_id", user.content.customBoardId + "");
        params.put("class_id", user.content.classId + "");
        params.put("action", "paper_detail");
        params.put("paper_type", paper_type + "");
        params.put("paper_id", paperList.paper_id + "");
        params.put("subject_id", paperList.Subject_id + "");


        // checksum over the request values, keyed with the assessment key and salt
        String checksum = AppUtils.Md5Util.md5HashUpper(params.get("user_id"),
                params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"),
                params.get("paper_type"), params.get("paper_id"), params.get("subject_id"),
                "YOUR_ASSESSMENT_KEY", "YOUR_ASSESSMENT_SALT");

        // The hash is computed over the eight values in a fixed order plus the key and salt, so
        // changing any value, its order, or the set of values changes the checksum.
        params.put("checksum", checksum);

        Type resTypeSubjectsFile = (new TypeToken<MAPIRespSoalSolriroHarianTest>() {
        }).getType();

        // The response is parsed as MAPIRespSoalSolriroHarianTest through the TypeToken, and a new
        // callback carries the tapped paper to the instruction dialog.
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(),
                "https://assessment.example/school_lms/public",
                "/api/v1.0/indoadvance", params, resTypeSubjectsFile,

                new PaperDetailCallback(paper_type, paperList)));
    }

    public final void checkAccessAndStart(PaperList paper) {


        // Starting is allowed for subscribers on any row, or during a trial only for the first
        // accessible row (position 0). For example, a trial user tapping row 1 gets the locked
        // dialog.
        if ((paper.position == 0 && isTrial) || isSubscribed) {

            // Uses 20 for kind 1 and 19 otherwise, the same mapping that PaperDetailCallback
            // applies on success.
            requestPaperDetail(paper, paperKind == 1 ? 20 : 19);

            AppUtils.logDebug("isSoalTrial: " + isTrial);
            AppUtils.logDebug("isSoalSubscribed: " + isSubscribed);
            AppUtils.logDebug("value popup: " + paper.Subject_id);

        } else {

            AppUtils.showChapterLockedDialog(getBaseActivity(), 2);
        }
    }

    /**
     * Opens a blocking dialog with a retry button and a close button, for the paper whose score
     * area was tapped.
     */
    public final void showBadScoreDialog(PaperList paper) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.dialog_bad_score, null);

        TextView txtTestLagi = dialogLayout.findViewById(R.id.txt_test_lagi);
        ImageView imgCloseDialog = dialogLayout.findViewById(R.id.img_close_dialog);

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogLayout, false).show();
        // Back presses and outside touches are disabled, so only the two buttons below can close
        // the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Dismisses the dialog first, then runs the same access check as a fresh start, so a retry
        // still obeys the trial and subscription rules.
        dialogLayout.findViewById(R.id.txt_test_lagi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onRetakeClicked(LiteracyTestFragment.this, paper);
            }
        });

        dialogLayout.findViewById(R.id.img_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Requires ua.paperJson.data to have at least one entry, because the first question's type
     * decides both the indicator visibility and the screen that Start opens.
     */
    public final void showInstructionDialog(PaperList paper, MAPIRespSoalSolriroHarianTest ua, int paperType) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.dialog_soal_solriro_test_instruction, null);
        TextView txtSubjectName = dialogLayout.findViewById(R.id.txt_subject_name);
        TextView txtTopikTest = dialogLayout.findViewById(R.id.txt_judul_topik_test);
        TextView txtJumlahSoal = dialogLayout.findViewById(R.id.txt_jumlah_soal);
        TextView txtDuration = dialogLayout.findViewById(R.id.txt_duration);
        TextView txtInstruction = dialogLayout.findViewById(R.id.txt_intruction);
        LinearLayout linearIndicator = dialogLayout.findViewById(R.id.linear_indicator);

        txtSubjectName.setText("Paket Literasi");
        txtTopikTest.setText(paper.paper_title);
        txtJumlahSoal.setText(paper.max_marks);
        txtDuration.setText(paper.max_time);
        txtInstruction.setText(paper.instruction);

        // Reading contentEquals on a null questionType would throw, so the response must always
        // carry a type for the first question.
        if (ua.paperJson.data.get(0).questionData.questionType.contentEquals("Subjective")) {
            linearIndicator.setVisibility(View.GONE);
        } else {
            linearIndicator.setVisibility(View.VISIBLE);
        }

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogLayout, false).show();
        // Like the bad-score dialog, this one closes only through its Start and Back buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogLayout.findViewById(R.id.txt_mulai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A "Subjective" first question sends the whole paper to the essay screen. Any
                // other type sends it to the multiple-choice test screen with a different request
                // code.
                if (ua.paperJson.data.get(0).questionData.questionType.contentEquals("Subjective")) {
                    AppUtils.startBlank(getEssayActivity(LiteracyTestFragment.this),
                            126, new ModelLayoutEssayAKM(paper, ua, paperType, "Paket Literasi"));
                } else {

                    // Copies each question's right-answer details from the map keyed by questionId
                    // onto its data entry before launch. An id missing from the map leaves that
                    // entry with whatever the map lookup returns.
                    for (MAPIRespSoalSolriroHarianTest.PaperJson.Data d : ua.paperJson.data) {
                        d.rightAnsDetails = ua.paperJson.rightAnsDetails.get(d.questionData.questionId);
                    }

                    AppUtils.startBlank(getTestActivity(LiteracyTestFragment.this),
                            127, new ModelLayoutSolriroHarianTest(new MAPIRespSoalSubjectDasboard.Content.Subject(paper.Subject_id,
                            ""), ua, paperType, "Paket Literasi", paper));
                }
                // Clears loading after the activity is started, on both the essay and test paths.
                setLoadingStateAfterEssay(LiteracyTestFragment.this, false);
                dialog.dismiss();
            }
        });

        // Back only clears loading and closes the dialog, without starting anything.
        dialogLayout.findViewById(R.id.txt_kembali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingStateAfterCancel(LiteracyTestFragment.this, false);
                dialog.dismiss();
            }
        });

    }

    /**
     * These static helpers each forward to a single instance method on the given fragment. Inner
     * classes and dialog listeners call them with LiteracyTestFragment.this.
     */
    public static void setLoadingState(LiteracyTestFragment fragment, boolean isLoading) {
        fragment.setLoading(isLoading);
    }

    public static void setLoadingStateOnError(LiteracyTestFragment fragment, boolean isLoading) {
        fragment.setLoading(isLoading);
    }

    /**
     * Forwards to checkAccessAndStart, so a retry goes through the same access and request path as
     * any other start.
     */
    public static void onRetakeClicked(LiteracyTestFragment fragment, PaperList paper) {
        fragment.checkAccessAndStart(paper);
    }

    /**
     * Called from PaperDetailCallback.onSuccess, which supplies the paper type derived from
     * paperKind.
     */
    public static void showInstructionDialogForPaper(LiteracyTestFragment fragment,
                                                     PaperList paper,
                                                     MAPIRespSoalSolriroHarianTest ua,
                                                     int paperType) {
        fragment.showInstructionDialog(paper, ua, paperType);
    }

    /**
     * The essay and test screens are both started from the fragment's base activity.
     */
    public static ActivityBase getEssayActivity(LiteracyTestFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase getTestActivity(LiteracyTestFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static void setLoadingStateAfterEssay(LiteracyTestFragment fragment, boolean isLoading) {
        fragment.setLoading(isLoading);
    }

    public static void setLoadingStateAfterCancel(LiteracyTestFragment fragment,
                                                  boolean isLoading) {
        fragment.setLoading(isLoading);
    }

    /**
     * Used by PaperViewHolder to build the nested list's layout manager, so it needs the fragment
     * to be attached.
     */
    public static ActivityBase getContextActivity(LiteracyTestFragment fragment) {
        return fragment.getBaseActivity();
    }

    /**
     * Reached only from rows with essay 1, because only those rows show the score area.
     */
    public static void onScoreClicked(LiteracyTestFragment fragment, PaperList paper) {
        fragment.showBadScoreDialog(paper);
    }
}
