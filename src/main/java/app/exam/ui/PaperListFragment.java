/*
 * Shows a subject's exam papers as a list of cards, each either unlocked or locked by the user's
 * package flags, and starts a chosen paper. The list, subject and paper type are set by
 * newInstance and, after recreation, restored in onCreate from the JSON that onSaveInstanceState
 * wrote. Tapping an unlocked card opens an instruction dialog, and its start button calls
 * requestPaperDetail. That posts a checksummed request, attaches each question's right answer,
 * opens the test screen and finishes the host activity.
 */
package app.exam.ui;

import android.graphics.Color;
import android.graphics.Typeface;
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

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subject id and name come from subject when it is set, otherwise from mapiRespSubjectPerformance,
 * so at least one of the two must be non-null when the list has papers or a paper is started.
 */
public class PaperListFragment
        extends TrackerFragment
{
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public MAPIRespSoalSubjectDasboard.Content.Subject subject;
    public MAPIRespSoalPaperList paperList;
    public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo mapiRespSubjectPerformance;
    public int paperType;

    /**
     * Builds the request map as strings, adds a checksum over eight of its values plus two key
     * strings, records a tracking event and enqueues a POST. The logged-in user from SavingsBank
     * must be non-null, because its content fields are read right away.
     */
    public final void requestPaperDetail(final String paperId, final int paperType) {
        final MAPIRespAuthLogin loginResponse = SavingsBank.getUser();
        final HashMap<String, String> map = new HashMap<String, String>();
        // Concatenating with "" turns numeric ids into strings, since the map and the checksum
        // take only strings.
        map.put("user_id", "" + loginResponse.content.user_id);
        map.put("student_type", "" + 1);
        map.put("board_id", "" + loginResponse.content.customBoardId);
        map.put("class_id", "" + loginResponse.content.classId);
        map.put("action", "paper_detail");
        map.put("paper_type", "" + paperType);
        map.put("paper_id", "" + paperId);
        // The subject id is taken from subject first; with subject null this line dereferences
        // mapiRespSubjectPerformance, so that field must then be set.
        if (this.subject != null) {
            map.put("subject_id", "" + this.subject.subject_id);
        }
        else {
            map.put("subject_id", "" + this.mapiRespSubjectPerformance.subject_id);
        }
        // Checksum over the request parameters
        map.put("checksum", AppUtils.Md5Util.md5HashUpper(map.get("user_id"), map.get("student_type"), map.get("board_id"), map.get("class_id"), map.get("action"), map.get("paper_type"), map.get("paper_id"), map.get("subject_id"), "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SECRET"));
        this.trackSimpleEvent(this.getClass(), ModelTracker.SOAL_US_TEST);
        // The request is tagged with this class, and the JSON reply is read into
        // MAPIRespSoalSolriroHarianTest through the Gson TypeToken.
        this.enqueueRequest(this.getClass(), ApiRequests.postJsonWithServer(this.getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", map, new TypeToken<MAPIRespSoalSolriroHarianTest>() {}.getType(), new ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest>() {
            @Override
            public void onFailure2(final String message, final String code) {
                // On failure only the loading state is cleared; the user stays on the list.
                PaperListFragment.this.setLoading(false);
            }

            @Override
            public void onSuccess(final MAPIRespSoalSolriroHarianTest data) {
                // This map is separate from the request map above and carries just the returned
                // paper id for the tracking event.
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("kc_id", data.paper_id);
                PaperListFragment.this.trackAdjustEvent("YOUR_EVENT_TOKEN", map);
                // Right answers come as a lookup keyed by question id; each question gets its
                // entry here so the test screen can read it from the question itself.
                for (final MAPIRespSoalSolriroHarianTest.PaperJson.Data question : data.paperJson.data) {
                    question.rightAnsDetails = data.paperJson.rightAnsDetails.get(question.questionData.questionId);
                }
                // The mode uses the fragment's paperType field, not the method argument sent in
                // the request: 0 gives 14, 1 gives 12, and any other value gives 0, so a fragment
                // created with type 1 opens the test with 12.
                final int paperType = PaperListFragment.this.paperType;
                AppUtils.startBlank(PaperListFragment.this.getBaseActivity(), 101, new ModelLayoutSolriroHarianTest(PaperListFragment.this.subject, data, (paperType == 0) ? 14 : ((paperType == 1) ? 12 : 0), null));
                // Finishing the host activity after starting the test means going back from the
                // test does not return to this list.
                PaperListFragment.this.getBaseActivity().finish();
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }
        }));
    }

    /**
     * Values are set straight on the fields rather than in arguments, so only the three that
     * onSaveInstanceState writes survive recreation.
     */
    public static PaperListFragment newInstance(int paper_type, MAPIRespSoalPaperList response, MAPIRespSoalSubjectDasboard.Content.Subject subject,MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo performanceInfo) {
        PaperListFragment fr = new PaperListFragment();
        fr.paperType = paper_type;
        fr.paperList = response;
        fr.subject = subject;
        fr.mapiRespSubjectPerformance = performanceInfo;
        return fr;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_uts;
    }

    @Override
    public void inflated(final View view) {
        super.inflated(view);
        this.recyclerView = view.findViewById(R.id.recycler);
        this.emptyLayout = view.findViewById(R.id.linear_empty);
        // A null response or an empty paper_list shows the empty layout instead of the list.
        if (this.paperList == null || this.paperList.paper_list.size() == 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
        else {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getBaseActivity());
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            this.recyclerView.setLayoutManager(layoutManager);
            PaperAdapter adapter;
            // The subject name comes from subject when present, otherwise from the performance
            // info, matching the choice in requestPaperDetail.
            if (this.subject != null) {
                adapter = new PaperAdapter(this.paperList.paper_list, subject.subject_name);
            }
            else {
                adapter = new PaperAdapter(this.paperList.paper_list, this.mapiRespSubjectPerformance.subject_name);
            }
            this.recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
        // On recreation, each value found in the bundle replaces the field; the keys must match
        // those written in onSaveInstanceState.
        final MAPIRespSoalPaperList savedPaperList = AppUtils.BundleJsonUtil.getJsonFromBundle(bundle, "key1", MAPIRespSoalPaperList.class);
        if (savedPaperList != null) {
            this.paperList = savedPaperList;
        }
        final MAPIRespSoalSubjectDasboard.Content.Subject savedSubject = AppUtils.BundleJsonUtil.getJsonFromBundle(bundle, "key3", MAPIRespSoalSubjectDasboard.Content.Subject.class);
        if (savedSubject != null) {
            this.subject = savedSubject;
        }
        // The paper type was saved as JSON, so it is read back as a boxed Integer and only copied
        // when present.
        final Integer savedPaperType = AppUtils.BundleJsonUtil.getJsonFromBundle(bundle, "key2", Integer.class);
        if (savedPaperType != null) {
            this.paperType = savedPaperType;
        }
    }

    /**
     * Binds one card per paper in the list given at creation.
     */
    public class PaperAdapter extends RecyclerView.Adapter<PaperViewHolder>
    {
        public ArrayList<MAPIRespSoalPaperList.PaperList> papers;

        public PaperAdapter(final ArrayList<MAPIRespSoalPaperList.PaperList> papers, final String topicName) {
            this.papers = papers;
        }

        @Override
        @NonNull
        public PaperViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
            return new PaperViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ujian_semester, viewGroup, false));
        }
        
        @Override
        public void onBindViewHolder(@NonNull final PaperViewHolder paperViewHolder, final int position) {
            // The position is passed along because the lock rule treats the first paper specially.
            paperViewHolder.bindPaper(this.papers.get(position), position);
        }
        
        @Override
        public int getItemCount() {
            return this.papers.size();
        }
    }

    /**
     * Holds one paper card; the start area is the only click target, and the paper it shows is
     * kept in that view's tag.
     */
    public class PaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        public boolean freePackageActive;
        public boolean soalPackageActive;
        public TextView startButtonText;
        public TextView resultScore;
        public View resultContainer;
        public ImageView lockIcon;
        public CardView card;
        public TextView packageTitle;
        public TextView questionCount;
        public LinearLayout startLayout;
        
        public PaperViewHolder(@NonNull final View view) {
            super(view);
            this.startButtonText = view.findViewById(R.id.txt_mulai);
            this.resultContainer = view.findViewById(R.id.container_testresult);
            this.lockIcon = view.findViewById(R.id.img_lock);
            this.card = view.findViewById(R.id.card);
            this.packageTitle = view.findViewById(R.id.txt_paket_soal);
            this.questionCount = view.findViewById(R.id.txt_jumlah_soal);
            this.startLayout = view.findViewById(R.id.linear_start);
            this.resultScore = view.findViewById(R.id.txt_hasil_nilai);
            // The unanswered-score text is always hidden and kept in no field.
            final TextView unansweredScore = view.findViewById(R.id.txt_hasil_nilai_unanswer);
            unansweredScore.setVisibility(View.GONE);
            this.startLayout.setOnClickListener(this);
            // Package flags are read once when the holder is created, so a recycled holder keeps
            // the values it was built with.
            this.freePackageActive = AppUtils.isFreePackageActive();
            this.soalPackageActive = AppUtils.isSoalPackageActive();
        }
        
        /**
         * Fills the instruction layout from the paper and shows it in a dialog that back press and
         * outside taps cannot close; only its two buttons dismiss it.
         */
        public final void showInstructionDialog(final String topicName, final MAPIRespSoalPaperList.PaperList paper) {
            final View inflate = View.inflate(PaperListFragment.this.getActivity(), R.layout.dialog_soal_solriro_test_instruction, null);
            final TextView subjectNameText = inflate.findViewById(R.id.txt_subject_name);
            final TextView titleText = inflate.findViewById(R.id.txt_judul_topik_test);
            final TextView questionCountText = inflate.findViewById(R.id.txt_jumlah_soal);
            final TextView durationText = inflate.findViewById(R.id.txt_duration);
            final TextView instructionText = inflate.findViewById(R.id.txt_intruction);
            subjectNameText.setText(topicName);
            titleText.setText(paper.paper_title);
            // max_marks is shown as the question count, the same way bindPaper labels it.
            questionCountText.setText(paper.max_marks);
            durationText.setText(paper.max_time);
            instructionText.setText(paper.instruction);
            final MaterialDialog dialog = new MaterialDialog.Builder(PaperListFragment.this.getActivity()).customView(inflate, false)
                    .show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // A transparent window background lets the custom layout's own background show as the
            // dialog's outline.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            inflate.findViewById(R.id.txt_mulai).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The paper's own paperType is sent in the request, and the dialog is
                    // dismissed right after the request is queued.
                    PaperListFragment.this.requestPaperDetail((paper).paper_id, ( paper).paperType);
                    dialog.dismiss();
                }
            });
            inflate.findViewById(R.id.txt_kembali).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    dialog.dismiss();
                }
            });
        }
        
        /**
         * A score cached for this paper id marks it as done and switches the button text to
         * retake; with no cached score, the not-yet-done text is shown at a smaller size.
         */
        public void bindPaper(final MAPIRespSoalPaperList.PaperList paper, final int position) {
            this.startLayout.setTag(paper);
            final String score = CacheHelper.getPaperListUts(paper.paper_id);
            if (score != null) {
                this.startButtonText.setText("Ulangi Test");
                this.resultScore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                this.resultScore.setText("" + score);
            }
            else {
                this.resultScore.setTextSize(11.0f);
                this.resultScore.setText("Belum dikerjakan");
            }
            // The adapter position is written into the paper model so onClick can apply the unlock
            // rule from the tag alone.
            paper.position = position;
            this.packageTitle.setText("" + paper.paper_title);
            this.questionCount.setText("Jumlah Soal : " + paper.max_marks);
            // Unlocked: the first paper with the free package, or every paper with the Soal package
            if ((paper.position == 0 && this.freePackageActive) || this.soalPackageActive) {
                this.resultContainer.setVisibility(View.VISIBLE);
                this.lockIcon.setVisibility(View.INVISIBLE);
                this.startButtonText.setVisibility(View.VISIBLE);
                this.card.setCardBackgroundColor(ContextCompat.getColor(PaperListFragment.this.getBaseActivity(), R.color.white));
                // Returning here skips the locked styling below; the white card, visible result
                // and hidden lock mark an unlocked paper.
                return;
            }
            // Locked papers hide the start text and result, show the lock icon and use a gray
            // card.
            this.startButtonText.setVisibility(View.INVISIBLE);
            this.resultContainer.setVisibility(View.INVISIBLE);
            this.lockIcon.setVisibility(View.VISIBLE);
            this.card.setCardBackgroundColor(ContextCompat.getColor(PaperListFragment.this.getBaseActivity(), R.color.grayee));
        }
        
        @Override
        public void onClick(final View view) {
            // The tag is the paper set by bindPaper, with its position already filled in.
            final MAPIRespSoalPaperList.PaperList paperList = (MAPIRespSoalPaperList.PaperList)view.getTag();
            // Same rule as in bindPaper. For example, a paper at position 2 with only the free
            // package active goes to the locked dialog, while with the Soal package it opens the
            // instructions.
            if ((paperList.position == 0 && this.freePackageActive) || this.soalPackageActive) {
                final MAPIRespSoalSubjectDasboard.Content.Subject subject = PaperListFragment.this.subject;
                if (subject != null) {
                    this.showInstructionDialog(subject.subject_name, paperList);
                }
                else {
                    // With no subject, for example when the list was opened from performance info,
                    // the dialog shows an empty subject name.
                    this.showInstructionDialog("", paperList);
                }
            }
            else {
                AppUtils.showChapterLockedDialog(PaperListFragment.this.getBaseActivity(), 2);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle bundle) {
        // The JSON values are written under the keys that onCreate reads back;
        // mapiRespSubjectPerformance is not among them.
        AppUtils.BundleJsonUtil.putJsonInBundle(bundle, "key1", this.paperList);
        AppUtils.BundleJsonUtil.putJsonInBundle(bundle, "key2", this.paperType);
        AppUtils.BundleJsonUtil.putJsonInBundle(bundle, "key3", this.subject);
        super.onSaveInstanceState(bundle);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
