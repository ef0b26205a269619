/*
 * Lists the practice papers of one chapter and opens the chosen paper. It takes its model from a
 * store, keyed by an int extra in the host activity's intent, and shows the subject and chapter
 * names above a RecyclerView of papers. Tapping a row sends a checksum-signed request for that
 * paper's detail. The response gets each question's right-answer details attached, is stored on
 * the shared model, and the model is passed on to the next screen. The same model is written to
 * and read from the saved-instance bundle under one key.
 */
package app.chapter;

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

import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPracticeService;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.util.ArrayList;
import java.util.HashMap;

public class UnitTestPracticeFragment extends TrackerFragment {

    public static UnitTestPracticeFragment newInstance() {
        return new UnitTestPracticeFragment();
    }

    /**
     * Shared state: read by inflated, fetchPaperDetail and the callback, and saved in
     * onSaveInstanceState; inflated reassigns it from the store every time it runs.
     */
    public ModelLayoutSolriroHarianTest unitTestModel;
    public TextView chapterText;
    public TextView subjectText;
    public RecyclerView topicList;


    public PaperAdapter adapter;

    /**
     * Called only from a row click; it builds the flat string query, signs it and enqueues the
     * request, and the result arrives in paperCallback.
     */
    public void fetchPaperDetail(MAPIRespSoalPracticeService.PaperList selectedPaper){

        HashMap<String, String> serviceQuery = new HashMap<>();

        MAPIRespAuthLogin user = SavingsBank.getUser();
        // Concatenating with an empty string turns each value into text, because the query map
        // holds only strings.
        serviceQuery.put("user_id", "" + user.content.user_id);
        serviceQuery.put("student_type", "1");
        serviceQuery.put("board_id", "" + user.content.customBoardId);
        serviceQuery.put("class_id", "" + user.content.classId);

        serviceQuery.put("action", "paper_detail");

        serviceQuery.put("paper_type", "9");

        serviceQuery.put("paper_id", selectedPaper.paper_id + "");

        // The selected subject wins; otherwise subjectsPerformanceInfo must be non-null or this
        // line throws.
        if (unitTestModel.selectedSubject != null) {
            serviceQuery.put("subject_id", "" + unitTestModel.selectedSubject.subject_id);
        } else {
            serviceQuery.put("subject_id", "" + unitTestModel.subjectsPerformanceInfo.subject_id);
        }

        // checksum over the query values followed by the two checksum keys
        String checksum = AppUtils.Md5Util.md5HashUpper(
                serviceQuery.get("user_id"),
                serviceQuery.get("student_type"),
                serviceQuery.get("board_id"),
                serviceQuery.get("class_id"),
                serviceQuery.get("action"),
                serviceQuery.get("paper_type"),
                serviceQuery.get("paper_id"),
                serviceQuery.get("subject_id"),
                "CHECKSUM_KEY_PLACEHOLDER",
                "CHECKSUM_AUTHORIZATION_PLACEHOLDER"
        );
        // The hash takes the values in one fixed order, so any key added to or removed from the
        // query needs the same change in the argument list above.
        serviceQuery.put("checksum", checksum);


        // The class is passed as a tag with the request; the JSON response is parsed through the
        // Gson TypeToken into the paper type and handed to paperCallback.
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(
                getBaseActivity(),
                "https://assessment.example/school_lms/public",
                "/api/v1.0/indoadvance",
                serviceQuery,
                new TypeToken<MAPIRespSoalSolriroHarianTest>(){}.getType(),
                paperCallback
        ));
    }

    public ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest> paperCallback = new ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespSoalSolriroHarianTest data) {
            HashMap<String, String> properties = new HashMap<>();
            // The tracking event carries the paper id of the response, not the id that was sent.
            properties.put("kc_id", data.paper_id);
            trackAdjustEvent("sj8omq", properties);

            // attach each question's right answer details from the lookup map
            for (MAPIRespSoalSolriroHarianTest.PaperJson.Data questionList : data.paperJson.data) {
                // Each question looks up its answer details by questionId in the response's
                // rightAnsDetails, so the next screen gets questions that already hold their
                // answers.
                questionList.rightAnsDetails = data.paperJson.rightAnsDetails.get(questionList.questionData.questionId);
            }

            // The response is stored on the model before navigation, because the model is the only
            // thing handed to the next screen; the loading state is not cleared on this path.
            unitTestModel.mapiRespSoalSolriroHarianTest = data;
            AppUtils.startBlank(
                    getBaseActivity(),
                    80,
                    unitTestModel
            );
        }

        @Override
        public void onFailure2(String reason, String errorString) {
            // On failure only the loading state is reset, so the list stays as it was and the user
            // can tap again.
            setLoading(false);
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_uh_practice;
    }

    @Override
    public void inflated(View view) {
        // If the intent lacks the extra, id 0 is used for the store lookup.
        int pos = getBaseActivity().getIntent().getIntExtra("object", 0);
        unitTestModel = SavingsBank.loadParcelById(pos, ModelLayoutSolriroHarianTest.class);

        subjectText = view.findViewById(R.id.txt_subject);
        chapterText = view.findViewById(R.id.txt_chapter);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        if(unitTestModel.selectedSubject != null) {
            subjectText.setText(unitTestModel.selectedSubject.subject_name);
        } else {
            subjectText.setText(unitTestModel.subjectsPerformanceInfo.subject_name);
        }
        chapterText.setText(unitTestModel.chapter.chapter_name);

        topicList = view.findViewById(R.id.recycler_topic);
        // The adapter keeps a reference to the model's paper list, so it shows whatever that list
        // holds.
        adapter = new PaperAdapter(unitTestModel.mapiRespSoalPracticeService.paper_list);


        LinearLayoutManager lnrLayoutManager = new LinearLayoutManager(getBaseActivity());
        topicList.setLayoutManager(lnrLayoutManager);
        topicList.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This reads back what onSaveInstanceState wrote under the same key; a null bundle or a
        // missing entry leaves the field untouched.
        ModelLayoutSolriroHarianTest savedModel = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "SAVED", ModelLayoutSolriroHarianTest.class);
        if(savedModel != null) unitTestModel = savedModel;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The model is written before the superclass call so it is in the bundle with the rest of
        // the fragment state.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "SAVED", unitTestModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // android.R.id.home is the toolbar's back arrow set up in inflated; it is handled
                // as a back press.
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public class PaperAdapter extends RecyclerView.Adapter<PaperViewHolder> {

        public ArrayList<MAPIRespSoalPracticeService.PaperList> paperList;

        public PaperAdapter(ArrayList<MAPIRespSoalPracticeService.PaperList> paperList) {
            this.paperList = paperList;

        }

        @Override
        public int getItemCount() {
            // Requires a non-null list; an empty list just shows no rows.
            return paperList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull PaperViewHolder holder, int position) {
            // The position goes to bind so each row can show its 1-based topic number.
            holder.bind(paperList.get(position), position);
        }

        @NonNull
        @Override
        public PaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_soal_solriro_practices, parent, false);

            return new PaperViewHolder(view);
        }
    }

    public class PaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView topicText;
        public TextView titleText;
        public final LinearLayout practiceLayout;

        public PaperViewHolder(@NonNull View itemView) {
            super(itemView);
            practiceLayout =  itemView.findViewById(R.id.linear_practice);
            topicText =  itemView.findViewById(R.id.txt_topic_practice);
            titleText =  itemView.findViewById(R.id.txt_soal_practice);

            TextView submitText = itemView.findViewById(R.id.txt_submit);

            practiceLayout.setOnClickListener(this);
        }

        public void bind(MAPIRespSoalPracticeService.PaperList paper, int position) {

            // Position 0 shows "Topic 1,", position 4 shows "Topic 5,".
            topicText.setText("Topic " + (position + 1) + ",");
            // Appending an empty string turns a null title into the text null instead of throwing.
            titleText.setText(paper.paper_title + "");

            // The tag carries this row's paper to onClick; on a recycled view it is replaced
            // whenever the view is bound again.
            practiceLayout.setTag(paper);
        }

        @Override
        public void onClick(View view) {
            // The tag set in bind is read here, so the click always uses the paper currently shown
            // in the row.
            MAPIRespSoalPracticeService.PaperList paperList = (MAPIRespSoalPracticeService.PaperList) view.getTag();

            fetchPaperDetail(paperList);

        }
    }
}
