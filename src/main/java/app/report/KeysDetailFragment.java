/*
 * Renders a report's questions as rows, each with web views for the question, chosen option,
 * correct answer and explanation. Every body loads against the CDN server name from SavingsBank.
 * The fragment keeps the report, a mode and one shared list of every row's web views; inner view
 * holders read those fields, and lifecycle callbacks fan out to the list. Mode 0 hides the
 * correct-answer block and mode 2 hides the chosen-answer block, while the report and mode persist
 * under "key" and "mode".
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

public class KeysDetailFragment extends TrackerFragment {

    public RecyclerView recyclerView;
    public ModelLayoutReportAfterTest report;
    /**
     * Any value other than 0 or 2, such as 1, leaves both answer blocks visible.
     */
    public int mode;
    /**
     * Each holder constructor adds four entries; the list must exist before the adapter builds
     * rows.
     */
    public ArrayList<AdvancedWebView> webViews;
    public KeysDetailQuestionAdapter adapter;

    public KeysDetailFragment() {
    }

    /**
     * Fields are assigned directly, so they survive recreation only through the saved-state
     * bundle.
     */
    public static KeysDetailFragment newInstance(ModelLayoutReportAfterTest report, int mode) {
        KeysDetailFragment fragment = new KeysDetailFragment();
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
        // Created ahead of the adapter because holder constructors append to it.
        webViews = new ArrayList<>();
        recyclerView = v.findViewById(R.id.list);

        // The report and its question list must be non-null here, since the adapter reads the
        // list's size in its constructor.
        adapter = new KeysDetailQuestionAdapter(report.questions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes the result to every registered web view, including those of rows scrolled off
        // screen.
        for (AdvancedWebView view : webViews) {
            if (view != null) {
                view.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance assigns fields directly instead of using arguments, so a recreated fragment
        // gets its report back only from the "key" entry and its mode from the "mode" entry.
        if (report == null) {
            report = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutReportAfterTest.class);
        }
        if (savedInstanceState != null) {
            // A bundle without "mode" keeps the current value, because it is passed as the getInt
            // default.
            mode = savedInstanceState.getInt("mode", mode);
        }
    }

    @Override
    public void onDestroy() {
        // webViews is only assigned in inflated, so it may still be null here.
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

    public class KeysDetailQuestionAdapter extends RecyclerView.Adapter<KeysDetailViewHolder> {

        public ArrayList<ModelLayoutReportAfterTest.Question> questions;
        public int itemCount;

        public KeysDetailQuestionAdapter(ArrayList<ModelLayoutReportAfterTest.Question> questions) {
            this.questions = questions;
            // Fixes the row count at construction; for example, 8 questions give 8 rows even if
            // the list changes later.
            this.itemCount = questions.size();
        }

        @Override
        public void onBindViewHolder(@NonNull KeysDetailViewHolder holder, int position) {
            holder.bind(questions.get(position));
        }

        @NonNull
        @Override
        public KeysDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.item_report_aftertest_keys_detail, viewGroup, false);
            return new KeysDetailViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

    }

    /**
     * As an inner class, the constructor reads the fragment's mode and registers its four web
     * views in the fragment's list.
     */
    public class KeysDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;
        public TextView optionAlphabetText;
        public TextView answerAlphabetText;
        public AdvancedWebView optionWebView;
        public AdvancedWebView questionWebView;
        public AdvancedWebView explanationWebView;
        public AdvancedWebView answerWebView;
        public View answerYouView;
        public View answerCorrectView;

        public KeysDetailViewHolder(@NonNull View itemView) {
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

            // Hide the answer section that does not apply to this page
            switch (mode) {
                case 0:
                    answerCorrectView.setVisibility(View.GONE);
                    break;
                case 2:
                    answerYouView.setVisibility(View.GONE);
                    break;
            }

            // Registration happens once per holder, not per bind, so recycling does not duplicate
            // entries.
            webViews.add(optionWebView);
            webViews.add(questionWebView);
            webViews.add(explanationWebView);
            webViews.add(answerWebView);
        }

        /**
         * Sets the number and letter labels, then loads all four HTML bodies with the CDN server
         * name as base URL.
         */
        public void bind(ModelLayoutReportAfterTest.Question question) {
            numberText.setText("Soal " + question.questionNbr);
            optionAlphabetText.setText(question.optionAlphabet);
            answerAlphabetText.setText(question.answerAlphabet);

            answerWebView.loadHtml(question.answer, SavingsBank.getServerUrlCdn().serverName);
            optionWebView.loadHtml(question.option, SavingsBank.getServerUrlCdn().serverName);
            questionWebView.loadHtml(question.question, SavingsBank.getServerUrlCdn().serverName);
            // The explanation is loaded with the base URL whatever its content, with no empty
            // check.
            explanationWebView.loadHtml(question.explanation, SavingsBank.getServerUrlCdn().serverName);

            // Resuming after the load makes a recycled row's views active even if onPause last
            // paused them.
            answerWebView.onResume();
            optionWebView.onResume();
            questionWebView.onResume();
            explanationWebView.onResume();
        }

    }
}
