/*
 * Shows one VBQ question: its marks, the question HTML in a web view, an answer input and a link
 * that opens a dialog with the first right answer. Every AdvancedWebView created here goes into
 * webViews so pause, resume, activity results and destroy reach each one. The data object comes
 * from newInstance, or from the bundle in onCreate after recreation. While it is the object passed
 * by newInstance, typed answers change that caller's list entry.
 */
package vbq;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIRespVBQ;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

import app.content.TrackerFragment;

public class VbqQuestionDetailFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * Must be non-null before inflated runs; it is set by newInstance or restored in onCreate.
     */
    public MAPIRespVBQ.Content.Data data;


    public TextView marksText;
    public EditText answerInput;
    public ArrayList<AdvancedWebView> webViews;

    /**
     * Only data is kept; the parent fragment, pos and size are not stored.
     */
    public static VbqQuestionDetailFragment newInstance(
            VbqQuestionsFragment activity,
            MAPIRespVBQ.Content.Data data, int pos, int size) {
        VbqQuestionDetailFragment fragment = new VbqQuestionDetailFragment();
        fragment.data = data;
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_vbq_questions_detail;
    }

    @Override
    public void inflated(View root) {
        super.inflated(root);

        marksText = root.findViewById(R.id.question_marks);
        // For example, marks of 5 show as "Bobot: 5".
        marksText.setText("Bobot: " + data.questiondata.questionmarks);

        root.findViewById(R.id.btn_kuncijawaban).setOnClickListener(this);
        TextView textStatic2 = root.findViewById(R.id.txt_static2);
        textStatic2.setText(Html.fromHtml("<u>Lihat kunci jawaban</u>"));

        // Web views from an earlier inflate of this same instance are destroyed before the list is
        // rebuilt, so they do not keep running.
        if (webViews != null) {
            for (AdvancedWebView v : webViews) {
                v.onDestroy();
            }
        }
        webViews = new ArrayList<>();
        CardView card = root.findViewById(R.id.card);
        AdvancedWebView webView =root.findViewById(R.id.webview);
        AppUtils.loadWebContent(getBaseActivity(), webView, data.questiondata.question);
        webView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
        // Registered so the lifecycle methods below forward their calls to this web view.
        webViews.add(webView);

        answerInput = root.findViewById(R.id.input_answer);
        // answerWatcher is a field initialized at construction, so it already exists here.
        answerInput.addTextChangedListener(answerWatcher);
    }


    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Expects webViews to have been created by inflated; onPause and onResume rely on the same
        // thing.
        for (AdvancedWebView v : webViews){
            v.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_kuncijawaban) {
            final View dialogView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_correctanswer_vbq, null);
            final AdvancedWebView webView =dialogView.findViewById(R.id.webview);
            // Only the first right answer is shown, and an empty rightanswer list throws here.
            AppUtils.loadWebContent(getBaseActivity(), webView, data.rightanswerdata.rightanswer.get(0).answer);
            webView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
            // The dialog's web view joins the list so it also gets lifecycle calls until the
            // dialog is cancelled.
            webViews.add(webView);

            new MaterialDialog.Builder(getBaseActivity()).customView(dialogView, false).
                    cancelable(true).
                    canceledOnTouchOutside(true).
                    cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // On cancel the web view is destroyed and removed, so later lifecycle
                            // calls skip it.
                            webView.onDestroy();
                            webViews.remove(webView);
                        }
                    }).
                    show();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when newInstance did not set data, such as after recreation. The "save" key
        // must match onSaveInstanceState.
        if (data==null){
            data = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "save", MAPIRespVBQ.Content.Data.class);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before inflated ever ran.
        if (webViews!=null){
            for (AdvancedWebView v : webViews){
                v.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Web views are paused before super.onPause and resumed after super.onResume, mirroring
        // each other.
        for (AdvancedWebView v : webViews){
            v.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (AdvancedWebView v : webViews){
            v.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Data, including the typed answer, is stored as JSON under "save" and read back in
        // onCreate.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "save", data);
        super.onSaveInstanceState(outState);
    }

    public TextWatcher answerWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit overwrites the stored answer with the full input text, and useranswerdata
            // must be non-null.
            data.useranswerdata.useranswer = answerInput.getText().toString();
        }
    };



}
