/*
 * Shows a subject's earlier tryout papers in a list and lets the user open a per-paper analysis
 * report. The tryout model comes from an int id in the launching intent, so inflated must run
 * before the adapter, the rows or the back handler use mSubjectTryout. Each row shows the paper
 * name, a cached score and the formatted start time. Tapping a row sends a signed POST request,
 * and on success the returned score is cached under the paper id and a report screen opens. The
 * model is kept as JSON across state saves, and on back it is returned as JSON to the caller.
 */
package app.akm.literacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.ModelLayoutSubjectTryout;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryout;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TryoutReportFragment extends TrackerFragment implements View.OnClickListener, EventOnBackPressed {

    /**
     * The user is read once, in the constructor, and its content.user_id is sent with every
     * analysis request made from the rows.
     */
    public MAPIRespAuthLogin mAuthLogin;
    public RecyclerView mRecyclerView;

    public TextView mTxtSubject, mTxtExam;

    public ModelLayoutSubjectTryout mSubjectTryout;
    public HistoryAdapter mAdapter;

    public TryoutReportFragment() {
        this.mAuthLogin = SavingsBank.getUser();
    }

    public static TryoutReportFragment newInstance() {
        return new TryoutReportFragment();
    }

    @Override
    public void onClick(View view) {

    }

    public void updateExamTitle() {
        // Only the stored code 6 sets the title, and any other value leaves mTxtExam with its
        // layout text.
        int report = SavingsBank.getLastReportCode();
        if (report == 6) {
            mTxtExam.setText("Tryout");
        }
    }

    @Override
    public void inflated(View view) {
        // The extra "object" holds an int id that defaults to 0 when absent, and it replaces any
        // model restored in onCreate.
        mSubjectTryout = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutSubjectTryout.class);

        mRecyclerView = view.findViewById(R.id.list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mTxtSubject = view.findViewById(R.id.txt_subject_report_tryout);
        // The empty-string concatenation turns a null name into the text "null" rather than
        // throwing.
        mTxtSubject.setText("" + mSubjectTryout.subjectsPerformanceInfo.subject_name);

        // The adapter keeps this list reference, and previous_test must be non-null because
        // getItemCount calls size on it.
        mAdapter = new HistoryAdapter(mSubjectTryout.mapiRespSoalTryout.previous_test);
        mRecyclerView.setAdapter(mAdapter);

        // This view must be found before updateExamTitle runs, which is why that call is made
        // last.
        mTxtExam = view.findViewById(R.id.txt_ujian);

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);

        updateExamTitle();
    }

    public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        public ArrayList<MAPIRespSoalTryout.PreviousTest> items;

        public HistoryAdapter(ArrayList<MAPIRespSoalTryout.PreviousTest> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder viewHolder, int i) {
            MAPIRespSoalTryout.PreviousTest item = items.get(i);
            viewHolder.bind(item);
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = inflater.inflate(R.layout.item_tryout_history, viewGroup, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mPackageName, mScore, mPeriod, mDiscussion;
        public LinearLayout mStart;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            // Callback for opening a tryout; it is created but never used
            new ApiRequests.ApiCallback<MAPIRespSoalTryout>() {
                @Override
                public void onSuccess(MAPIRespSoalTryout object) {
                    setLoading(false);

                    AppUtils.startBlank(getBaseActivity(), 71, object);
                }

                @Override
                public boolean shouldIgnoreStatus() {
                    setLoading(false);
                    return true;
                }

                @Override
                public void onFailure2(String messageTitle, String messageBody) {
                    setLoading(false);
                }
            };
            mPackageName = itemView.findViewById(R.id.txt_paket_soal_tryout);
            mScore = itemView.findViewById(R.id.txt_hasil_nilai_tryout);
            mPeriod = itemView.findViewById(R.id.txt_periode_tryout);
            mStart = itemView.findViewById(R.id.linear_start_tryout);
            mDiscussion = itemView.findViewById(R.id.txt_bahas_tryout);
            // The label is set in code, so every row shows the same text.
            mDiscussion.setText("Pembahasan");

            // The holder handles its own clicks and reads the row's item back from the tag that
            // bind stores.
            mStart.setOnClickListener(this);
        }

        public void bind(MAPIRespSoalTryout.PreviousTest object) {
            // The tag is reset on every bind because holders are recycled, so a click always acts
            // on the item currently shown.
            mStart.setTag(object);

            // A null lookup means no score has been cached for this paper yet, and "0" is shown.
            String score = CacheHelper.getScoreTryoutPaperId(object.paper_id);

            if (score == null) {
                mScore.setText("0");
            } else {
                mScore.setText("" + score);
            }

            mPackageName.setText("" + object.paper_name);

            // When either time or marks is missing, the period is cleared and the score is forced
            // to "0", even over a cached score, which also wipes text left by a recycled row.
            if (object.getUserPaperStartTime() == null
                    || object.getUserPaperEndTime() == null
                    || object.marks == null) {
                mPeriod.setText("");
                mScore.setText("0");
            } else {
                String start = object.getUserPaperStartTime();
                String end = object.getUserPaperEndTime();

                try {
                    // The input pattern is a 24-hour timestamp with seconds, and the output keeps
                    // day, short month name, year, hours and minutes, with the month name taken
                    // from the default locale.
                    SimpleDateFormat sdfi = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = sdfi.parse(start);
                    Date e = sdfi.parse(end);

                    SimpleDateFormat sdfo = new SimpleDateFormat("dd MMM yyyy HH:mm");
                    String startStr = sdfo.format(d);
                    String endStr = sdfo.format(e);

                    // Only the start time is shown.
                    mPeriod.setText("" + startStr);
                } catch (ParseException ex) {
                    ex.printStackTrace();

                }
            }
        }

        @Override
        public void onClick(View view) {
            MAPIRespSoalTryout.PreviousTest object = (MAPIRespSoalTryout.PreviousTest) view.getTag();
            // Every value is sent as a string, built by concatenating onto an empty string.
            Map<String, String> params = new HashMap<>();
            params.put("assign_auto_id", "" + object.assign_auto_id);
            params.put("user_id", "" + mAuthLogin.content.user_id);
            params.put("student_type", "1");
            params.put("action", "difficulty_wise_question_analysis");
            params.put("subject_id", "" + mSubjectTryout.subjectsPerformanceInfo.subject_id);
            params.put("paper_type", "10");
            params.put("paper_id", "" + object.paper_id);
            // The hash input is these seven values in exactly this order, with subject_id after
            // paper_id, followed by the key and secret, so reordering the arguments changes the
            // checksum.
            String checksum = AppUtils.Md5Util.md5HashUpper(params.get("assign_auto_id"),
                    params.get("user_id"),
                    params.get("student_type"),
                    params.get("action"),
                    params.get("paper_type"),
                    params.get("paper_id"),
                    params.get("subject_id"),
                    "YOUR_CHECKSUM_KEY",
                    "YOUR_CHECKSUM_SECRET");
            // The checksum is added only after hashing, so it is not part of its own input.
            params.put("checksum", checksum);

            // The anonymous TypeToken subclass captures the full response type for Gson parsing.
            Type type = new TypeToken<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {
            }.getType();
            // The parsed response goes to this holder's mCallback.
            Request<?> request = ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.learning.example/school_lms/public", "/api/v1.0/indoadvance", params, type, mCallback);
            enqueueRequest(HistoryViewHolder.class, request);
        }

        /**
         * Each holder owns its own callback instance, which reads the fragment's current
         * mSubjectTryout when a response arrives.
         */
        public ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport> mCallback = new ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {
            @Override
            public void onSuccess(MAPIRespSoalDifficultyWiseQuestionAnalysisReport object) {
                // The score is stored per paper_id under the key that bind reads, where a taken
                // tryout's score is stored too.
                CacheHelper.cacheScoreTryoutPaperId(object.paper_id, object.score);

                // The report model combines the fragment's selected subject, chapter data and
                // performance info with the analysis response.
                ModelLayoutSolriroHarianTest reportModel = new ModelLayoutSolriroHarianTest(mSubjectTryout.selectedSubject, mSubjectTryout.mapiRespSoalTryoutChapter, object, mSubjectTryout.subjectsPerformanceInfo);

                AppUtils.startBlank(getBaseActivity(), 154, reportModel);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }

            @Override
            public void onFailure2(String messageTitle, String messageBody) {
                setLoading(false);
            }
        };
    }

    /**
     * On back, the activity is finished with RESULT_OK and the model as JSON under "object", the
     * same key the incoming intent used for an int id, and true is returned.
     */
    @Override
    public boolean isPreventOnBackPressedFromActivity() {
        Intent i = new Intent();
        Gson gson = new Gson();
        String modelJson = gson.toJson(mSubjectTryout);
        i.putExtra("object", modelJson);
        getBaseActivity().setResult(Activity.RESULT_OK, i);
        getBaseActivity().finish();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu must be enabled so the toolbar's home item reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        // A restored model replaces the field only when it is non-null, and inflated later reloads
        // it from the intent anyway.
        ModelLayoutSubjectTryout savedTryout = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutSubjectTryout.class);
        if (savedTryout != null) {
            mSubjectTryout = savedTryout;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow is handled like the back button and is consumed by returning true
            // below.
            getActivity().onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The model is stored as JSON under "key", the same key that onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", mSubjectTryout);

        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_report_tryout;
    }
}
