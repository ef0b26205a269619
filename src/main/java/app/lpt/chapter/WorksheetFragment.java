package app.lpt.chapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.modelapi.MAPIRespWorkSheet;
import im.delight.android.webview.AdvancedWebView;

/**
 * Screen 47: the chapter's worksheet (expectation.mapiRespWorkSheet): title, instructions and
 * each question with its answer key, shown on request.
 */
public class WorksheetFragment extends TrackerFragment {
    public ModelExpectationLPTChapter expectation;
    public ArrayList<AdvancedWebView> webViews = new ArrayList<>();

    public static WorksheetFragment newInstance() {
        return new WorksheetFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_worksheet;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        expectation = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelExpectationLPTChapter.class);
        MAPIRespWorkSheet.Content content = expectation.mapiRespWorkSheet.content;

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
        ((TextView) view.findViewById(R.id.txt_title)).setText("" + content.title);
        TextView instructions = view.findViewById(R.id.txt_instruction);
        if (content.instructions != null) {
            instructions.setText(Html.fromHtml(content.instructions));
        }

        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        list.setAdapter(new WorksheetAdapter(content.data));
    }

    @Override
    public void onDestroy() {
        for (AdvancedWebView webView : webViews) {
            webView.onDestroy();
        }
        super.onDestroy();
    }

    public class WorksheetAdapter extends RecyclerView.Adapter<QuestionViewHolder> {
        public ArrayList<MAPIRespWorkSheet.Content.Data> items;

        public WorksheetAdapter(ArrayList<MAPIRespWorkSheet.Content.Data> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new QuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_worksheet_question, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView numberText, answerText;
        public AdvancedWebView questionView;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.txt_number);
            answerText = itemView.findViewById(R.id.txt_answer);
            questionView = itemView.findViewById(R.id.webview);
            webViews.add(questionView);
            itemView.findViewById(R.id.btn_kuncijawaban).setOnClickListener(this);
        }

        public void bind(MAPIRespWorkSheet.Content.Data data, int position) {
            numberText.setText((position + 1) + ".");
            AppUtils.loadWebContent(getBaseActivity(), questionView, data.questiondata.question);
            StringBuilder key = new StringBuilder();
            if (data.rightanswerdata != null && data.rightanswerdata.rightanswer != null) {
                for (MAPIRespWorkSheet.Content.Data.Rightanswerdata.Rightanswer answer : data.rightanswerdata.rightanswer) {
                    key.append(answer.answer).append("<br>");
                }
            }
            if (data.questiondata.explanatation != null) {
                key.append(data.questiondata.explanatation);
            }
            answerText.setText(Html.fromHtml(key.toString()));
            answerText.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            answerText.setVisibility(answerText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
