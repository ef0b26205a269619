/*
 * Shows a list of literacy test papers and lets the user open one as a test. inflated either shows
 * an empty layout or hands paperList.paper_list to PaperAdapter, whose holders show each paper's
 * score state and lock it unless the user is subscribed, or is on trial and it is the first row.
 * Tapping an unlocked row calls fetchPaperDetail, which posts a checksummed paper_detail request.
 * StartTestCallback turns the response into an instruction dialog, and its start button opens an
 * essay or multiple-choice screen depending on the first question's type. paperType and paperList
 * survive recreation through onSaveInstanceState and onCreate.
 */
package akm.literasi;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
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

public class PaperListFragment extends TrackerFragment {

    /**
     * Set by newInstance and restored from "key2". StartTestCallback.onSuccess maps it to the test
     * type for the dialog: 0 becomes 19, 1 becomes 20, and any other value becomes 0.
     */
    public int paperType;
    /**
     * Null or an empty paper_list shows the empty layout. Otherwise the list itself becomes the
     * adapter's data, so the position that bindPaper writes lands on these same paper objects.
     */
    public MAPIRespSoalPaperList paperList;

    public PaperListFragment() {
    }


    /**
     * Both values go into plain fields, not fragment arguments. A fragment recreated by the system
     * comes back through the empty constructor with them unset until onCreate reads them from
     * saved state.
     */
    public static PaperListFragment newInstance(int paperType, MAPIRespSoalPaperList paperList){
        PaperListFragment fragment = new PaperListFragment();
        fragment.paperType = paperType;
        fragment.paperList = paperList;
        return fragment;
    }


    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public PaperAdapter adapter;


