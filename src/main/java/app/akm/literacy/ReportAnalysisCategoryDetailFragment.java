/*
 * Shows one list of analysed questions in a RecyclerView. Each row renders the instruction, the
 * question, the student's chosen option, the correct option, the explanation and the time taken in
 * web views. newInstance hands in the list, server type and page index, and inflated builds the
 * adapter around it. Each new view holder adds its six web views to the shared webViews list, so
 * the lifecycle callbacks and onActivityResult reach all of them. On state save the list is
 * written as JSON to TempStorage under a key ending in the page index, and onCreate reads it back
 * and then removes that entry.
 */
package app.akm.literacy;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail;
import storage.TempStorage;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

public class ReportAnalysisCategoryDetailFragment extends TrackerFragment {
    /**
     * Questions on this page. newInstance sets the list, onCreate replaces it from TempStorage
     * JSON after recreation, and inflated replaces it with the report's allQuestion entries when
     * mode is not MODE_DIFFICULTY.
     */
    public ArrayList<DifficultyLevelQuestionDetail.QuestionDetail> questions;
    public RecyclerView recyclerView;
    /**
     * Web views created by the holders, six per holder. The list grows only when a new holder is
     * made, not on each bind. It is recreated empty on each inflated call, and the lifecycle
     * methods iterate it.
     */
    public ArrayList<AdvancedWebView> webViews;
    public QuestionListAdapter questionAdapter;
    public int displayWidth;
    public ModelLayoutSolriroHarianTest report;
    /**
     * Picks the question source in inflated. newInstance always sets MODE_DIFFICULTY, and
     * onSaveInstanceState and onCreate carry the value across recreation.
     */
    public int mode = 0;
    /**
     * pageIndex suffixes the TempStorage key for the saved list, so the parent's three pages keep
     * separate entries. serverType chooses the base URL.
     */
    public int pageIndex, serverType;

    public static ReportAnalysisCategoryDetailFragment newInstance(ArrayList<DifficultyLevelQuestionDetail.QuestionDetail> questions,int serverType, int pageIndex) {
        ReportAnalysisCategoryDetailFragment fragment = new ReportAnalysisCategoryDetailFragment();
        fragment.questions = questions;
        fragment.mode = ModelLayoutSolriroHarianTest.MODE_DIFFICULTY;
        fragment.serverType = serverType;
        fragment.pageIndex = pageIndex;
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_report_analysis_category_detail;
    }

    /**
     * Turns a fragment into a full page. It removes the body margin and places the content in a
     * display:table div, so the div takes the width of its content. Elements with class blankspace
     * are underlined and keep their whitespace.
     */
    public String wrapHtml(String htmlContent) {
        return "<html><head>" +
                "<style>" +
                ".blankspace{text-decoration: underline; white-space: pre;}" +
                "</style>" +
                "</head><body id='sibody' style='margin:0;'><div id='junjungankita' style='display:table;'>" + htmlContent + "</div></body></html>";
    }

    /**
     * Relative links in the loaded HTML resolve against this URL. serverType 1 uses the server
     * name from SavingsBank; every other value uses the fixed URL.
     */
    public String getBaseUrl() {
        String baseUrl = api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public");
        if (serverType == 1) {
            baseUrl = SavingsBank.getServerUrlCdn().serverName;
        }
        return baseUrl;
    }

    @Override
    public void inflated(View view) {
        // Screen width in pixels; loadHtml uses it to compute the initial zoom.
        displayWidth = AppUtils.getScreenSize(getBaseActivity()).x;
        webViews = new ArrayList<>();
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Fragments made by newInstance take this branch with the list they were given. Otherwise
        // the whole report is read from SavingsBank by the activity intent's "object" id, which is
        // 0 when absent.
        if (mode == ModelLayoutSolriroHarianTest.MODE_DIFFICULTY) {
            questionAdapter = new QuestionListAdapter(questions);
        } else {
            report = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object",0),ModelLayoutSolriroHarianTest.class);
            // The adapter gets a new list filled with the allQuestion entries, not that collection
            // itself.
            questions = new ArrayList<>();
            questions.addAll(report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.allQuestion);
            questionAdapter = new QuestionListAdapter(questions);
        }
        recyclerView.setAdapter(questionAdapter);
    }

