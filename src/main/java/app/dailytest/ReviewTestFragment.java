/*
 * Shows the questions of a stored test as a list for review and returns the tapped question's
 * position to the caller. inflated loads the model by the id in the intent's "object" extra, sets
 * the title and fills a RecyclerView through ReviewAdapter, which picks a row layout for marked,
 * answered or unanswered questions. Bound rows render HTML in AdvancedWebViews; every web view a
 * holder finds is added to webViews, so the fragment's pause, resume, destroy and activity-result
 * events are forwarded to each one. For content containing images, a JavaScript bridge reports the
 * rendered size, and the view is rescaled and, if wide, reloaded once.
 */
package app.dailytest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import app.content.TrackerFragment;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

public class ReviewTestFragment extends TrackerFragment {
    public TextView titleView;
    public RecyclerView questionList;
    public ReviewAdapter adapter;
    /**
     * Pixel width of the screen, used for the default initial scale screenWidth*100/500, e.g. 1080
     * gives 216 percent.
     */
    public int screenWidth;

    public ModelLayoutSolriroHarianTest dataModel;
    /**
     * The forwarding loops skip null entries because findViewById returns null for an id absent
     * from a row's layout.
     */
    public ArrayList<AdvancedWebView> webViews = new ArrayList<>();

    public static ReviewTestFragment newInstance() {
        return new ReviewTestFragment();
    }


