/*
 * Lists a report's questions as rows with web views for the question, option, correct answer and
 * explanation. Each HTML body is loaded with the CDN server name from SavingsBank as its base URL.
 * The fragment holds the report, a mode that hides sections in every row, and one shared list of
 * all rows' web views, which the inner adapter and view holders read directly. Lifecycle callbacks
 * forward pause, resume, destroy and activity results to that list, and the report and mode are
 * saved and restored under the fixed keys "key" and "mode".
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
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

public class ExplanationDetailFragment extends TrackerFragment {

    public RecyclerView recyclerView;
    public ModelLayoutReportAfterTest report;
    /**
     * Mode 0 hides the explanation heading, mode 1 hides it and the chosen-answer block, and other
     * values hide nothing; KeysEssayFragment passes its pager position, 0 or 1, here.
     */
    public int mode;
    /**
     * Each view holder constructor adds four entries, so the list must be created before any rows
     * are built.
     */
    public ArrayList<AdvancedWebView> webViews;
    public ExplanationDetailQuestionAdapter adapter;

    public ExplanationDetailFragment() {
    }

    /**
     * Fields are set directly rather than through arguments, so the saved-state bundle is the only
     * way they return after recreation.
     */
    public static ExplanationDetailFragment newInstance(ModelLayoutReportAfterTest report, int mode) {
        ExplanationDetailFragment fragment = new ExplanationDetailFragment();
        fragment.report = report;
        fragment.mode = mode;
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_report_aftertest_keys_detail;
    }

    @Override
    public void inflated(View v) {
        // Assigned before the adapter because holder constructors append to it.
        webViews = new ArrayList<>();
        recyclerView = v.findViewById(R.id.list);

        adapter = new ExplanationDetailQuestionAdapter(report.questions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards the result to every registered web view, skipping null entries.
        for (AdvancedWebView view : webViews) {
            if (view != null) {
                view.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The report is restored from "key" and mode from "mode", so a fragment rebuilt from
        // saved state shows the same section layout as before.
        if (report == null) {
            report = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutReportAfterTest.class);
        }
        if (savedInstanceState != null) {
            // getInt falls back to the current mode, so a bundle without a "mode" entry keeps the
            // value newInstance set.
            mode = savedInstanceState.getInt("mode", mode);
        }
    }

    @Override
    public void onDestroy() {
        // webViews is only assigned in inflated, so it can be null if the view was never built.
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
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", report);
        outState.putInt("mode", mode);
        super.onSaveInstanceState(outState);
    }

    public class ExplanationDetailQuestionAdapter extends RecyclerView.Adapter<ExplanationDetailViewHolder> {

        public ArrayList<ModelLayoutReportAfterTest.Question> questions;
        public int itemCount;

        public ExplanationDetailQuestionAdapter(ArrayList<ModelLayoutReportAfterTest.Question> questions) {
            this.questions = questions;
            // The row count is captured once; changing the list afterwards does not change what
            // getItemCount reports.
            this.itemCount = questions.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ExplanationDetailViewHolder holder, int position) {
            holder.bind(questions.get(position));
        }

        @NonNull
        @Override
        public ExplanationDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.item_report_aftertest_keys_detail, viewGroup, false);
            return new ExplanationDetailViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

    }

    public class ExplanationDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;
        public TextView optionAlphabetText;
        public TextView answerAlphabetText;
        public AdvancedWebView optionWebView;
        public AdvancedWebView questionWebView;
        public AdvancedWebView explanationWebView;
        public AdvancedWebView answerWebView;
        public View answerYouView;
        public TextView explanationText;

        public ExplanationDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            this.optionAlphabetText = itemView.findViewById(R.id.txt_answer_alphabet);
            this.answerAlphabetText = itemView.findViewById(R.id.txt_answer_alphabet_correct);
            this.optionWebView = itemView.findViewById(R.id.webview_answer);
            this.questionWebView = itemView.findViewById(R.id.webview_question);
            this.explanationWebView = itemView.findViewById(R.id.webview_explanation);
            this.numberText = itemView.findViewById(R.id.txt_number);

            this.answerYouView = itemView.findViewById(R.id.answer_you);
            itemView.findViewById(R.id.answer_correct);
            this.answerWebView = itemView.findViewById(R.id.webview_answer_correct);

            this.explanationText = itemView.findViewById(R.id.txtWebview_explanation);

            // Hide the sections that do not apply to this page
            switch (mode) {
                case 1:
                    explanationText.setVisibility(View.GONE);
                    answerYouView.setVisibility(View.GONE);
                    break;
                case 0:
                    explanationText.setVisibility(View.GONE);
                    break;
            }

            // Runs once per holder, so recycling a row does not register its views again.
            webViews.add(optionWebView);
            webViews.add(questionWebView);
            webViews.add(explanationWebView);
            webViews.add(answerWebView);
        }

        /**
         * Sets the labels, then loads question, option and answer HTML with the CDN server name as
         * base URL; getServerUrlCdn is called again for each load.
         */
        public void bind(ModelLayoutReportAfterTest.Question question) {
            AppUtils.logDebug("penjelasannya: " + question.explanation);
            numberText.setText("Soal " + question.questionNbr);
            optionAlphabetText.setText(question.optionAlphabet);
            answerAlphabetText.setText(question.answerAlphabet);

            answerWebView.loadHtml(question.answer, SavingsBank.getServerUrlCdn().serverName);
            optionWebView.loadHtml(question.option, SavingsBank.getServerUrlCdn().serverName);
            questionWebView.loadHtml(question.question, SavingsBank.getServerUrlCdn().serverName);
            // A null or empty explanation goes through the one-argument loadHtml with no base URL;
            // otherwise the CDN server name is passed so relative references in the explanation
            // resolve against it.
            if (question.explanation == null || question.explanation.contentEquals("") || question.explanation.isEmpty()) {
                explanationWebView.loadHtml(question.explanation);
            } else {
                explanationWebView.loadHtml(question.explanation, SavingsBank.getServerUrlCdn().serverName);
            }

            // Resuming after the load keeps a recycled row active even if onPause last paused its
            // views.
            answerWebView.onResume();
            optionWebView.onResume();
            questionWebView.onResume();
            explanationWebView.onResume();
        }

    }
}
