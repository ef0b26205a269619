/*
 * Shows a report's questions as a scrolling list. Each row renders the question, the chosen
 * option, the correct answer and an explanation in web views. The fragment owns the report, a mode
 * that decides which answer blocks each row hides, and one shared list holding every row's web
 * views. The inner adapter and view holders read these fragment fields directly. Lifecycle
 * callbacks pass pause, resume, destroy and activity results on to that list, and the report and
 * mode round-trip through the saved-state bundle under keys built from the mode.
 */
package app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

public class CorrectAnswerDetailFragment extends TrackerFragment {

    public RecyclerView recyclerView;
    /**
     * Each view holder constructor adds its four web views here, so the list grows by four for
     * every holder created; it must exist before the adapter builds any holder.
     */
    public ArrayList<AdvancedWebView> webViews;
    public CorrectAnswerDetailQuestionAdapter adapter;
    /**
     * Stays -1 until newInstance sets it or onCreate restores it; the holder constructor reads it,
     * where 0 hides the correct-answer block, 1 hides both answer blocks and any other value shows
     * both.
     */
    public int mode = -1;

    public CorrectAnswerDetailFragment() {
    }

    /**
     * These five static getters each return the fragment's base activity; bind passes one of them
     * as the context for each AdvancedWebView page load.
     */
    public static ActivityBase getAnswerActivity(CorrectAnswerDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase getOptionActivity(CorrectAnswerDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase getQuestionActivity(CorrectAnswerDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase getExplanationFallbackActivity(CorrectAnswerDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase getExplanationActivity(CorrectAnswerDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    /**
     * Report and mode go into plain fields rather than fragment arguments, so after recreation
     * they come back only through onSaveInstanceState and onCreate.
     */
    public static CorrectAnswerDetailFragment newInstance(ModelLayoutReportAfterTest report, int mode) {
        CorrectAnswerDetailFragment fragment = new CorrectAnswerDetailFragment();
        fragment.report = report;
        fragment.mode = mode;
        return fragment;
    }

    public ModelLayoutReportAfterTest report;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_report_aftertest_keys_detail;
    }

    @Override
    public void inflated(View v) {
        // Created before the adapter is attached, because view holder constructors append to this
        // list as soon as the RecyclerView starts building rows.
        webViews = new ArrayList<>();
        recyclerView = v.findViewById(R.id.list);

        // The report and its question list must be non-null here, because the adapter constructor
        // reads the list's size right away.
        adapter = new CorrectAnswerDetailQuestionAdapter(report.questions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reaches every web view any holder has created, including rows that have scrolled off
        // screen; null entries from failed findViewById lookups are skipped.
        for (AdvancedWebView view : webViews) {
            if (view != null) {
                view.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode is read back first because the report's bundle key depends on it; -1 is the default
        // for a missing entry and leaves the mode from newInstance in place.
        if (savedInstanceState != null) {
            int page = savedInstanceState.getInt("keypage", -1);
            if (page != -1) {
                mode = page;
            }
        }

        // Example: a fragment saved with mode 1 stored its report under "key1", and this call
        // reads that same key.
        if (report == null) {
            report = AppUtils.BundleJsonUtil.getMarkedJsonFromBundle(savedInstanceState, "key" + mode, ModelLayoutReportAfterTest.class);
        }
    }

    @Override
    public void onDestroy() {
        // webViews is only assigned in inflated, so it can still be null if the view was never
        // inflated.
        if (webViews != null) {
            for (AdvancedWebView view : webViews) {
                if (view != null) {
                    view.onDestroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        for (AdvancedWebView view : webViews) {
            if (view != null) {
                view.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (AdvancedWebView view : webViews) {
            if (view != null) {
                view.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The mode is saved and then used to build the report key, in the same pairing onCreate
        // relies on when it restores them.
        outState.putInt("keypage", mode);
        AppUtils.BundleJsonUtil.putJsonMarked(outState, "key" + mode, report);
        super.onSaveInstanceState(outState);
    }

    public class CorrectAnswerDetailQuestionAdapter extends RecyclerView.Adapter<CorrectAnswerDetailViewHolder> {

        public ArrayList<ModelLayoutReportAfterTest.Question> questions;
        public int itemCount;

        public CorrectAnswerDetailQuestionAdapter(ArrayList<ModelLayoutReportAfterTest.Question> questions) {
            this.questions = questions;
            // itemCount is fixed when the adapter is built, so later changes to the list do not
            // change the row count; a list of 10 questions gives 10 rows.
            this.itemCount = questions.size();
        }

        @Override
        public void onBindViewHolder(@NonNull CorrectAnswerDetailViewHolder holder, int position) {
            holder.bind(questions.get(position));
        }

        @NonNull
        @Override
        public CorrectAnswerDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.item_report_aftertest_keys_detail, viewGroup, false);
            return new CorrectAnswerDetailViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

    }

    /**
     * As an inner class, the constructor sees the fragment's current mode and registers its web
     * views in the fragment's shared list.
     */
    public class CorrectAnswerDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;
        public TextView optionAlphabetText;
        public TextView answerAlphabetText;
        public AdvancedWebView optionWebView;
        public AdvancedWebView questionWebView;
        public AdvancedWebView explanationWebView;
        public AdvancedWebView answerWebView;

        public View answerYouView;
        public View answerCorrectView;

        public CorrectAnswerDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            this.optionAlphabetText = itemView.findViewById(R.id.txt_answer_alphabet);
            this.answerAlphabetText = itemView.findViewById(R.id.txt_answer_alphabet_correct);
            this.optionWebView = itemView.findViewById(R.id.webview_answer);
            this.questionWebView = itemView.findViewById(R.id.webview_question);
            this.explanationWebView = itemView.findViewById(R.id.webview_explanation);
            this.numberText = itemView.findViewById(R.id.txt_number);

            this.answerYouView = itemView.findViewById(R.id.answer_you);
            this.answerCorrectView = itemView.findViewById(R.id.answer_correct);
            this.answerWebView = itemView.findViewById(R.id.webview_answer_correct);

            // The explanation heading gets fixed text once per holder, since it is the same for
            // every row and bind never changes it.
            TextView explanationLabel = itemView.findViewById(R.id.txtWebview_explanation);
            explanationLabel.setText("Jawaban Benar");

            // Hide the answer sections that do not apply to this page
            switch (mode) {
                case 0:
                    answerCorrectView.setVisibility(View.GONE);
                    break;
                case 1:
                    answerCorrectView.setVisibility(View.GONE);
                    answerYouView.setVisibility(View.GONE);
                    break;
            }

            // Registration happens once per holder rather than once per bind, so rebinding a
            // recycled row adds no duplicate entries.
            webViews.add(optionWebView);
            webViews.add(questionWebView);
            webViews.add(explanationWebView);
            webViews.add(answerWebView);
        }

        /**
         * Fills a new or recycled row: the text labels first, then each web view loads its HTML
         * with the base URL returned by ApiRequests.resolveUrl.
         */
        public void bind(ModelLayoutReportAfterTest.Question question) {
            numberText.setText("Soal " + question.questionNbr);
            optionAlphabetText.setText(question.optionAlphabet);

            answerAlphabetText.setText(question.answerAlphabet);

            AppUtils.loadWebPage(getAnswerActivity(CorrectAnswerDetailFragment.this), answerWebView,
                    api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"), question.answer);
            AppUtils.loadWebPage(getOptionActivity(CorrectAnswerDetailFragment.this), optionWebView,
                    api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"), question.option);
            AppUtils.loadWebPage(getQuestionActivity(CorrectAnswerDetailFragment.this), questionWebView,
                    api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"), question.question);
            // True for a null or empty explanation; both branches load the same field with the
            // same base URL and differ only in which getter supplies the activity.
            if (question.explanation == null || question.explanation.contentEquals("") || question.explanation.isEmpty()){
                AppUtils.loadWebPage(getExplanationFallbackActivity(CorrectAnswerDetailFragment.this), explanationWebView,
                        api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public") , question.explanation);
            }else {
                AppUtils.loadWebPage(getExplanationActivity(CorrectAnswerDetailFragment.this), explanationWebView,
                        api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"), question.explanation);
            }

            // Each web view is resumed after loading, which matches the fragment's onResume, so a
            // recycled row whose views were last paused becomes active again.
            answerWebView.onResume();
            optionWebView.onResume();
            questionWebView.onResume();
            explanationWebView.onResume();

        }

    }
}