    @Override
    public void inflated(View view) {
        screenWidth = AppUtils.getScreenSize(getBaseActivity()).x;
        // A fresh list per inflation, so only the web views of this view hierarchy receive
        // lifecycle calls.
        webViews = new ArrayList<>();

        titleView = view.findViewById(R.id.txt_subject);

        // The id comes from the launching intent, defaulting to 0 when the "object" extra is
        // absent.
        dataModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutSolriroHarianTest.class);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);


        // Concatenation with "" turns the title into a String whatever its type.
        titleView.setText("" + dataModel.mapiRespSoalSolriroHarianTest.paperJson.title);

        questionList = view.findViewById(R.id.list);
        questionList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        questionList.setLayoutManager(layoutManager);
        adapter = new ReviewAdapter(dataModel.mapiRespSoalSolriroHarianTest.paperJson.data);
        questionList.setAdapter(adapter);
    }

    /**
     * The result is handed to every registered web view, not just one, since this fragment cannot
     * tell which view started the request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AdvancedWebView wv : webViews) {
            if (wv != null) {
                wv.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restores the model that onSaveInstanceState wrote under the same "key".
        if (dataModel == null) {
            dataModel = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutSolriroHarianTest.class);
        }
    }

    @Override
    public void onDestroy() {
        // Web views are destroyed before the fragment itself is torn down.
        for (AdvancedWebView wv : webViews) {
            if (wv != null) {
                wv.onDestroy();
            }
        }

        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_review_test;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow arrives as android.R.id.home and acts like the system back
            // button.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Web views pause before the fragment does and, in onResume, resume after it.
        for (AdvancedWebView wv : webViews) {
            if (wv != null) {
                wv.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (AdvancedWebView wv : webViews) {
            if (wv != null) {
                wv.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved as JSON under "key", the key onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", dataModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * The inner div uses display:table so it shrinks to its content, which lets the script in
     * configureWebView read the content's real width from its clientWidth; body margin is zeroed
     * so the measurement starts at the page edge.
     */
    public String wrapHtml(String html) {
        return "<html><head><style>.blankspace{text-decoration: underline; white-space: pre;}</style></head><body id='sibody' style='margin:0;'><div id='junjungankita' style='display:table;'>" + html + "</div></body></html>";
    }

    /**
     * Exposed to page script as "OOK"; it keeps the HTML and the view it belongs to so that it can
     * reload that view after rescaling.
     */
    public class ContentSizeBridge {
        public String content;
        public AdvancedWebView webView;

        public ContentSizeBridge(String content, AdvancedWebView webView) {
            this.webView = webView;
            this.content = content;
        }

        @JavascriptInterface
        public void logging(final float webWidth, final float webHeight, final float bodyWidth) {
            getBaseActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (webView.getTag() != null) {
                        return;
                    }
                    AppUtils.logLong("JavascriptInterface", "WH:" + webWidth + ":" + webHeight + ":" + bodyWidth + ":" + webView.getWidth());
                    if (webWidth > 300) {
                        webView.setInitialScale(Math.round(webView.getWidth() * 100 / webWidth));
                        webView.setTag(true);
                        webView.loadHtml(content, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
                        webView.onResume();
                    } else {
                        webView.setInitialScale(Math.round(screenWidth * 100 / 500));
                        webView.onResume();
                    }
                }
            });
        }
    }

    /**
     * The page is measured only when the content contains "<img". Calling this again on the same
     * view installs a new client, and the view then uses the client from the latest call.
     */
    public void configureWebView(final String content, final AdvancedWebView webView) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (content.indexOf("<img") >= 0) {
                    // Sends the container div's width and height and the body width to
                    // ContentSizeBridge.logging.
                    webView.loadUrl("javascript:OOK.logging(document.getElementById('junjungankita').clientWidth,document.getElementById('junjungankita').clientHeight,document.body.clientWidth)");
                }
                super.onPageFinished(view, url);
            }
        });
        webView.addJavascriptInterface(new ContentSizeBridge(content, webView), "OOK");
    }


    /**
     * View types: 1 = marked (item_review_test_marked), 2 = answered (item_review_test), 3 =
     * neither (item_review_test_blank); any other type falls back to item_review_test.
     */
    public class ReviewAdapter extends RecyclerView.Adapter<ReviewItemHolder> {
        public ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> items;

        public ReviewAdapter(ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> items) {
            this.items = items;
        }

        @Override
        public ReviewItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            switch (viewType) {
                case 1:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_test_marked, parent, false);
                    break;
                case 3:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_test_blank, parent, false);
                    break;
                case 2:
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_test, parent, false);
            }

            return new ReviewItemHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ReviewItemHolder holder, int position) {
            holder.bindData(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Marked wins over answered. A user answer of 0 counts as unanswered, so an unmarked
            // question with answer 0 gets type 3.
            if (items.get(position).marked == true) return 1;
            else if (items.get(position).useranswerdata.getUserAnswer() != 0) return 2;
            return 3;
        }
    }

    public class ReviewItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AdvancedWebView instructionView, questionView, answerView;
        public TextView numberText, alphabetText;
        public View cardView;

        /**
         * Each created holder registers its three web views once; when a holder is recycled it is
         * not registered again, so webViews grows with the number of holders, not the number of
         * items.
         */
        public ReviewItemHolder(@NonNull View itemView) {
            super(itemView);
            instructionView = itemView.findViewById(R.id.webview_instruction);
            questionView = itemView.findViewById(R.id.webview_question);
            answerView = itemView.findViewById(R.id.webview_answer);
            numberText = itemView.findViewById(R.id.txt_nbr);
            alphabetText = itemView.findViewById(R.id.txt_alphabet);

            webViews.add(answerView);
            webViews.add(questionView);
            webViews.add(instructionView);

            cardView = itemView.findViewById(R.id.card);
            // The card's tag is set in bindData and read back in onClick.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Returns the question's stored position in the "position" extra with RESULT_OK, then
            // closes the activity.
            MAPIRespSoalSolriroHarianTest.PaperJson.Data question = (MAPIRespSoalSolriroHarianTest.PaperJson.Data) view.getTag();
            Intent intent = new Intent();
            intent.putExtra("position", question.position);
            getBaseActivity().setResult(Activity.RESULT_OK, intent);
            getBaseActivity().finish();
        }

        public void bindData(final MAPIRespSoalSolriroHarianTest.PaperJson.Data question, final int position) {
            // Unanswered rows show their layout as inflated; only the card's item is bound, for
            // onClick.
            if (getItemViewType() == 3) {
                question.position = position;
                cardView.setTag(question);
                return;
            }

            // Numbers are 1-based: position 0 shows "Pertanyaan 1".
            numberText.setText("Pertanyaan " + (position + 1));

            // Entities are decoded before wrapping, so the measuring div is always present around
            // the content.
            final String instructionHtml = wrapHtml(AppUtils.decodeHtmlEntities(question.questionData.questionInstruction5));
            final String questionHtml = wrapHtml(AppUtils.decodeHtmlEntities(question.questionData.question5));

            //Instruction
            instructionView.setTag(null);
            // The tag was just cleared so that the size bridge measures this possibly recycled
            // view again for its new content.
            instructionView.loadHtml(instructionHtml, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
            instructionView.setInitialScale(Math.round(screenWidth * 100 / 500));
            instructionView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
            instructionView.getSettings().setLoadWithOverviewMode(true);

            //Question
            questionView.setTag(null);
            questionView.loadHtml(questionHtml, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
            questionView.setInitialScale(Math.round(screenWidth * 100 / 500));
            questionView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
            questionView.getSettings().setLoadWithOverviewMode(true);

            // Each view gets a bridge holding its own HTML, which the rescale reload uses.
            configureWebView(instructionHtml, instructionView);
            configureWebView(questionHtml, questionView);

            // Only the option whose id equals the user's answer is shown. If none matches, the
            // letter and answer view are left blank.
            alphabetText.setText("");
            answerView.setTag(null);
            // The answer view is reset to an empty page first so that a recycled holder does not
            // keep the previous question's answer.
            answerView.loadHtml(wrapHtml(""), api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
            configureWebView(wrapHtml(""), answerView);
            // Each option's id is compared with the user's answer; if more than one option
            // matches, the last one overwrites the letter and the HTML.
            for (MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option : question.optionData.options) {
                if (option.optionId == question.useranswerdata.getUserAnswer()) {
                    alphabetText.setText(AppUtils.gradeLetter(option.answerOrder) + ".");

                    String answerHtml = wrapHtml(AppUtils.decodeHtmlEntities(option.optionText5));
                    answerView.loadHtml(answerHtml, api.ApiRequests.resolveUrl("http://assessment.example/school_lms/public"));
                    answerView.setInitialScale(Math.round(screenWidth * 100 / 500));
                    answerView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.transparent_solid));
                    answerView.getSettings().setLoadWithOverviewMode(true);

                    configureWebView(answerHtml, answerView);
                }
            }
            // The position is stored on the question itself because onClick gets only the card's
            // tag.
            question.position = position;
            cardView.setTag(question);

        }
    }
}
