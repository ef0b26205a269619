/*
 * Shows one subject's exam papers in a pull-to-refresh list, locks the papers the user may not
 * start, and loads a chosen paper's questions before opening the test screen. inflated rebuilds
 * the screen model from SavingsBank, using the int id in the activity intent's "object" extra, and
 * binds a PaperAdapter over its paper_list; onCreate may first seed soalModel from saved state. A
 * pull to refresh posts a paper_list request, and paperListCallback stores the new list and
 * rebuilds the adapter. Tapping an unlocked row opens an instruction dialog, and its start button
 * posts a paper_detail request whose callback opens the test screen. In most places the subject
 * comes from selectedSubject when it is set and otherwise from subjectsPerformanceInfo.
 */
package app.solriro.nasional;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSoalUN;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import app.content.CacheHelper;
import app.content.TrackerFragment;

/**
 * View setup happens in inflated, which receives the root view built from getLayoutResId; request
 * callbacks live in fields so each request can be handed its handler.
 */
public class PaperListFragment extends TrackerFragment {

    /**
     * Screen state holding the chosen subject, or a performance entry instead, plus the last paper
     * list response. onCreate may set it from the bundle, but inflated then reassigns it from
     * SavingsBank, and paperListCallback replaces its list.
     */
    public ModelLayoutSoalUN soalModel;
    /**
     * When non-null, the instruction dialog shows its score over a score background.
     */
    public MAPIRespSoalDifficultyWiseQuestionAnalysisReport performanceReport;

    public SwipeRefreshLayout swipeRefresh;
    /**
     * Static, so it is shared by every instance of this fragment; onDestroyView clears it only
     * while it still holds this fragment's view.
     */
    public static RelativeLayout emptyLayout;
    public RecyclerView recyclerView;
    public PaperAdapter adapter;

