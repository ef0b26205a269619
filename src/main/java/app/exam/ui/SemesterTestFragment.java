/*
 * Shows a subject's semester test papers as a list of cards and starts the paper the user picks.
 * Whether cards are open depends on two package flags from AppUtils: one opens only the first
 * paper, the other opens every paper. Tapping an open card shows an instruction dialog, and its
 * start button calls loadPaperDetail. That method sends a checksummed request, and
 * PaperDetailCallback then links each question to its answer details, picks a layout type from
 * level, starts the test screen and finishes the host activity. The four model fields are set by
 * newInstance, saved as JSON in onSaveInstanceState and restored in onCreate before inflated
 * builds the list.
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
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.content.CacheHelper;
import app.content.TrackerFragment;
import api.ApiRequests;

public class SemesterTestFragment extends TrackerFragment {
    public PaperAdapter adapter;
    public RecyclerView recyclerView;
    public TextView packageTitle;
    public TextView questionCountText;
    public LinearLayout startLayout;
    public LinearLayout emptyLayout;
    /**
     * Either subject or performanceSubject supplies the subject; loadPaperDetail, inflated and
     * onClick all prefer subject whenever it is non-null and fall back to performanceSubject.
     */
    public MAPIRespSoalSubjectDasboard.Content.Subject subject;
    public MAPIRespSoalPaperList paperList;
    public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo performanceSubject;
    /**
     * Chooses the test layout type in PaperDetailCallback: 0 gives 14, 1 gives 12, and any other
     * value gives 0.
     */
    public int level;

    /**
     * Binds each entry of paperList.paper_list to a PaperViewHolder; it holds the same list
     * object, not a copy, so both see the same entries.
     */
    public class PaperAdapter extends RecyclerView.Adapter<PaperViewHolder> {
        public ArrayList<MAPIRespSoalPaperList.PaperList> papers;

        /**
         * subjectName is not stored; the instruction dialog later reads the name from the
         * fragment's subject field instead.
         */
        public PaperAdapter(ArrayList<MAPIRespSoalPaperList.PaperList> papers, String subjectName) {
            this.papers = papers;
        }

        public void onBindViewHolder(@NonNull PaperViewHolder paperViewHolder, int position) {
            // The position is passed on because bindPaper uses it both for the lock rule and to
            // record it on the item.
            paperViewHolder.bindPaper(this.papers.get(position), position);
        }

        @NonNull
        public PaperViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new PaperViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ujian_semester, viewGroup, false));
        }

        public int getItemCount() {
            return this.papers.size();
        }
    }

    public class PaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView cardView;
        /**
         * Both flags are read once when the holder is built, so a recycled holder keeps the values
         * it read at creation.
         */
        public boolean allowFirstPaper;
        public boolean allowAllPapers;
        public ImageView lockIcon;
        public View resultContainer;
        public TextView resultScore;
        public TextView startButtonText;
        public TextView unansweredScore;
        public TextView packageTitle;
        public TextView questionCountText;
        public LinearLayout startLayout;
        /**
         * Captured from the inflated layout in the constructor so that a recycled holder that last
         * showed a cached score can be reset to the original label and typeface.
         */
        private CharSequence defaultStartLabel;
        private Typeface defaultScoreTypeface;

        /**
         * Fills the instruction layout from the paper and shows it in a dialog that cannot be
         * cancelled, so only the start or back button closes it.
         */
        public final void showInstructionDialog(String subjectName, final MAPIRespSoalPaperList.PaperList paperList) {
            View inflate = LayoutInflater.from(SemesterTestFragment.this.getActivity()).inflate(R.layout.dialog_soal_solriro_test_instruction, null);
            TextView subjectNameText = inflate.findViewById(R.id.txt_subject_name);
            TextView titleText = inflate.findViewById(R.id.txt_judul_topik_test);
            TextView questionCountView = inflate.findViewById(R.id.txt_jumlah_soal);
            TextView durationText = inflate.findViewById(R.id.txt_duration);
            TextView instructionText = inflate.findViewById(R.id.txt_intruction);
            subjectNameText.setText(subjectName);
            titleText.setText(paperList.paper_title);
            questionCountView.setText(paperList.max_marks);
            durationText.setText(paperList.max_time);
            instructionText.setText(paperList.instruction);
            // show() returns a dialog that is already on screen; the cancel flags set below still
            // apply to it from then on.
            final MaterialDialog dialog = new MaterialDialog.Builder(SemesterTestFragment.this.getActivity()).customView(inflate, false).show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // A transparent ColorDrawable lets only the custom layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            inflate.findViewById(R.id.txt_mulai).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The request is only enqueued here; the dialog closes at once and the
                    // response is handled later in PaperDetailCallback.
                    SemesterTestFragment.this.loadPaperDetail(paperList.paper_id, paperList.paperType);
                    dialog.dismiss();
                }
            });
            inflate.findViewById(R.id.txt_kembali).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        public PaperViewHolder(@NonNull View view) {
            super(view);
            this.startButtonText = view.findViewById(R.id.txt_mulai);
            this.resultContainer = view.findViewById(R.id.container_testresult);
            this.lockIcon = view.findViewById(R.id.img_lock);
            this.cardView = view.findViewById(R.id.card);
            this.packageTitle = view.findViewById(R.id.txt_paket_soal);
            this.questionCountText = view.findViewById(R.id.txt_jumlah_soal);
            this.startLayout = view.findViewById(R.id.linear_start);
            this.resultScore = view.findViewById(R.id.txt_hasil_nilai);
            this.unansweredScore = view.findViewById(R.id.txt_hasil_nilai_unanswer);
            // Hidden here and not shown again anywhere in this class.
            this.unansweredScore.setVisibility(View.GONE);
            this.defaultStartLabel = this.startButtonText.getText();
            this.defaultScoreTypeface = this.resultScore.getTypeface();
            // The holder is the only click listener; onClick finds the paper through the tag that
            // bindPaper puts on this same view.
            this.startLayout.setOnClickListener(this);
            this.allowFirstPaper = AppUtils.isFreePackageActive();
            this.allowAllPapers = AppUtils.isSoalPackageActive();
        }

        public void bindPaper(MAPIRespSoalPaperList.PaperList item, int position) {
            this.startLayout.setTag(item);
            // A non-null cached score for the paper id means the paper was taken before; the card
            // then shows the score in bold and the label "Ulangi Test".
            String score = CacheHelper.getPaperListUas(item.paper_id);
            if (score != null) {
                this.startButtonText.setText("Ulangi Test");
                this.resultScore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                this.resultScore.setText("" + score);
            } else {
                this.startButtonText.setText(this.defaultStartLabel);
                this.resultScore.setTypeface(this.defaultScoreTypeface);
                // setTextSize with a float uses scaled-pixel units, so this is 11 sp.
                this.resultScore.setTextSize(11.0f);
                this.resultScore.setText("Belum dikerjakan");
            }
            // Recorded on the item so onClick, which only has the tag, can apply the same
            // first-row rule that binding used.
            item.position = position;
            this.packageTitle.setText("" + item.paper_title);
            this.questionCountText.setText("Jumlah Soal : " + item.max_marks);
            // && binds tighter than ||, so this reads (first row and first paper allowed) or all
            // papers allowed. With position = 2, allowFirstPaper true and allowAllPapers false, the row
            // is drawn locked.
            if (position == 0 && this.allowFirstPaper || this.allowAllPapers) {
                // INVISIBLE keeps each view's space, so open and locked cards have the same height.
                this.resultContainer.setVisibility(View.VISIBLE);
                this.lockIcon.setVisibility(View.INVISIBLE);
                this.startButtonText.setVisibility(View.VISIBLE);
                this.cardView.setCardBackgroundColor(ContextCompat.getColor(SemesterTestFragment.getActivityForWhiteColor(SemesterTestFragment.this), R.color.white));
                // Returning here skips the locked styling below.
                return;
            }
            // Locked card: the start label and result area are hidden but keep their space, the
            // lock icon shows, and the card turns gray.
            this.startButtonText.setVisibility(View.INVISIBLE);
            this.resultContainer.setVisibility(View.INVISIBLE);
            this.lockIcon.setVisibility(View.VISIBLE);
            this.cardView.setCardBackgroundColor(ContextCompat.getColor(SemesterTestFragment.getActivityForGrayColor(SemesterTestFragment.this), R.color.grayee));
        }

        public void onClick(View view) {
            MAPIRespSoalPaperList.PaperList paperList = (MAPIRespSoalPaperList.PaperList) view.getTag();
            // This is the open rule from bindPaper negated. With position 0, allowFirstPaper true
            // and allowAllPapers false, the first part is false, so the instruction dialog opens
            // instead of the locked dialog.
            if ((paperList.position != 0 || !this.allowFirstPaper) && !this.allowAllPapers) {
                AppUtils.showChapterLockedDialog(SemesterTestFragment.getActivityForDialog(SemesterTestFragment.this), 2);
            } else if (SemesterTestFragment.this.subject != null) {
                showInstructionDialog(SemesterTestFragment.this.subject.subject_name, paperList);
            } else {
                // With no subject object, such as when the fragment was built from a performance
                // report, the dialog shows an empty subject name.
                showInstructionDialog("", paperList);
            }
        }
    }

    /**
     * The arguments are stored directly in fields, not in the arguments bundle. After recreation
     * paperList, level, subject and performanceSubject come back, through onSaveInstanceState.
     */
    public static SemesterTestFragment newInstance(int level, MAPIRespSoalPaperList paperList, MAPIRespSoalSubjectDasboard.Content.Subject subject, MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo) {
        SemesterTestFragment semesterTestFragment = new SemesterTestFragment();
        semesterTestFragment.level = level;
        semesterTestFragment.paperList = paperList;
        semesterTestFragment.subject = subject;
        semesterTestFragment.performanceSubject = subjectsPerformanceInfo;
        return semesterTestFragment;
    }

    /**
     * Builds the request from the user stored in SavingsBank. Every value goes in as a string
     * through "" + concatenation, so a null field is sent as the text "null".
     */
    public final void loadPaperDetail(String paperId, int paperType) {
        MAPIRespAuthLogin login = SavingsBank.getUser();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", "" + login.content.user_id);
        hashMap.put("student_type", "1");
        hashMap.put("board_id", "" + login.content.customBoardId);
        hashMap.put("class_id", "" + login.content.classId);
        hashMap.put("action", "paper_detail");
        hashMap.put("paper_type", "" + paperType);
        hashMap.put("paper_id", "" + paperId);
        // subject_id comes from subject when present, otherwise from performanceSubject.
        MAPIRespSoalSubjectDasboard.Content.Subject subject = this.subject;
        if (subject != null) {
            hashMap.put("subject_id", "" + subject.subject_id);
        } else {
            hashMap.put("subject_id", "" + this.performanceSubject.subject_id);
        }
        // Request checksum over the parameters above
        hashMap.put("checksum", AppUtils.Md5Util.md5HashUpper(hashMap.get("user_id"), hashMap.get("student_type"), hashMap.get("board_id"), hashMap.get("class_id"), hashMap.get("action"), hashMap.get("paper_type"), hashMap.get("paper_id"), hashMap.get("subject_id"), "CHECKSUM_KEY_PLACEHOLDER", "CHECKSUM_SALT_PLACEHOLDER"));
        // The tracking event is logged before the request is enqueued, so it is recorded even if
        // the request later fails.
        trackSimpleEvent(getClass(), ModelTracker.SOAL_US_TEST);
        // The anonymous TypeToken subclass keeps the generic response type at runtime so Gson can
        // parse the body into MAPIRespSoalSolriroHarianTest for the callback.
        enqueueRequest(getClass(), ApiRequests.createRequest(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", hashMap, new TypeToken<MAPIRespSoalSolriroHarianTest>() {
        }.getType(), new PaperDetailCallback(paperType)));
    }

    /**
     * The paperType constructor argument is not kept; the test layout type is chosen from the
     * fragment's level instead.
     */
    public class PaperDetailCallback implements ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest> {
        public PaperDetailCallback(int paperType) {
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespSoalSolriroHarianTest response) {
            // A raw HashMap carrying the paper id under "kc_id" is sent with the tracking event.
            HashMap hashMap = new HashMap();
            hashMap.put("kc_id", response.paper_id);
            SemesterTestFragment.this.trackAdjustEvent("hrp6mx", hashMap);
            // Each question gets its rightAnsDetails entry, looked up by question id. This is done
            // before the response is handed to the test screen, so the answers travel inside the
            // response object.
            Iterator<MAPIRespSoalSolriroHarianTest.PaperJson.Data> it = response.paperJson.data.iterator();
            while (it.hasNext()) {
                MAPIRespSoalSolriroHarianTest.PaperJson.Data next = it.next();
                next.rightAnsDetails = response.paperJson.rightAnsDetails.get(next.questionData.questionId);
            }
            // Test layout type for the fragment's level
            int testType = 0;
            SemesterTestFragment semesterTestFragment = SemesterTestFragment.this;
            int currentLevel = semesterTestFragment.level;
            // Worked through: level 0 takes the else branch and gives 14, level 1 gives 12, and
            // level 2 matches neither branch and leaves 0.
            if (currentLevel != 0) {
                if (currentLevel == 1) {
                    testType = 12;
                }
            } else {
                testType = 14;
            }
            // Starts the test screen with request code 101; the subject passed along may be null
            // when the fragment came from a performance report.
            AppUtils.startBlank(SemesterTestFragment.getBaseActivityForSave(semesterTestFragment), 101, new ModelLayoutSolriroHarianTest(SemesterTestFragment.this.subject, response, testType, null));
            // The host activity is finished right after the test screen is started.
            SemesterTestFragment.getActivityToFinish(SemesterTestFragment.this).finish();
        }

        @Override
        public void onFailure2(String message, String detail) {
            // A failure only clears the loading state; no message is shown from here.
            SemesterTestFragment.setLoading(SemesterTestFragment.this, false);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_uas;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        this.recyclerView = view.findViewById(R.id.recycler);
        this.emptyLayout = view.findViewById(R.id.linear_empty);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        MAPIRespSoalPaperList paperList = this.paperList;
        if (paperList != null && paperList.paper_list.size() != 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            this.recyclerView.setLayoutManager(linearLayoutManager);
            MAPIRespSoalSubjectDasboard.Content.Subject subject = this.subject;
            if (subject != null) {
                // Both branches build the same adapter over paper_list; only the name argument
                // changes, and the adapter does not keep it.
                this.adapter = new PaperAdapter(this.paperList.paper_list, subject.subject_name);
            } else {
                this.adapter = new PaperAdapter(this.paperList.paper_list, this.performanceSubject.subject_name);
            }
            this.recyclerView.setAdapter(this.adapter);
            return;
        }
        this.recyclerView.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The keys must match onSaveInstanceState: key1 is paperList, key2 is level, key3 is
        // subject, key4 is performanceSubject. A field is only overwritten when a saved value exists, so values from
        // newInstance stand on first creation.
        Object savedPaperList = AppUtils.BundleJsonUtil.getJsonFromBundle(bundle, "key1", MAPIRespSoalPaperList.class);
        if (savedPaperList != null) {
            this.paperList = (MAPIRespSoalPaperList) savedPaperList;
        }
        Object savedSubject = AppUtils.BundleJsonUtil.getJsonFromBundle(bundle, "key3", MAPIRespSoalSubjectDasboard.Content.Subject.class);
        if (savedSubject != null) {
            this.subject = (MAPIRespSoalSubjectDasboard.Content.Subject) savedSubject;
        }
        Object savedPerformanceSubject = AppUtils.BundleJsonUtil.getJsonFromBundle(bundle, "key4", MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo.class);
        if (savedPerformanceSubject != null) {
            this.performanceSubject = (MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo) savedPerformanceSubject;
        }
        // Level is saved boxed as an Integer and unboxed here; when no saved value comes back, the
        // level set in newInstance stays.
        Object savedLevel = AppUtils.BundleJsonUtil.getJsonFromBundle(bundle, "key2", Integer.class);
        if (savedLevel != null) {
            this.level = ((Integer) savedLevel).intValue();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        // Each field is written as JSON under its own key, before super saves the fragment's own
        // state.
        AppUtils.BundleJsonUtil.putJsonInBundle(bundle, "key1", this.paperList);
        AppUtils.BundleJsonUtil.putJsonInBundle(bundle, "key2", Integer.valueOf(this.level));
        AppUtils.BundleJsonUtil.putJsonInBundle(bundle, "key3", this.subject);
        AppUtils.BundleJsonUtil.putJsonInBundle(bundle, "key4", this.performanceSubject);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Calls the instance setLoading so the callback can reach it through a static helper.
     */
    public static void setLoading(SemesterTestFragment semesterTestFragment, boolean loading) {
        semesterTestFragment.setLoading(loading);
    }

    /**
     * This and the helpers below all return the same getBaseActivity() result; they differ only in
     * the call site that uses them.
     */
    public static ActivityBase getActivityForWhiteColor(SemesterTestFragment semesterTestFragment) {
        return semesterTestFragment.getBaseActivity();
    }

    public static ActivityBase getActivityForGrayColor(SemesterTestFragment semesterTestFragment) {
        return semesterTestFragment.getBaseActivity();
    }

    public static ActivityBase getActivityForDialog(SemesterTestFragment semesterTestFragment) {
        return semesterTestFragment.getBaseActivity();
    }

    public static ActivityBase getBaseActivityForSave(SemesterTestFragment semesterTestFragment) {
        return semesterTestFragment.getBaseActivity();
    }

    public static ActivityBase getActivityToFinish(SemesterTestFragment semesterTestFragment) {
        return semesterTestFragment.getBaseActivity();
    }
}