    /**
     * Binds one QuestionDetail per row. The row count is the size of the list reference handed to
     * the constructor.
     */
    public class QuestionListAdapter extends RecyclerView.Adapter<QuestionViewHolder> {
        public ArrayList<DifficultyLevelQuestionDetail.QuestionDetail> questions;

        public QuestionListAdapter(ArrayList<DifficultyLevelQuestionDetail.QuestionDetail> questions) {
            this.questions = questions;
        }

        @Override
        @NonNull
        public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soal_report_analysis_category_detail, parent, false);
            return new QuestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
            holder.bind(questions.get(position));
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }
    }

    /**
     * The constructor runs once per holder, not per bind. It turns off vertical scroll bars on all
     * six web views and registers them in the fragment's webViews list.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView numberLabel;
        public TextView markLabel;
        public TextView answerAlphabetLabel;
        public TextView correctAnswerLabel;
        public AdvancedWebView questionWebView, answerWebView, correctAnswerWebView, instructionWebView, explanationWebView, timeTakenWebView;
        public View timeTakenContainer;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            timeTakenContainer = itemView.findViewById(R.id.container_timetaken);
            numberLabel = itemView.findViewById(R.id.txt_number);
            markLabel = itemView.findViewById(R.id.txt_mark);
            answerAlphabetLabel = itemView.findViewById(R.id.txt_answer_alphabet);
            correctAnswerLabel = itemView.findViewById(R.id.txt_answer_alphabet_correct);
            answerWebView = itemView.findViewById(R.id.webview_answer);
            correctAnswerWebView = itemView.findViewById(R.id.webview_answer_correct);
            questionWebView = itemView.findViewById(R.id.webview_question);
            explanationWebView = itemView.findViewById(R.id.webview_explanation);
            timeTakenWebView = itemView.findViewById(R.id.webview_time_taken);
            instructionWebView = itemView.findViewById(R.id.webview_instruction);
            TextView txtWebview_explanation = itemView.findViewById(R.id.txtWebview_explanation);
            answerWebView.setVerticalScrollBarEnabled(false);
            correctAnswerWebView.setVerticalScrollBarEnabled(false);
            explanationWebView.setVerticalScrollBarEnabled(false);
            timeTakenWebView.setVerticalScrollBarEnabled(false);
            questionWebView.setVerticalScrollBarEnabled(false);
            instructionWebView.setVerticalScrollBarEnabled(false);
            webViews.add(answerWebView);
            webViews.add(correctAnswerWebView);
            webViews.add(explanationWebView);
            webViews.add(timeTakenWebView);
            webViews.add(questionWebView);
            webViews.add(instructionWebView);
        }

        /**
         * Loads the wrapped HTML against getBaseUrl, then sets the initial scale in percent to
         * displayWidth*100/500 in integer arithmetic. A 1080-pixel screen gives 108000/500 = 216,
         * so 500 CSS pixels span the screen. Overview mode is switched on after the load call.
         */
        public void loadHtml(AdvancedWebView webView, String html) {
            webView.loadHtml(wrapHtml(html), getBaseUrl());
            webView.setInitialScale(Math.round(displayWidth * 100 / 500));
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        /**
         * Loads every field on each bind, using empty content when a value is absent, so a
         * recycled holder never keeps the previous question's HTML.
         */
        public void bind(DifficultyLevelQuestionDetail.QuestionDetail detail) {
            numberLabel.setText("Soal " + detail.question_number);
            markLabel.setText(detail.question_marks + " Mark");
            // A null instruction is replaced in the model object itself before the entities are
            // decoded.
            if (detail.questionInstruction5 == null)
                detail.questionInstruction5 = "";
            loadHtml(instructionWebView, AppUtils.decodeHtmlEntities(detail.questionInstruction5));
            loadHtml(questionWebView, AppUtils.decodeHtmlEntities(detail.question5));


            // The explanation is loaded as given, without the entity decoding applied to the
            // instruction and the question.
            if (detail.explanatation5 == null) {
                loadHtml(explanationWebView, "");
            } else {
                loadHtml(explanationWebView, detail.explanatation5);
            }
            // The time gets a unit suffix. The container is hidden both for null and for an empty
            // string; for example "" loads " detik" but stays hidden.
            if (detail.taken_time == null) {
                loadHtml(timeTakenWebView, "");
            }else{
                loadHtml(timeTakenWebView, detail.taken_time + " detik");
            }
            if(detail.taken_time == null||detail.taken_time.equalsIgnoreCase("")){
                timeTakenContainer.setVisibility(View.GONE);
            }
            else{
                timeTakenContainer.setVisibility(View.VISIBLE);
            }


            // Only the first attempted option is shown. Its order is parsed with parseIntSafe and
            // turned into a letter by gradeLetter.
            ArrayList<DifficultyLevelQuestionDetail.QuestionDetail.Optiondata.AttemptedOption> attempted_opts = detail.optiondata.attempted_option;
            if (attempted_opts != null && attempted_opts.size() > 0) {
                answerAlphabetLabel.setText(AppUtils.gradeLetter(AppUtils.parseIntSafe(detail.optiondata.attempted_option.get(0).order)) + "");
                if (detail.optiondata.attempted_option.get(0).optionText5 == null)
                    detail.optiondata.attempted_option.get(0).optionText5 = "";
                loadHtml(answerWebView, AppUtils.decodeHtmlEntities(detail.optiondata.attempted_option.get(0).optionText5));
            } else {
                // No attempt: the letter is cleared and a grey italic placeholder page is loaded
                // directly, without wrapHtml or the zoom settings.
                answerAlphabetLabel.setText("");
                answerWebView.loadHtml("<html>" +
                        "<head><style type=\"text/css\">body{color: " + "#989898" + "; }</style></head>" +
                        "<body><i>(Belum Dijawab)</i></body>" +
                        "</html>", getBaseUrl());
            }

            // The correct letter comes from the order of the first right_option entry.
            correctAnswerLabel.setText(AppUtils.gradeLetter(Integer.parseInt(detail.optiondata.right_option.get(0).order)) + "");
            // Without option text, only the correct-answer web view is hidden; the letter label is
            // still set.
            if (detail.optiondata.right_option.get(0).optionText5 == null)
                correctAnswerWebView.setVisibility(View.GONE);
            else {
                // Recycled holders may still have the view hidden from an earlier item
                correctAnswerWebView.setVisibility(View.VISIBLE);
                loadHtml(correctAnswerWebView, detail.optiondata.right_option.get(0).optionText5);
            }
        }
    }

    /**
     * Passes the result to every registered web view after the fragment's own handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        for (AdvancedWebView webView : webViews) {
            webView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    //region #life_cycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation. pageIndex, stored as a string, is read first because it forms
        // the TempStorage key. The entry is removed once read, so it is restored only once.
        if (savedInstanceState != null) {
            pageIndex = Integer.valueOf(savedInstanceState.getString("keypage"));
            String savedJson = TempStorage.get("temp_reportanalysis_categories_child1_"+pageIndex);
            // The TypeToken lets Gson rebuild a list of QuestionDetail objects instead of generic
            // maps.
            questions = new Gson().
                    fromJson(savedJson, new TypeToken<ArrayList<DifficultyLevelQuestionDetail.QuestionDetail>>() {
                    }.getType());
            mode = savedInstanceState.getInt("temp_reportanalysis_categories_child2_");
            serverType = savedInstanceState.getInt("temp_reportanalysis_categories_child3_");
            TempStorage.remove("temp_reportanalysis_categories_child1_"+pageIndex);
        }
    }

    @Override
    public void onPause() {
        // Web views are paused before the fragment's own onPause; onDestroy likewise destroys them
        // before calling super.
        for (AdvancedWebView webView : webViews) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Web views are resumed after the fragment's own onResume, the reverse of onPause.
        for (AdvancedWebView webView : webViews) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        for (AdvancedWebView webView : webViews) {
            webView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The question list goes to TempStorage as JSON rather than into the bundle. The bundle
        // holds only the page index that builds the key, the mode and the server type.
        outState.putString("keypage", pageIndex + "");
        TempStorage.put("temp_reportanalysis_categories_child1_"+pageIndex, new Gson().toJson(questions));
        outState.putInt("temp_reportanalysis_categories_child2_", mode);
        outState.putInt("temp_reportanalysis_categories_child3_", serverType);
        super.onSaveInstanceState(outState);
    }
    //endregion
}