    public static PaperListFragment newInstance() {
        return new PaperListFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_recycleview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The identity check keeps a newer instance's reference from being cleared when an older
        // view is torn down.
        if (emptyLayout != null && getView() != null && getView().findViewById(R.id.emptyLayout) == emptyLayout) {
            emptyLayout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void inflated(View fragmentView) {

        // getIntExtra falls back to id 0 when the intent has no "object" extra.
        soalModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutSoalUN.class);

        AppUtils.setupToolbar(getBaseActivity(), fragmentView.findViewById(R.id.toolbar), R.drawable.back);

        recyclerView = fragmentView.findViewById(R.id.recycler);
        emptyLayout = fragmentView.findViewById(R.id.emptyLayout);
        swipeRefresh = fragmentView.findViewById(R.id.swipeRefresh);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The trigger distance is in pixels, so the pull needed to refresh varies with screen
        // density.
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.orange1), Color.GREEN, Color.YELLOW);
        swipeRefresh.setDistanceToTriggerSync(70);
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // With no model there is no subject id to request, so the spinner is stopped right
                // away instead of spinning forever.
                if (soalModel == null) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                if (soalModel.selectedSubject != null) {
                    refreshSubject(soalModel.selectedSubject);
                } else {
                    refreshPerformance(soalModel.subjectsPerformanceInfo);
                }
            }
        });

        // Exactly one of the list and the empty layout is shown, depending only on whether a model
        // was found.
        if (soalModel != null) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            if (soalModel.selectedSubject != null) {
                // Both branches share the same paper_list; only the subject object differs.
                adapter = new PaperAdapter(
                        soalModel.selectedSubject.subject_name,
                        soalModel.mapiRespSoalPaperList.paper_list);

            } else {
                adapter = new PaperAdapter(
                        soalModel.subjectsPerformanceInfo.subject_name,
                        soalModel.mapiRespSoalPaperList.paper_list);
            }
            recyclerView.setAdapter(adapter);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs before super.onCreate, and only a non-null result replaces soalModel.
        ModelLayoutSoalUN fromBundle = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "SAVED", ModelLayoutSoalUN.class);
        if (fromBundle != null) soalModel = fromBundle;

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored as JSON under "SAVED", the key onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "SAVED", soalModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId(); // Handle item selection
        // The toolbar's back icon comes in as the home item, and it is handled like the system
        // back button.
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds paper_list parameters from the stored user and this subject's id, signs them and
     * posts them; the response goes to paperListCallback.
     */
    public final void refreshSubject(MAPIRespSoalSubjectDasboard.Content.Subject subject) {
        MAPIRespAuthLogin userInfo = SavingsBank.getUser();
        HashMap<String, String> newParams = new HashMap<>();
        newParams.put("user_id", "" + userInfo.content.user_id);
        newParams.put("student_type", "1");
        newParams.put("board_id", "" + userInfo.content.customBoardId);
        newParams.put("class_id", "" + userInfo.content.classId);
        newParams.put("action", "paper_list");
        newParams.put("paper_type", "19");
        newParams.put("subject_id", "" + subject.subject_id);
        // The hash covers the seven parameter values in this fixed order, followed by the key and
        // the salt. Adding, removing or reordering a value yields a different checksum.
        newParams.put("checksum", AppUtils.Md5Util.md5HashUpper(
                newParams.get("user_id"),
                newParams.get("student_type"),
                newParams.get("board_id"),
                newParams.get("class_id"),
                newParams.get("action"),
                newParams.get("paper_type"),
                newParams.get("subject_id"),
                "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SALT"));
        // The anonymous TypeToken subclass keeps the generic response type so the JSON can be
        // parsed into MAPIRespSoalPaperList.
        Type typeReference = new TypeToken<MAPIRespSoalPaperList>() {
        }.getType();
        // The request is tagged with this fragment's class.
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", newParams, typeReference, paperListCallback));
    }

    /**
     * Sends the same request as refreshSubject; only the source of subject_id differs.
     */
    public final void refreshPerformance(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo info) {
        MAPIRespAuthLogin userInfo = SavingsBank.getUser();
        HashMap<String, String> newParams = new HashMap<>();
        newParams.put("user_id", "" + userInfo.content.user_id);
        newParams.put("student_type", "1");
        newParams.put("board_id", "" + userInfo.content.customBoardId);
        newParams.put("class_id", "" + userInfo.content.classId);
        newParams.put("action", "paper_list");
        newParams.put("paper_type", "19");
        newParams.put("subject_id", "" + info.subject_id);

        newParams.put("checksum", AppUtils.Md5Util.md5HashUpper(
                newParams.get("user_id"),
                newParams.get("student_type"),
                newParams.get("board_id"),
                newParams.get("class_id"),
                newParams.get("action"),
                newParams.get("paper_type"),
                newParams.get("subject_id"),
                "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SALT"));
        Type typeReference = new TypeToken<MAPIRespSoalPaperList>() {
        }.getType();
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", newParams, typeReference, paperListCallback));
    }

    /**
     * Stores the refreshed list in soalModel, rebuilds the adapter from it and picks the subject
     * the same way inflated does.
     */
    public ApiRequests.ApiCallback<MAPIRespSoalPaperList> paperListCallback = new ApiRequests.ApiCallback<MAPIRespSoalPaperList>() {
        @Override
        public void onSuccess(MAPIRespSoalPaperList response) {
            // The only shown caller, onRefresh, posts the request only when soalModel is non-null,
            // so this assignment has a model to write into.
            soalModel.mapiRespSoalPaperList = response;
            AppUtils.showStyledToast(PaperListFragment.this.getBaseActivity(), "Paket Ujian Nasional diperbarui");
            swipeRefresh.setRefreshing(false);

            if (soalModel.selectedSubject != null) {
                adapter = new PaperAdapter(
                        soalModel.selectedSubject.subject_name,
                        soalModel.mapiRespSoalPaperList.paper_list);

            } else {
                adapter = new PaperAdapter(
                        soalModel.subjectsPerformanceInfo.subject_name,
                        soalModel.mapiRespSoalPaperList.paper_list);
            }

            // A new adapter replaces the old one, so the whole list is redrawn from the new
            // response.
            recyclerView.setAdapter(adapter);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            // Each call clears the loading state and answers true, unlike detailCallback, which
            // answers false.
            setLoading(false);
            return true;
        }

        @Override
        public void onFailure2(String message, String detail) {
            // A failed refresh clears the loading state and stops the spinner; the current adapter
            // and rows stay as they are.
            setLoading(false);
            swipeRefresh.setRefreshing(false);
        }
    };

    /**
     * Holds a reference to the response's list, not a copy. Binding writes each row's index into
     * its item's position field.
     */
    public class PaperAdapter extends RecyclerView.Adapter<PaperViewHolder> {

        public ArrayList<MAPIRespSoalPaperList.PaperList> papers;

        public PaperAdapter(String subject_name, ArrayList<MAPIRespSoalPaperList.PaperList> paper_list) {
            super();
            papers = paper_list;
        }

        @Override
        public int getItemCount() {
            return papers.size();
        }

        @NonNull
        @Override
        public PaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // With attachToRoot false, the row is sized against the parent but added by
            // RecyclerView.
            View view = inflater.inflate(R.layout.item_ujian_semester, parent, false);
            return new PaperViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PaperViewHolder holder, int viewIndex) {
            // The row index is passed on so bind can store it on the item for the lock rule.
            holder.bind(papers.get(viewIndex), viewIndex);
        }
    }


    /**
     * One paper row, which also handles clicks on its start button.
     */
    public class PaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView card;

        public View testContainer;
        public TextView txtStart;
        public TextView txtPaperName;
        public TextView txtQuestionCount;
        public ImageView lockIcon;
        public LinearLayout btnStart;
        public TextView txtResult;

        public boolean firstPaperAllowed;
        public boolean allUnlocked;

        public PaperViewHolder(@NonNull View itemView) {
            super(itemView);

            txtStart = itemView.findViewById(R.id.txt_mulai);
            // Keeps the layout's original label in the tag so bind can restore it when a recycled
            // row moves from a taken paper to an untaken one.
            txtStart.setTag(txtStart.getText());
            txtResult = itemView.findViewById(R.id.txt_hasil_nilai);
            lockIcon = itemView.findViewById(R.id.img_lock);
            testContainer = itemView.findViewById(R.id.container_testresult);

            card = itemView.findViewById(R.id.card);

            // Both unlock flags are read once, when the holder is created. Rows made before a
            // package change keep the old values until they are recreated.
            firstPaperAllowed = AppUtils.isFreePackageActive();
            allUnlocked = AppUtils.isSoalPackageActive();

            txtPaperName = itemView.findViewById(R.id.txt_paket_soal);
            txtQuestionCount = itemView.findViewById(R.id.txt_jumlah_soal);
            btnStart = itemView.findViewById(R.id.linear_start);
            btnStart.setOnClickListener(PaperViewHolder.this);
        }

        public void bind(MAPIRespSoalPaperList.PaperList paperList, int viewIndex) {

            // A cached result for this paper id means the test was taken before; null means it has
            // not been.
            String testResult = CacheHelper.getPaperListUn(paperList.paper_id);
            // onClick only sees the item through the button tag, so the position is stored here
            // for it to use.
            paperList.position = viewIndex;
            txtPaperName.setText("" + paperList.paper_title);
            txtQuestionCount.setText("Jumlah Soal : " + paperList.max_marks);

            btnStart.setTag(paperList);

            // Each branch sets the label, typeface and result text, so a recycled row does not
            // keep the previous paper's look.
            if (testResult != null) {
                txtStart.setText("Ulangi Test");
                txtResult.setTypeface(android.graphics.Typeface.defaultFromStyle(Typeface.BOLD));
                txtResult.setText("" + testResult);
            } else {
                txtStart.setText((CharSequence) txtStart.getTag());
                txtResult.setTypeface(Typeface.create(txtResult.getTypeface(), Typeface.NORMAL));
                txtResult.setTextSize(11);
                txtResult.setText("Belum dikerjakan");
            }

            // A row is open when every paper is unlocked, or when it is row 0 and the free package
            // is active. With only the free package, row 0 is white and startable, and row 1 is
            // grey and locked. With neither package, every row is locked.
            if ((paperList.position == 0 && firstPaperAllowed) || allUnlocked) {
                testContainer.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the views' space, so locked and open rows share one layout.
                lockIcon.setVisibility(View.INVISIBLE);
                txtStart.setVisibility(View.VISIBLE);
                card.setCardBackgroundColor(ContextCompat.getColor(PaperListFragment.this.getBaseActivity(), R.color.white));
            } else {
                txtStart.setVisibility(View.INVISIBLE);
                testContainer.setVisibility(View.INVISIBLE);
                lockIcon.setVisibility(View.VISIBLE);
                card.setCardBackgroundColor(ContextCompat.getColor(PaperListFragment.this.getBaseActivity(), R.color.grayee));
            }
        }

        @Override
        public void onClick(View view) {

            // The view is btnStart, whose tag bind set to this row's paper.
            final MAPIRespSoalPaperList.PaperList paper = (MAPIRespSoalPaperList.PaperList) view.getTag();

            // Same unlock rule as bind, using the position that bind stored on the paper.
            if ((paper.position == 0 && firstPaperAllowed) || allUnlocked) {

                if (soalModel.selectedSubject != null) {
                    showInstructionDialog(soalModel.selectedSubject.subject_name, paper);
                } else {
                    showInstructionDialog(soalModel.subjectsPerformanceInfo.subject_name, paper);
                }

            } else {
                AppUtils.showChapterLockedDialog(PaperListFragment.this.getBaseActivity(), 2);
            }

        }

        /**
         * Fills the instruction layout from the paper and shows it in a dialog; its two buttons
         * are wired after show().
         */
        public final void showInstructionDialog(String subject_name, MAPIRespSoalPaperList.PaperList paper) {
            // Inflated with no parent because it becomes the dialog's custom content.
            View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_soal_solriro_test_instruction, null);

            TextView txtSubjectName = dialogLayout.findViewById(R.id.txt_subject_name);
            TextView txtJudul = dialogLayout.findViewById(R.id.txt_judul_topik_test);
            TextView txtScore = dialogLayout.findViewById(R.id.txt_your_score);
            TextView txtSoal = dialogLayout.findViewById(R.id.txt_jumlah_soal);
            TextView txtDuration = dialogLayout.findViewById(R.id.txt_duration);
            TextView txtInstruction = dialogLayout.findViewById(R.id.txt_intruction);
            ImageView imgBackground = dialogLayout.findViewById(R.id.img_background_score);

            // The score line stays at its layout default unless a report is present.
            if (performanceReport != null) {
                txtScore.setVisibility(View.VISIBLE);
                txtScore.setText("" + performanceReport.score);
                imgBackground.setImageDrawable(getResources().getDrawable(R.drawable.background_score));
            }

            txtSubjectName.setText(subject_name);
            txtJudul.setText(paper.paper_title);
            txtSoal.setText(paper.max_marks);
            txtDuration.setText(paper.max_time);
            txtInstruction.setText(paper.instruction);

            final MaterialDialog dialog = new MaterialDialog.Builder(PaperListFragment.this.getActivity()).customView(dialogLayout, false).show();

            // The dialog cannot be cancelled by back or an outside touch, so only its two buttons
            // close it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogLayout.findViewById(R.id.txt_mulai).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The paper captured from the enclosing call chooses which detail is
                    // requested.
                    loadDetailFor(paper.paper_id);
                    dialog.dismiss();
                }
            });
            dialogLayout.findViewById(R.id.txt_kembali).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Leaving through the back button clears any loading state.
                    setLoading(false);
                }
            });
        }

        /**
         * Posts a paper_detail request for one paper with the same user fields, plus this paper id
         * and the current subject id; detailCallback handles the reply.
         */
        public final void loadDetailFor(final String paper_id) {

            MAPIRespAuthLogin userInfo = SavingsBank.getUser();

            HashMap<String, String> newParams = new HashMap<>();
            newParams.put("user_id", "" + userInfo.content.user_id);
            newParams.put("student_type", "1");
            newParams.put("board_id", "" + userInfo.content.customBoardId);
            newParams.put("class_id", "" + userInfo.content.classId);
            newParams.put("action", "paper_detail");
            // Builds "19", the same paper type the list requests send.
            newParams.put("paper_type", "" + 19);
            newParams.put("paper_id", "" + paper_id);

            if (soalModel.selectedSubject != null) {
                newParams.put("subject_id", "" + soalModel.selectedSubject.subject_id);
            } else {
                newParams.put("subject_id", "" + soalModel.subjectsPerformanceInfo.subject_id);
            }

            // Unlike the list signature, eight values are hashed here, with paper_id before
            // subject_id and then the key and the salt.
            newParams.put("checksum", AppUtils.Md5Util.md5HashUpper(
                    newParams.get("user_id"),
                    newParams.get("student_type"),
                    newParams.get("board_id"),
                    newParams.get("class_id"),
                    newParams.get("action"),
                    newParams.get("paper_type"),
                    newParams.get("paper_id"),
                    newParams.get("subject_id"),
                    "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SALT"));
            Type typeReference = new TypeToken<MAPIRespSoalSolriroHarianTest>() {
            }.getType();
            // Tagged with the holder class, while the list requests are tagged with the fragment's
            // class.
            enqueueRequest(PaperViewHolder.class, ApiRequests.postJsonWithServer(PaperListFragment.this.getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", newParams, typeReference, detailCallback));
        }

        public ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest> detailCallback = new ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest>() {
            @Override
            public void onSuccess(MAPIRespSoalSolriroHarianTest response) {
                HashMap<String, String> eventValue = new HashMap<>();
                // Reports the event with the paper id from the response, not the id sent.
                eventValue.put("kc_id", response.paper_id);
                trackAdjustEvent("YOUR_EVENT_TOKEN", eventValue);

                // for rightanswer details
                for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data : response.paperJson.data) {
                    // Each question's right-answer details are looked up by its questionId and
                    // stored on the question, so the test screen gets them together.
                    data.rightAnsDetails = response.paperJson.rightAnsDetails.get(data.questionData.questionId);
                }

                // Opens the test screen with request code 101, passing selectedSubject, the full
                // response and the same paper type 19.
                AppUtils.startBlank(PaperListFragment.this.getBaseActivity(), 101,
                        new ModelLayoutSolriroHarianTest(soalModel.selectedSubject, response, 19, null));

            }

            @Override
            public boolean shouldIgnoreStatus() {
                // Answers false, unlike paperListCallback, and leaves the loading state as it is.
                return false;
            }

            @Override
            public void onFailure2(String message, String detail) {
                // A failure only clears the loading state; the dialog was already dismissed when
                // the request started.
                setLoading(false);
            }
        };
    }
}
