/*
 * Shows the papers from a paper-list response as a list of score rows, and starts a test when the
 * learner retakes one. The fields type and paperListResponse come from newInstance or, after
 * recreation, from the bundle read in onCreate. inflated keeps only papers whose access_status is
 * not 0, binds them through PaperAdapter and reads the trial and subscription flags. Tapping a
 * row's score area opens a retake dialog, then checkAccessAndStart. If the learner has access,
 * fetchPaperDetail posts a signed request. On success, PaperDetailCallback opens the instruction
 * dialog, which launches an essay screen or a multiple-choice screen depending on the first
 * question's type.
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

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutEssayAKM;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList.PaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest.PaperJson;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;

public class SoalAkmLiterasiFragment extends TrackerFragment {

    /**
     * Fragment variant: PaperDetailCallback maps 0 to paper type 19 and 1 to 20; any other value
     * gives 0. It is saved and restored under "key2".
     */
    public int type = 0;
    /**
     * Source of the list rows; inflated reads it, so it must be set by newInstance or restored in
     * onCreate before the view is inflated.
     */
    public MAPIRespSoalPaperList paperListResponse;
    public RecyclerView recyclerView;
    public PaperAdapter adapter;
    public LinearLayout emptyLayout;
    public TextView notAvailableText;
    /**
     * Set in inflated; with a trial active, only the paper at list position 0 can be started.
     */
    public boolean isTrial;
    /**
     * Set in inflated; when true, every listed paper can be started whatever its position.
     */
    public boolean isSubscribed;

    /**
     * Android recreates fragments through this no-argument constructor, so it must stay; state
     * then comes back only through the saved bundle.
     */
    public SoalAkmLiterasiFragment() {

    }

    /**
     * Assigns fields directly instead of using fragment arguments, so they outlive recreation only
     * through onSaveInstanceState and onCreate.
     */
    public static SoalAkmLiterasiFragment newInstance(int type, MAPIRespSoalPaperList paperListResponse) {
        SoalAkmLiterasiFragment fragment = new SoalAkmLiterasiFragment();
        fragment.type = type;
        fragment.paperListResponse = paperListResponse;
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_akm_literasi;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        notAvailableText = view.findViewById(R.id.txt_notavailable);
        notAvailableText.setText("Numerasi tidak tersedia");

        recyclerView = view.findViewById(R.id.recycler);
        emptyLayout = view.findViewById(R.id.linear_empty);

        ArrayList<MAPIRespSoalPaperList.PaperList> filteredList = new ArrayList<>();
        // Papers with access_status 0 are dropped, so list positions and the empty state count
        // only accessible papers.
        for (MAPIRespSoalPaperList.PaperList paper : paperListResponse.paper_list) {
            if (paper.access_status != 0) filteredList.add(paper);
        }

        // With nothing left after filtering, the empty layout replaces the list and no adapter is
        // created.
        if (filteredList.size() == 0){
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setLayoutManager(layoutManager);


            adapter = new PaperAdapter(filteredList);
            recyclerView.setAdapter(adapter);
        }

        // The flags are read here, once per inflation, so a package change shows up only after the
        // view is inflated again.
        isTrial = AppUtils.isFreePackageActive();
        isSubscribed = AppUtils.isSoalPackageActive();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each value is replaced only when the bundle holds one, so on first creation the values
        // given to newInstance are kept.
        MAPIRespSoalPaperList responseFromBundle = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key1", MAPIRespSoalPaperList.class);
        if (responseFromBundle != null) paperListResponse = responseFromBundle;

        Integer typeFromBundle = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key2", Integer.class);
        if (typeFromBundle != null) type = typeFromBundle;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The keys must match those read in onCreate; both values are stored as JSON before the
        // superclass saves its own state.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key1", paperListResponse);
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key2", type);

        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the request from the stored user's ids and the paper's ids. It signs the values with
     * an upper-case MD5 checksum, then queues a POST whose result goes to PaperDetailCallback.
     */
    public final void fetchPaperDetail(PaperList paper, int paperType) {
        // Requires a stored logged-in user, since its content fields are read without a check.
        MAPIRespAuthLogin user = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.content.user_id + "");
        params.put("student_type", "1");
        params.put("board_id", user.content.customBoardId + "");
        params.put("class_id", user.content.classId + "");
        params.put("action", "paper_detail");
        params.put("paper_type", paperType + "");
        params.put("paper_id", paper.paper_id + "");
        params.put("subject_id", paper.Subject_id + "");
        // The hash covers the parameter values in this exact order followed by two constant
        // strings, so adding, reordering or changing a value changes the checksum.
        String checksum = AppUtils.Md5Util.md5HashUpper(
                params.get("user_id"),
                params.get("student_type"),
                params.get("board_id"),
                params.get("class_id"),
                params.get("action"),
                params.get("paper_type"),
                params.get("paper_id"),
                params.get("subject_id"),
                "CHECKSUM_KEY_PLACEHOLDER",
                "CHECKSUM_SECRET_PLACEHOLDER");
        params.put("checksum", checksum);

        // The request is queued under this fragment's class; the response is parsed into
        // MAPIRespSoalSolriroHarianTest.
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(
                getBaseActivity(),
                "https://assessment.lms.example/school_lms/public",
                "/api/v1.0/indoadvance",
                params,
                new TypeToken<MAPIRespSoalSolriroHarianTest>() {
                }.getType(),
                new PaperDetailCallback(paperType, paper)));
    }

    /**
     * Access rule: the first listed paper (position 0, set in bind) is open during a trial, and
     * any paper is open with a subscription; otherwise the locked dialog is shown. The request
     * always uses paper type 19 here.
     */
    public final void checkAccessAndStart(PaperList paper) {
        if ((paper.position == 0 && isTrial) || isSubscribed) {
            fetchPaperDetail(paper, 19);
            AppUtils.logDebug("isSoalTrial: " + isTrial);
            AppUtils.logDebug("isSoalSubscribed: " + isSubscribed);
            AppUtils.logDebug("value popup: " + paper.Subject_id);
        } else {
            AppUtils.showChapterLockedDialog(getBaseActivity(), 2);
        }
    }

    /**
     * Shows a dialog that can't be dismissed by back press or outside touch, so only its two
     * buttons close it; the retake button routes through the same access check as a fresh start.
     */
    public final void showBadScoreDialog(PaperList paper) {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View dialogView = factory.inflate(R.layout.dialog_bad_score, null);
        TextView mulai = dialogView.findViewById(R.id.txt_test_lagi);
        ImageView close = dialogView.findViewById(R.id.img_close_dialog);
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogView.findViewById(R.id.txt_test_lagi).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SoalAkmLiterasiFragment.this.checkAccessAndStart(paper);
            }
        });

        dialogView.findViewById(R.id.img_close_dialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the instruction dialog from the list entry. It chooses the next screen by the question
     * type of the first entry in response.paperJson.data, so that list must hold at least one
     * question.
     */
    public final void showInstructionDialog(PaperList paper, MAPIRespSoalSolriroHarianTest response, int paperType) {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View dialogView = factory.inflate(R.layout.dialog_soal_solriro_test_instruction, null);
        TextView subjectName = dialogView.findViewById(R.id.txt_subject_name);
        TextView judull_dialog = dialogView.findViewById(R.id.txt_judul_topik_test);
        TextView jumlah_soal = dialogView.findViewById(R.id.txt_jumlah_soal);
        TextView duration_test = dialogView.findViewById(R.id.txt_duration);
        TextView instuction = dialogView.findViewById(R.id.txt_intruction);
        LinearLayout linearIndicator = dialogView.findViewById(R.id.linear_indicator);

        subjectName.setText("Paket Literasi");
        judull_dialog.setText(paper.paper_title);
        jumlah_soal.setText(paper.max_marks);
        duration_test.setText(paper.max_time);
        instuction.setText(paper.instruction);

        // The indicator row is hidden only for "Subjective" papers; any other type keeps it
        // visible.
        if (response.paperJson.data.get(0).questionData.questionType.contentEquals("Subjective")) {
            linearIndicator.setVisibility(View.GONE);
        } else {
            linearIndicator.setVisibility(View.VISIBLE);
        }

        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogView.findViewById(R.id.txt_mulai).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "Subjective" papers open the essay screen with the raw response. Any other type
                // opens the multiple-choice screen, but only after every question is given its
                // answer details.
                if (response.paperJson.data.get(0).questionData.questionType.contentEquals("Subjective")) {
                    AppUtils.startBlank(SoalAkmLiterasiFragment.this.getBaseActivity(), 126, new ModelLayoutEssayAKM(paper, response, paperType, "Paket Literasi"));
                } else {
                    for (PaperJson.Data data : response.paperJson.data) {
                        // The map is looked up by question id, so a question with no entry gets a
                        // null rightAnsDetails.
                        data.rightAnsDetails = response.paperJson.rightAnsDetails.get(data.questionData.questionId);
                    }
                    // A Subject is built from the paper's subject id with an empty name, as the
                    // test screen's model needs one.
                    MAPIRespSoalSubjectDasboard.Content.Subject subject = new MAPIRespSoalSubjectDasboard.Content.Subject(paper.Subject_id, "");
                    AppUtils.startBlank(SoalAkmLiterasiFragment.this.getBaseActivity(), 127, new ModelLayoutSolriroHarianTest(subject, response, paperType, "Paket Literasi", paper));
                }

                // Both buttons clear the loading state before dismissing, because the dialog is
                // the last step of the request flow.
                SoalAkmLiterasiFragment.this.setLoading(false);
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.txt_kembali).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoalAkmLiterasiFragment.this.setLoading(false);
                dialog.dismiss();
            }
        });
    }

    /**
     * Receives the paper-detail response; it keeps only the paper, and the actionType argument is
     * not stored.
     */
    public class PaperDetailCallback implements ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest> {

        public PaperList paper;
        public PaperDetailCallback(int actionType, PaperList paper) {
            this.paper = paper;
        }

        @Override
        public void onFailure2(String errorMsg, String serverForDebug) {
            // Only clears the loading state; no dialog is shown on failure.
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespSoalSolriroHarianTest response) {

            // paper type for the test screens; unknown fragment types fall back to 0
            int paperType = 0;
            // The paper type passed on is taken from the fragment's type, not from the value sent
            // in the request.
            switch (type){
                case 0:
                    paperType = 19;
                    break;
                case 1:
                    paperType = 20;
                    break;
            }

            setLoading(false);
            showInstructionDialog(paper, response, paperType);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    }

    /**
     * Binds the filtered papers; each holder learns its position at bind time.
     */
    public class PaperAdapter extends RecyclerView.Adapter<PaperViewHolder>{
        public ArrayList<PaperList> papers;

        public PaperAdapter(ArrayList<PaperList> papers) {
            this.papers = papers;
        }

        /**
         * Binding calls bind, which needs API level O, so this method carries the same
         * requirement.
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onBindViewHolder(@NonNull PaperViewHolder holder, int position) {
            holder.bind(papers.get(position), position);
        }

        @NonNull
        @Override
        public PaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soal_list_report_akm, parent, false);
            return new PaperViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return papers.size();
        }
    }

    public class PaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public RecyclerView performanceList;
        public TextView subjectText;
        public View divider;
        public ImageView subjectImage;
        public TextView scoreText;
        public LinearLayout scoreLayout;
        public View progressBar;
        public TextView progressText;
        public TextView nilaiText, unnilaiText;
        public RelativeLayout mainContainer;
        public CardView cardView;
        /**
         * Looks up the row's views once, hides the divider and subject image for every row, and
         * routes clicks from the score area and the subject button to this holder.
         */
        public PaperViewHolder(@NonNull View itemView) {
            super(itemView);
            progressText = itemView.findViewById(R.id.txt_progress_nilai_matpel1);
            progressBar = itemView.findViewById(R.id.bar);

            LinearLayout progressBarLayout = itemView.findViewById(R.id.linearBar);
            divider = itemView.findViewById(R.id.viewDivider);
            divider.setVisibility(View.GONE);
            subjectText = itemView.findViewById(R.id.txt_subject);
            nilaiText = itemView.findViewById(R.id.txt_nilai_paper);
            unnilaiText = itemView.findViewById(R.id.txt_unnilai_paper);

            subjectImage = itemView.findViewById(R.id.img_subject);
            subjectImage.setVisibility(View.GONE);
            scoreText = itemView.findViewById(R.id.txt_score);
            itemView.findViewById(R.id.container_subject);
            ImageView alertScoreImage = itemView.findViewById(R.id.img_alert_score);
            scoreLayout = itemView.findViewById(R.id.linear_score);
            // The score layout is the view bind tags with the paper, and onClick reads that tag
            // back.
            scoreLayout.setOnClickListener(this);
            itemView.findViewById(R.id.btn_subject).setOnClickListener(this);
            View subjectButton = itemView.findViewById(R.id.btn_subject);
            View arrow = itemView.findViewById(R.id.junjungan);
            View containerChapter = itemView.findViewById(R.id.container_chapter);
            View container = itemView.findViewById(R.id.container);
            View linearDetal = itemView.findViewById(R.id.linearDetal);
            cardView= itemView.findViewById(R.id.container_subject);
            mainContainer = itemView.findViewById(R.id.containerMain);

            performanceList=itemView.findViewById(R.id.recycler_subject_performance);
            LinearLayoutManager layoutManager=new LinearLayoutManager(getBaseActivity());
            performanceList.setLayoutManager(layoutManager);
        }

        @SuppressLint("WrongConstant")
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void bind(PaperList paper, int i){
            // The position stored here is what checkAccessAndStart tests, so a paper's trial
            // access depends on where it sits in the filtered list.
            paper.position = i;
            AppUtils.setParentTag(scoreLayout, paper);
            cardView.setTag(paper);
            // The list built in inflated already excludes these, so this hides a row only when
            // another list is bound.
            if (paper.access_status==0){
                mainContainer.setVisibility(View.GONE);
            }else {
                AppUtils.logDebug("paperList:paperList:" + new Gson().toJson(paper));

                subjectText.setText("" +paper.paper_title);

                // max_marks and question_answered must parse as integers here, unlike the guarded
                // parses below. For example, 10 marks and 4 answered give 6 not answered.
                int notAnswered = (Integer.valueOf(paper.max_marks) - Integer.parseInt(paper.question_answered));
                String cached = CacheHelper.getPaperListAkm(paper.paper_id);
                if (cached != null && cached.contentEquals("null")) {

                }

                // A zero width with a weight lets the parent LinearLayout size the bar by the
                // percentage.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                // Essay value 1 shows a score percentage of marks obtained; value 2 shows answered
                // and unanswered counts; any other value leaves the row's previous visibilities.
                if (paper.essay == 1) {
                    scoreLayout.setVisibility(View.VISIBLE);
                    scoreText.setVisibility(View.VISIBLE);
                    unnilaiText.setVisibility(View.GONE);
                    nilaiText.setVisibility(View.GONE);
                    // Unparsable marks fall back to 0, so the score shows 0 rather than failing.
                    int marks_obtained = 0;
                    try {
                        marks_obtained = Integer.valueOf(paper.marks_obtained);
                    } catch (Exception e) {
                    }
                    int max_marks = 0;
                    try {
                        max_marks = Integer.valueOf(paper.max_marks);
                    } catch (Exception e) {
                    }
                    int percentage = 0;
                    // Rounded to the nearest whole percent: 7 * 100 / 9 gives 77.8, so 78. If
                    // max_marks is 0 or fails to parse, the percentage stays 0.
                    if (max_marks > 0) percentage = Math.round(marks_obtained * 100f / max_marks);
                    params.weight = percentage;
                    scoreText.setText(percentage + "");
                    progressBar.setLayoutParams(params);
                } else if (paper.essay == 2) {
                    scoreLayout.setVisibility(View.GONE);
                    scoreText.setVisibility(View.GONE);
                    unnilaiText.setVisibility(View.VISIBLE);
                    unnilaiText.setText(notAnswered + "" + "  Tidak Terjawab");

                    nilaiText.setVisibility(View.VISIBLE);
                    nilaiText.setText(paper.question_answered + ""+"  Terjawab");
                    // Total equals max_marks again, so with 4 of 10 answered the percentage is 40
                    // and the bar weight is 40.
                    int total = notAnswered + Integer.valueOf(paper.question_answered);
                    int percentage = 0;
                    if (total > 0)
                        percentage = Math.round(Integer.valueOf(paper.question_answered) * 100f / total);
                    params.weight = percentage;
                    progressBar.setLayoutParams(params);

                    progressText.setText("" + percentage + "%");
                }
            }
        }

        @Override
        public void onClick(View v) {

            // Reads back the paper stored by setParentTag in bind.
            PaperList paper = AppUtils.getParentTag(v);

            // Only a click on the score layout acts; it opens the retake dialog for that paper.
            if (v.getId() == R.id.linear_score) {
                SoalAkmLiterasiFragment.this.showBadScoreDialog(paper);
            }
        }
    }
}