    /**
     * Runs once the layout is inflated. In the empty branch no adapter is created, so adapter
     * stays null.
     */
    @Override
    public void inflated(View v) {
        super.inflated(v);
        recyclerView = v.findViewById(R.id.recycler);
        emptyLayout = v.findViewById(R.id.linear_empty);

        // The null check comes first so paper_list is read only when paperList exists.
        if(paperList == null || paperList.paper_list.size() == 0){
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity());
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setLayoutManager(manager);

            adapter = new PaperAdapter(paperList.paper_list);
            recyclerView.setAdapter(adapter);
        }



    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_akm_literasi;
    }


    /**
     * Binds one paper card and handles taps on its start area. The trial and subscription flags
     * are read once when the holder is created, so a package change shows only in holders created
     * after it.
     */
    public class PaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView startButton;
        public boolean isTrial;
        public boolean isSubscribed;
        public View resultContainer;
        public TextView scoreText;
        public TextView unansweredText;
        public CardView cardView;
        public ImageView lockIcon;
        public TextView paperTitleView;
        public TextView questionCountView;
        public LinearLayout startLayout;
        private int scoreGravity;
        private int[] scorePadding;
        private int unansweredGravity;
        private int[] unansweredPadding;
        private int unansweredVisibility;
        private CharSequence unansweredDefaultText;

        public PaperViewHolder(@NonNull View itemView) {
            super(itemView);


            startButton = itemView.findViewById(R.id.txt_mulai);
            resultContainer = itemView.findViewById(R.id.container_testresult);
            lockIcon = itemView.findViewById(R.id.img_lock);
            cardView = itemView.findViewById(R.id.card);
            paperTitleView = itemView.findViewById(R.id.txt_paket_soal);
            questionCountView = itemView.findViewById(R.id.txt_jumlah_soal);
            startLayout = itemView.findViewById(R.id.linear_start);
            scoreText = itemView.findViewById(R.id.txt_hasil_nilai);
            unansweredText = itemView.findViewById(R.id.txt_hasil_nilai_unanswer);
            startLayout.setOnClickListener(this);

            // The layout's own gravity, padding, visibility and text are saved here so bindPaper
            // can put them back before every bind. Type "2" papers change them, and a recycled
            // holder would otherwise carry that styling to the next paper.
            scoreGravity = scoreText.getGravity();
            scorePadding = new int[]{scoreText.getPaddingLeft(), scoreText.getPaddingTop(), scoreText.getPaddingRight(), scoreText.getPaddingBottom()};
            unansweredGravity = unansweredText.getGravity();
            unansweredPadding = new int[]{unansweredText.getPaddingLeft(), unansweredText.getPaddingTop(), unansweredText.getPaddingRight(), unansweredText.getPaddingBottom()};
            unansweredVisibility = unansweredText.getVisibility();
            unansweredDefaultText = unansweredText.getText();


            isTrial = AppUtils.isFreePackageActive();
            isSubscribed = AppUtils.isSoalPackageActive();
        }

        /**
         * question_answered and max_marks are numeric strings, and parseInt/valueOf throw
         * NumberFormatException otherwise. For example, max_marks "10" and question_answered "7"
         * give 3 unanswered.
         */
        public void bindPaper(MAPIRespSoalPaperList.PaperList paper, int position) {
            startLayout.setTag(paper);

            int answeredQuestion = Integer.parseInt(paper.question_answered);
            int unansweredQuestion = Integer.valueOf(paper.max_marks) - answeredQuestion;
            // String.valueOf turns essay into text for the comparisons below: "1" shows a
            // percentage score and "2" shows answered and unanswered counts.
            String isEssayFormat = String.valueOf(paper.essay);

            // Resets sizes and restores the saved defaults first, so each branch below starts from
            // the same state whatever this holder showed before.
            scoreText.setTextSize(13f);
            unansweredText.setTextSize(13f);
            scoreText.setGravity(scoreGravity);
            scoreText.setPadding(scorePadding[0], scorePadding[1], scorePadding[2], scorePadding[3]);
            unansweredText.setGravity(unansweredGravity);
            unansweredText.setPadding(unansweredPadding[0], unansweredPadding[1], unansweredPadding[2], unansweredPadding[3]);
            unansweredText.setVisibility(unansweredVisibility);
            unansweredText.setText(unansweredDefaultText);

            AppUtils.logDebug("updateAssetSemester:" + new Gson().toJson(paper));

            // An access_status of 0 marks a paper that has not been attempted. Any other value is
            // treated as attempted and relabels the button as a retry.
            if(paper.access_status == 0){
                startButton.setText("Mulai");
                scoreText.setText("Belum dikerjakan");
            } else {
                startButton.setText("Ulangi Test");
                if(isEssayFormat.contentEquals("1")){
                    scoreText.setTextSize(19f);
                    // Rounded to the nearest whole percent: 7 marks of 9 gives 77.8, shown as 78.
                    int value = Math.round(Integer.valueOf(paper.marks_obtained) * 100f / Integer.parseInt(paper.max_marks));
                    scoreText.setText(""+value);
                    unansweredText.setVisibility(View.GONE);
                } else if (isEssayFormat.contentEquals("2")) {
                    // Type "2" puts the two count lines in the same gravity and padding. The
                    // defaults restored above undo this for the next bind.
                    scoreText.setGravity(2);
                    scoreText.setPadding(5, 0, 0, 0);
                    unansweredText.setGravity(2);
                    unansweredText.setPadding(5, 0, 0, 0);
                    scoreText.setText(paper.question_answered + " Terjawab");
                    unansweredText.setText(unansweredQuestion + " Tidak Terjawab");
                }
            }

            // The position is kept on the paper itself because onClick receives only the tag
            // object and still has to apply the first-row trial rule.
            paper.position = position;

            paperTitleView.setText(""+paper.paper_title);
            questionCountView.setText("Jumlah Soal : "+paper.max_marks);

            // A subscription unlocks every row, and a trial unlocks only row 0. For example, a
            // trial user without a subscription sees row 0 as white with its start button, and row
            // 1 as grey with the lock icon and no result area.
            if((paper.position == 0 && isTrial) || isSubscribed){
                resultContainer.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                cardView.setCardBackgroundColor(ContextCompat.getColor(getActivityForStartCard(PaperListFragment.this), R.color.white));

            } else {
                startButton.setVisibility(View.INVISIBLE);
                resultContainer.setVisibility(View.INVISIBLE);
                lockIcon.setVisibility(View.VISIBLE);
                cardView.setCardBackgroundColor(ContextCompat.getColor(getActivityForLockCard(PaperListFragment.this), R.color.grayee));
            }

        }

        @Override
        public void onClick(View v) {
            // The tag was set in bindPaper. The same unlock test as in bindPaper is repeated here,
            // so a tap on a locked card opens the locked-chapter dialog instead of a request.
            MAPIRespSoalPaperList.PaperList paper = (MAPIRespSoalPaperList.PaperList) v.getTag();

            if((paper.position == 0 && isTrial) || isSubscribed){
                // Every request from this list is sent with paper_type 19, whatever this
                // fragment's paperType is.
                requestPaperDetail(PaperListFragment.this, paper, 19);
                AppUtils.logDebug("isSoalTrial: "+isTrial);
                AppUtils.logDebug("isSoalSubscribed: "+isSubscribed);
                AppUtils.logDebug("value popup: "+paper.Subject_id);
            } else {
                AppUtils.showChapterLockedDialog(getActivityForError(PaperListFragment.this), 2);
            }
        }
    }

    /**
     * These static helpers take the fragment explicitly and forward to its instance methods. The
     * inner classes call them with PaperListFragment.this.
     */
    public static void toggleLoading(PaperListFragment paperListFragment, boolean loading) {
        paperListFragment.setLoading(loading);
    }

    public static void showInstruction(PaperListFragment paperListFragment, MAPIRespSoalPaperList.PaperList paper, MAPIRespSoalSolriroHarianTest o, int paperType) {
        paperListFragment.showInstructionDialog(paper, o, paperType);
    }

    public static ActivityBase getActivityForError(PaperListFragment paperListFragment) {
        return paperListFragment.getBaseActivity();
    }

    public static void toggleLoadingAfterError(PaperListFragment paperListFragment, boolean loading) {
        paperListFragment.setLoading(loading);
    }

    public static ActivityBase getActivityForEssay(PaperListFragment paperListFragment) {
        return paperListFragment.getBaseActivity();
    }

    public static ActivityBase getActivityForTest(PaperListFragment paperListFragment) {
        return paperListFragment.getBaseActivity();
    }

    public static void toggleLoadingAfterStart(PaperListFragment paperListFragment, boolean loading) {
        paperListFragment.setLoading(loading);
    }

    public static void toggleLoadingAfterBack(PaperListFragment paperListFragment, boolean loading) {
        paperListFragment.setLoading(loading);
    }

    public static ActivityBase getActivityForStartCard(PaperListFragment paperListFragment) {
        return paperListFragment.getBaseActivity();
    }

    public static ActivityBase getActivityForLockCard(PaperListFragment paperListFragment) {
        return paperListFragment.getBaseActivity();
    }

    public static void requestPaperDetail(PaperListFragment paperListFragment, MAPIRespSoalPaperList.PaperList paper, int paperType) {
        paperListFragment.fetchPaperDetail(paper, paperType);
    }

    /**
     * Builds the paper_detail request from the stored user and the chosen paper. It expects
     * SavingsBank.getUser() to return a user with content, since that content is dereferenced
     * directly.
     */
    public final void fetchPaperDetail(MAPIRespSoalPaperList.PaperList paper, final int paperType) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.content.user_id+"");
        params.put("student_type", "1");
        params.put("board_id", user.content.customBoardId+"");
        params.put("class_id", user.content.classId+"");
        params.put("action", "paper_detail");
        params.put("paper_type", paperType+"");
        params.put("paper_id", paper.paper_id+"");
        params.put("subject_id", paper.Subject_id+"");
        // The checksum must be put last, because it reads the eight values back from the map and
        // hashes them in this order together with two constant strings.
        params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"),
                params.get("board_id"), params.get("class_id"), params.get("action"),
                params.get("paper_type"), params.get("paper_id"), params.get("subject_id"),
                "YOUR_CHECKSUM_SALT", "YOUR_API_KEY"));

        // The response JSON is parsed into MAPIRespSoalSolriroHarianTest through the TypeToken and
        // delivered to a new StartTestCallback that holds the chosen paper.
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(),
                        "https://assessment.app.example/school_lms/public", "/api/v1.0/indoadvance",
                params, new TypeToken<MAPIRespSoalSolriroHarianTest>() {
                }.getType(),
                new StartTestCallback(paperType, paper)));
    }

    /**
     * Handles the paper_detail response. Both the success and the failure path clear the loading
     * state.
     */
    public class StartTestCallback implements ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest> {

        public MAPIRespSoalPaperList.PaperList paper;

        /**
         * Only the paper is kept. The test type shown in the dialog is worked out in onSuccess
         * from the fragment's own paperType field.
         */
        public StartTestCallback(int paperType, MAPIRespSoalPaperList.PaperList paper){
            this.paper = paper;
        }

        @Override
        public void onSuccess(MAPIRespSoalSolriroHarianTest o) {
            // Maps the fragment's paper type to the test type used for the instruction dialog
            int paperType;
            switch (PaperListFragment.this.paperType){
                case 0:
                    paperType = 19;
                    break;
                case 1:
                    paperType = 20;
                    break;
                default:
                    paperType = 0;
                    break;
            }
            toggleLoading(PaperListFragment.this, false);
            showInstruction(PaperListFragment.this, paper, o, paperType);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        /**
         * A failure only ends loading; nothing is shown to the user from here.
         */
        @Override
        public void onFailure2(String _code, String data) {
            toggleLoadingAfterError(PaperListFragment.this, false);
        }
    }

    /**
     * Fills the instruction dialog from the list entry, not from the response. The response's
     * first question then decides both whether the indicator is shown and which screen the start
     * button opens, so o.paperJson.data must not be empty or get(0) throws.
     */
    public final void showInstructionDialog(final MAPIRespSoalPaperList.PaperList paper, final MAPIRespSoalSolriroHarianTest o, final int paperType) {

        View dialog_content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_soal_solriro_test_instruction, null);
        TextView txt_subject = dialog_content.findViewById(R.id.txt_subject_name);
        TextView txt_topic = dialog_content.findViewById(R.id.txt_judul_topik_test);
        TextView txt_jumlah_soal = dialog_content.findViewById(R.id.txt_jumlah_soal);
        TextView txt_duration = dialog_content.findViewById(R.id.txt_duration);
        TextView txt_instruction = dialog_content.findViewById(R.id.txt_intruction);
        LinearLayout linear_indicator = dialog_content.findViewById(R.id.linear_indicator);


        txt_subject.setText("Paket Literasi");
        txt_topic.setText(paper.paper_title);
        txt_jumlah_soal.setText(paper.max_marks);
        txt_duration.setText(paper.max_time);
        txt_instruction.setText(paper.instruction);

        if(o.paperJson.data.get(0).questionData.questionType.contentEquals("Subjective")){
            linear_indicator.setVisibility(View.GONE);
        } else {
            linear_indicator.setVisibility(View.VISIBLE);
        }

        // The dialog is made non-cancelable below, so it closes only through the start or back
        // button, and each of them clears loading before dismissing.
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(dialog_content, false).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View btn_mulai = dialog_content.findViewById(R.id.txt_mulai);
        btn_mulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a tracking event carrying the response's paper_id under kc_id before the
                // next screen opens.
                HashMap map = new HashMap();
                map.put("kc_id",o.paper_id+"");
                trackAdjustEvent("a538y2", map);

                if(o.paperJson.data.get(0).questionData.questionType.contentEquals("Subjective")){
                    AppUtils.startBlank(getActivityForEssay(PaperListFragment.this), 126, new ModelLayoutEssayAKM(paper, o, paperType, "Paket Literasi"));
                } else {
                    // For multiple-choice papers, each question receives its right-answer details,
                    // looked up by its questionId, before the data is handed to the test screen.
                    for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data:o.paperJson.data){
                        data.rightAnsDetails = o.paperJson.rightAnsDetails.get(data.questionData.questionId);
                    }
                    // The subject is wrapped with the paper's Subject_id and an empty name, along
                    // with the response, test type, label and paper.
                    AppUtils.startBlank(getActivityForTest(PaperListFragment.this), 127, new ModelLayoutSolriroHarianTest(new MAPIRespSoalSubjectDasboard.Content.Subject(paper.Subject_id, ""), o, paperType, "Paket Literasi", paper));
                }
                trackSimpleEvent(StartTestCallback.class, ModelTracker.SOAL_AKM_TEST);
                toggleLoadingAfterStart(PaperListFragment.this, false);
                dialog.dismiss();
            }
        });

        View btn_kembali = dialog_content.findViewById(R.id.txt_kembali);
        btn_kembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLoadingAfterBack(PaperListFragment.this, false);
                dialog.dismiss();

            }
        });
    }

    /**
     * Holds the list by reference, so item count and binding always follow the list inflated
     * passed in.
     */
    public class PaperAdapter extends RecyclerView.Adapter<PaperViewHolder>{

        public ArrayList<MAPIRespSoalPaperList.PaperList> papers;

        public PaperAdapter(ArrayList<MAPIRespSoalPaperList.PaperList> papers){
            this.papers = papers;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onBindViewHolder(@NonNull PaperViewHolder holder, int position) {
            holder.bindPaper(papers.get(position), position);
        }

        @NonNull
        @Override
        public PaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated with attachToRoot false, because the RecyclerView adds the view
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ujian_semester, parent, false);
            return new PaperViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return papers.size();
        }
    }


    /**
     * Each saved value replaces its field only when the lookup returns non-null. A null result
     * leaves the field as newInstance set it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MAPIRespSoalPaperList paperListSaved = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key1", MAPIRespSoalPaperList.class);
        if(paperListSaved!=null) {
            paperList = paperListSaved;
        }

        // The saved paperType is read back as an Integer and unboxed into the int field once the
        // null check passes.
        Integer paperTypeSaved = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key2", Integer.class);
        if(paperTypeSaved!=null) {
            paperType = paperTypeSaved;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes both fields as JSON under the same keys that onCreate reads, before the superclass
     * saves its own state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key1", paperList);
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key2", paperType);

        super.onSaveInstanceState(outState);
    }
}
