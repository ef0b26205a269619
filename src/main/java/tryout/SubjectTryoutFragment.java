/*
 * Loads and shows one subject's tryout papers: a card for the first upcoming test and a list of
 * previously taken tests. On inflation the screen model is read from SavingsBank by the intent's
 * "object" id and drawn by bindTryout; a swipe refresh instead runs a chain of two requests,
 * loadUpcomingPapers then ChapterCallback then loadPreviousPapers then TryoutCallback, which
 * builds a new model and binds it again. The shared `tryout` field is replaced on each refresh and
 * is read by the click handlers, the callbacks and onSaveInstanceState. Tapping the live card
 * fetches the test's questions and opens the test screen, while tapping a history row fetches its
 * analysis report, caches the score and opens the report.
 */
package tryout;

import android.graphics.Color;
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSubjectTryout;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryout;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SubjectTryoutFragment extends TrackerFragment implements View.OnClickListener {
    /**
     * Current user, read once in the constructor; every request takes its user, board and class
     * ids from `content`.
     */
    public MAPIRespAuthLogin login;
    public RecyclerView historyList;
    public LinearLayoutManager layoutManager;
    public TextView paketSoal;
    public HistoryAdapter adapter;
    /**
     * Written by every PreviousTestViewHolder.bind call, so it holds the score of the row bound
     * last.
     */
    public String score;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Screen model shared by binding, the request callbacks and saved state; TryoutCallback swaps
     * it for a new instance on each refresh.
     */
    public ModelLayoutSubjectTryout tryout;


    public TextView txtStart,txtDuration,txtEnd,txtSubjectLive,txtTopicLive;

    public LinearLayout btnStartLive;

    public LinearLayout linearTop, linearSecond, linearEmpty;




    public SubjectTryoutFragment() {
        login = SavingsBank.getUser();
    }

    public static SubjectTryoutFragment newInstance() {
        SubjectTryoutFragment fragment = new SubjectTryoutFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_tryout;
    }

    @Override
    public void inflated(View v) {
        super.inflated(v);
        AppUtils.logLong("PAGELOG", "FragmentSoalTryoutSubjectDetailNew");
        // A missing "object" extra falls back to id 0; the rest of this method reads
        // `selectedSubject` from the result.
        tryout = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutSubjectTryout.class);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) v.findViewById(R.id.toolbar), R.drawable.back);

        btnStartLive = v.findViewById(R.id.linear_mulai_live);
        btnStartLive.setOnClickListener(this);

        CardView cardLive = v.findViewById(R.id.card_tryout_live);
        paketSoal = v.findViewById(R.id.txt_subject_tryout_header);
        txtStart = v.findViewById(R.id.txt_period_start_live);
        txtEnd = v.findViewById(R.id.txt_period_end_live);
        txtDuration = v.findViewById(R.id.txt_duration_live);
        txtSubjectLive = v.findViewById(R.id.txt_subject_tryout_live);
        txtTopicLive = v.findViewById(R.id.txt_topik_tryout_live);

        historyList  = v.findViewById(R.id.recycler_tryout);
        linearTop =v.findViewById(R.id.linearTop);
        linearSecond = v.findViewById(R.id.linearSecond);

        linearEmpty = v.findViewById(R.id.linearEmpty);

        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.orange1), Color.GREEN, Color.YELLOW);
        swipeRefresh.setDistanceToTriggerSync(70);
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);

        // The listener reads the `tryout` field when the refresh fires, so after a completed
        // refresh the model that refresh produced is used.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUpcomingPapers(tryout);
            }
        });

        // Needs a non-null `selectedSubject`; the header shows the subject name.
        paketSoal.setText(tryout.selectedSubject.subject_name);
        layoutManager = new LinearLayoutManager(getBaseActivity());
        historyList.setLayoutManager(layoutManager);

        // The first draw uses the stored model without any network call; fresh data only arrives
        // through a swipe refresh.
        bindTryout(tryout);

    }

    /**
     * Exactly one branch runs for any model. A non-empty `liveList` picks the second or fourth
     * branch depending on whether the previous-paper response exists. An empty `liveList` picks
     * the first branch when there is no response or it has no previous tests, and the third branch
     * otherwise. For example, an empty live list with two previous tests shows only the history
     * section.
     */
    public final void bindTryout(ModelLayoutSubjectTryout tryout) {
        if(tryout.liveList.size() == 0 && (tryout.mapiRespSoalTryout==null || tryout.mapiRespSoalTryout.previous_test==null || tryout.mapiRespSoalTryout.previous_test.size()==0)){
            AppUtils.logDebug("ANALISISTIME:OPEN:1");
            linearEmpty.setVisibility(View.VISIBLE);
            linearTop.setVisibility(View.GONE);
            linearSecond.setVisibility(View.GONE);

        }else if(tryout.liveList.size() > 0 && tryout.mapiRespSoalTryout != null){
            AppUtils.logDebug("ANALISISTIME:OPEN:2");
            linearTop.setVisibility(View.VISIBLE);
            linearSecond.setVisibility(View.VISIBLE);

            // The first upcoming test becomes the button's tag, and onClick reads it to request
            // that test's questions.
            btnStartLive.setTag(tryout.mapiRespSoalTryoutChapter.upcoming_test.get(0));
            linearEmpty.setVisibility(View.GONE);
            txtSubjectLive.setText("" + tryout.selectedSubject.subject_name);
            txtTopicLive.setText("" + tryout.mapiRespSoalTryoutChapter.upcoming_test.get(0).paper_name);
            // Shows the raw duration value with an " menit" suffix.
            txtDuration.setText(tryout.mapiRespSoalTryoutChapter.upcoming_test.get(0).paper_duration+" menit");
            String last = tryout.mapiRespSoalTryoutChapter.upcoming_test.get(0).getPaperStartTime();
            String lastEnd = tryout.mapiRespSoalTryoutChapter.upcoming_test.get(0).getPaperEndTime();

            try {
                // Server times arrive as "yyyy-MM-dd HH:mm:ss" and are shown as "dd MMM yyyy
                // HH:mm", which drops the seconds and uses a month name in the device's default
                // locale. A parse failure leaves both period labels unchanged.
                java.util.Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(last);
                java.util.Date dateend = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastEnd);
                String parBuln = new SimpleDateFormat("dd MMM yyyy HH:mm").format(date);
                String parBulnend = new SimpleDateFormat("dd MMM yyyy HH:mm").format(dateend);

                txtStart.setText("" + parBuln);
                txtEnd.setText("" + parBulnend);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A new adapter is set on every bind, so the list always reflects this model's
            // `previous_test`.
            adapter = new HistoryAdapter(tryout.mapiRespSoalTryout.previous_test);
            historyList.setAdapter(adapter);

        }else if(tryout.liveList.size() == 0 && tryout.mapiRespSoalTryout != null){
            AppUtils.logDebug("ANALISISTIME:OPEN:3");
            linearTop.setVisibility(View.GONE);
            linearSecond.setVisibility(View.VISIBLE);
            linearEmpty.setVisibility(View.GONE);

            adapter = new HistoryAdapter(tryout.mapiRespSoalTryout.previous_test);
            historyList.setAdapter(adapter);

        }else if(tryout.liveList.size() > 0 && tryout.mapiRespSoalTryout == null){
            AppUtils.logDebug("ANALISISTIME:OPEN:4");
            // Live test with no previous-paper response: fills the live card the same way as the
            // second branch, then shows only the top section.
            btnStartLive.setTag(tryout.mapiRespSoalTryoutChapter.upcoming_test.get(0));
            linearEmpty.setVisibility(View.GONE);
            txtSubjectLive.setText("" + tryout.selectedSubject.subject_name);
            txtTopicLive.setText("" + tryout.mapiRespSoalTryoutChapter.upcoming_test.get(0).paper_name);
            txtDuration.setText(tryout.mapiRespSoalTryoutChapter.upcoming_test.get(0).paper_duration+" menit");
            String last = tryout.mapiRespSoalTryoutChapter.upcoming_test.get(0).getPaperStartTime();
            String lastEnd = tryout.mapiRespSoalTryoutChapter.upcoming_test.get(0).getPaperEndTime();

            try {
                java.util.Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(last);
                java.util.Date dateend = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastEnd);
                String parBuln = new SimpleDateFormat("dd MMM yyyy HH:mm").format(date);
                String parBulnend = new SimpleDateFormat("dd MMM yyyy HH:mm").format(dateend);

                txtStart.setText("" + parBuln);
                txtEnd.setText("" + parBulnend);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            linearTop.setVisibility(View.VISIBLE);
            linearSecond.setVisibility(View.GONE);
            linearEmpty.setVisibility(View.GONE);

        }

    }


    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone and returns epoch
     * milliseconds. Any failure, including null or malformed input, returns 0. loadPreviousPapers
     * relies on that value: a start of 0 never counts as "not started yet", and an end of 0 makes
     * the test count as already ended.
     */
    public final long parseTimeMillis(String timeStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = dateFormat.parse(timeStr);
            return date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Requests the questions of the given upcoming test and hands the response to paperCallback.
     */
    public final void fetchTestDetail(MAPIRespSoalTryoutChapter.UpcomingTest upcoming_test, final MAPIRespAuthLogin login) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("assign_auto_id", upcoming_test.assign_auto_id+"");
        params.put("user_id", login.content.user_id+"");
        params.put("student_type", "1");
        params.put("action", "take_test_detail");

        // The checksum is computed over exactly these values in this order, followed by the key
        // and secret, so adding or reordering a parameter means changing this call as well.
        params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("assign_auto_id"),
                params.get("user_id"),
                params.get("student_type"),
                params.get("action"),
                "YOUR_API_KEY",
                "YOUR_API_SECRET"));

        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.learning.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalSolriroHarianTest>() {
        }.getType(), paperCallback));
    }

    /**
     * First step of the refresh chain. It requests upcoming papers of the paper type "10" for the
     * subject, and its callback passes the result on to loadPreviousPapers.
     */
    public final void loadUpcomingPapers(ModelLayoutSubjectTryout tryout) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", login.content.user_id+"");
        params.put("student_type", "1");
        params.put("board_id", login.content.customBoardId+"");
        params.put("class_id", login.content.classId+"");
        params.put("action", "upcoming_paper_list");
        params.put("paper_type", "10");
        params.put("subject_id", tryout.selectedSubject.subject_id+"");
        // Hash order here is user, student type, board, class, action, paper type, subject, then
        // key and secret.
        params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("user_id"),
                params.get("student_type"),
                params.get("board_id"),
                params.get("class_id"),
                params.get("action"),
                params.get("paper_type"),
                params.get("subject_id"),
                "YOUR_API_KEY",
                "YOUR_API_SECRET"));

        // The loading state set here is cleared by TryoutCallback or by ChapterCallback's failure
        // handler.
        setLoading(true);

        GsonBuilder builder = new GsonBuilder();
        // Upcoming-paper responses are parsed through ChapterDeserializer so that
        // `performance_info_obj` is always filled.
        builder.registerTypeAdapter(MAPIRespSoalTryoutChapter.class, new ChapterDeserializer());
        Gson gson = builder.create();

        // the upcoming papers are fetched first, the previous papers follow in ChapterCallback
        enqueueRequestSafely(getClass(), ApiRequests.postJson(gson, getBaseActivity(),
                "https://assessment.learning.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalTryoutChapter>() {
                }.getType(), new ChapterCallback(tryout.selectedSubject)));
    }

    /**
     * Second step of the refresh chain. It decides whether the first upcoming test is running now
     * and then requests the previous papers. The result is a live list holding either zero entries
     * or one empty string. bindTryout only checks that list's size, so one entry means "show the
     * live card".
     */
    public void loadPreviousPapers(MAPIRespSoalTryoutChapter chapter, MAPIRespSoalSubjectDasboard.Content.Subject subject) {
        List<String> liveList =new ArrayList<>();
        if(chapter.upcoming_test!=null && chapter.upcoming_test.size()>0) {

            // Current device time in milliseconds, compared against the first upcoming test's
            // window. Only that first test is checked.
            long ls = Calendar.getInstance().getTimeInMillis();

            long lp = parseTimeMillis(chapter.upcoming_test.get(0).getPaperStartTime());
            long lpEnd = parseTimeMillis(chapter.upcoming_test.get(0).getPaperEndTime());

            AppUtils.logDebug("ANALISISTIME:1");

            // The window is inclusive at both ends. For example, with a start of 1000, an end of
            // 2000 and a current time of 2000, neither earlier test matches and the test counts as
            // live.
            if (ls > lpEnd) {
                AppUtils.logDebug("ANALISISTIME:2");
            } else if (ls < lp) {
                AppUtils.logDebug("ANALISISTIME:3");
            }
            else {
                // the first upcoming test is running now
                AppUtils.logDebug("ANALISISTIME:4");
                Collections.addAll(liveList, "");
            }
        }

        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", login.content.user_id+"");
        params.put("student_type", "1");
        params.put("board_id", login.content.customBoardId+"");
        params.put("class_id", login.content.classId+"");
        params.put("action", "previous_paper_list");
        // The subject id is sent under "container_id" for this action.
        params.put("container_id", subject.subject_id+"");
        params.put("paper_type", "10");
        // The hash order is user, student type, board, class, action, paper type, container id,
        // then key and secret; `container_id` comes after `paper_type` even though it was put into
        // the map earlier.
        params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("user_id"),
                params.get("student_type"),
                params.get("board_id"),
                params.get("class_id"),
                params.get("action"),
                params.get("paper_type"),
                params.get("container_id"),
                "YOUR_API_KEY",
                "YOUR_API_SECRET"));

        setLoading(true);

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(MAPIRespSoalTryoutChapter.class, new ChapterDeserializer());
        Gson gson = builder.create();

        // The response is typed as MAPIRespSoalTryout. The chapter, subject and live list are
        // carried in TryoutCallback so the new model can be assembled once this request succeeds.
        enqueueRequestSafely(getClass(), ApiRequests.postJson(gson, getBaseActivity(),
                "https://assessment.learning.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalTryout>() {
                }.getType(), new TryoutCallback(chapter, subject, liveList)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads the model that onSaveInstanceState stored as JSON under "key"; the result is null
        // when there is no saved state.
        ModelLayoutSubjectTryout saved = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutSubjectTryout.class);
        tryout = saved;
        if (saved != null) {
            tryout = saved;
        }
        super.onCreate(savedInstanceState);
        // Needed so the toolbar's home arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled here, and it acts like the back button; every
        // other item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the current model, including any refreshed data, as JSON under the same key that
        // onCreate reads.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", tryout);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles the question set returned by fetchTestDetail.
     */
    public ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest> paperCallback = new ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest>() {

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }


        @Override
        public void onSuccess(MAPIRespSoalSolriroHarianTest paperQuestions) {
            // Each question receives its answer details, looked up by its question id in the
            // response's `rightAnsDetails` map. A question with no entry there gets whatever the
            // map returns for a missing key.
            for (MAPIRespSoalSolriroHarianTest.PaperJson.Data question : paperQuestions.paperJson.data) {
                question.rightAnsDetails = paperQuestions.paperJson.rightAnsDetails.get(question.questionData.questionId);
            }

            // Opens the test screen with the current subject, the chapter data and the questions,
            // then finishes the host activity.
            AppUtils.startBlank(getBaseActivity(), 89, new ModelLayoutSolriroHarianTest(tryout.selectedSubject, tryout.mapiRespSoalTryoutChapter, paperQuestions));
            getBaseActivity().finish();
        }


        @Override
        public void onFailure2(String responseCode, String msg) {
            setLoading(false);
        }
    };

    @Override
    public void onClick(View v) {
        // The tag is the upcoming test that bindTryout stored on the live-card button.
        MAPIRespSoalTryoutChapter.UpcomingTest tag = (MAPIRespSoalTryoutChapter.UpcomingTest) v.getTag();
        fetchTestDetail(tag, login);
    }


    /**
     * Final step of the refresh chain. It carries the chapter response, the subject and the live
     * list from loadPreviousPapers until the previous-paper response arrives.
     */
    public class TryoutCallback implements ApiRequests.ApiCallback<MAPIRespSoalTryout> {


        public List<String> items;
        public MAPIRespSoalTryoutChapter chapter;
        public MAPIRespSoalSubjectDasboard.Content.Subject subject;

        public TryoutCallback(MAPIRespSoalTryoutChapter chapter, MAPIRespSoalSubjectDasboard.Content.Subject subject, List<String> items) {
            this.chapter = chapter;
            this.subject = subject;
            this.items = items;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }


        @Override
        public void onSuccess(MAPIRespSoalTryout mapiRespSoalTryout) {
            AppUtils.logDebug("KESINI: GET HISTORY UPDATED");
            AppUtils.showStyledToast(getBaseActivity(), "Tryout  diperbarui");
            swipeRefresh.setRefreshing(false);
                // Replaces the shared model, so later clicks and saved state use the refreshed
                // data.
                tryout = new ModelLayoutSubjectTryout(chapter, subject, items, mapiRespSoalTryout);
            bindTryout(tryout);
            // Ends the loading state that both requests in the chain set.
            setLoading(false);
        }


        @Override
        public void onFailure2(String responseCode, String msg) {
            // Stops the swipe spinner and the loading state, so a failed refresh leaves the
            // previous screen in place.
            swipeRefresh.setRefreshing(false);
            setLoading(false);
        }
    }

    /**
     * First callback in the refresh chain. On success it starts the previous-paper request for the
     * same subject.
     */
    public class ChapterCallback implements ApiRequests.ApiCallback<MAPIRespSoalTryoutChapter> {

        public MAPIRespSoalSubjectDasboard.Content.Subject subject;

        public ChapterCallback(MAPIRespSoalSubjectDasboard.Content.Subject subject) {
            this.subject = subject;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }


        @Override
        public void onSuccess(MAPIRespSoalTryoutChapter chapter) {

            loadPreviousPapers(chapter, subject);
        }


        @Override
        public void onFailure2(String responseCode, String msg) {
            // A failure here ends the chain, so the spinner and the loading state are cleared at
            // this point.
            swipeRefresh.setRefreshing(false);
            setLoading(false);
        }
    }

    /**
     * Turns an upcoming-paper response into MAPIRespSoalTryoutChapter and also parses its nested
     * "performance_info" object into `performance_info_obj`.
     */
    public static class ChapterDeserializer implements JsonDeserializer<MAPIRespSoalTryoutChapter> {
        @Override
        public MAPIRespSoalTryoutChapter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // A fresh default Gson parses the outer object. Using `context` for the same type
            // would send the work back to this registered deserializer.
            MAPIRespSoalTryoutChapter chapter = new Gson().fromJson(jsonObject.toString(), MAPIRespSoalTryoutChapter.class);
            try {
                // If the key is absent, getAsJsonObject returns null and the following toString
                // throws, which sends control to the fallback. A value that is not an object
                // throws as well.
                JsonElement jsonElement = jsonObject.getAsJsonObject("performance_info");
                MAPIRespSoalTryoutChapter.PerformanceInfo performanceInfo = new Gson().fromJson(jsonElement.toString(),
                        MAPIRespSoalTryoutChapter.PerformanceInfo.class);
                chapter.performance_info_obj = performanceInfo;
            }
            catch (Exception e){
                // missing or malformed performance_info falls back to an empty one
                chapter.performance_info_obj = new MAPIRespSoalTryoutChapter.PerformanceInfo();
            }
            return chapter;
        }
    }

    /**
     * Shows previous tests in the order the server returned them.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<PreviousTestViewHolder> {

        /**
         * The list from the response is held by reference and may be null.
         */
        public ArrayList<MAPIRespSoalTryout.PreviousTest> previousPapers;

        public HistoryAdapter(ArrayList<MAPIRespSoalTryout.PreviousTest> previousPapers) {
            this.previousPapers = previousPapers;
        }

        @NonNull
        @Override
        public PreviousTestViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View v = inflater.inflate(R.layout.item_tryout_history, viewGroup, false);
            return new PreviousTestViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull PreviousTestViewHolder holder, int i) {

            MAPIRespSoalTryout.PreviousTest test = previousPapers.get(i);
            holder.bind(test);
        }

        @Override
        public int getItemCount() {
            // A null list shows as zero rows.
            return previousPapers == null ? 0 : previousPapers.size();
        }
    }

    /**
     * One history row. Its button sends the row's test to the difficulty-wise analysis request and
     * opens the report screen from the result.
     */
    public class PreviousTestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView paketSoal, nilaiHasil, periodeTryout, txtBahasan;
        public LinearLayout startTryout;

        public PreviousTestViewHolder(@NonNull View itemView) {
            super(itemView);
            new ApiRequests.ApiCallback<MAPIRespSoalSolriroHarianTest>() {

                @Override
                public boolean shouldIgnoreStatus() {
                    return true;
                }

                @Override
                public void onSuccess(MAPIRespSoalSolriroHarianTest data) {
                    AppUtils.startBlank(getBaseActivity(), 90, data);
                }

                @Override
                public void onFailure2(String responseCode, String msg) {
                    setLoading(false);
                }
            };
            // The view lookups run once per holder and are reused each time the holder is rebound.
            paketSoal = itemView.findViewById(R.id.txt_paket_soal_tryout);
            nilaiHasil = itemView.findViewById(R.id.txt_hasil_nilai_tryout);
            periodeTryout = itemView.findViewById(R.id.txt_periode_tryout);
            startTryout = itemView.findViewById(R.id.linear_start_tryout);
            txtBahasan = itemView.findViewById(R.id.txt_bahas_tryout);
            // The button label is fixed text and is not taken from the test.
            txtBahasan.setText("Pembahasan");

            // The holder is the click handler, and it reads the test from the button's tag.
            startTryout.setOnClickListener(this);
        }

        /**
         * Fills a row from one previous test and stores the test as the button's tag for onClick.
         */
        public void bind(MAPIRespSoalTryout.PreviousTest test) {

            startTryout.setTag(test);

            // Both cached values are keyed by paper id. The first one, when present, is shown in
            // preference to the second.
            score = CacheHelper.getScoreTryoutPaperId(test.paper_id);
            String valueScore = CacheHelper.getScoreTryout(test.paper_id);


                if (score == null) {
                    nilaiHasil.setText(valueScore);
                } else if (score != null) {
                    nilaiHasil.setText("" + score);
                } else {
                    nilaiHasil.setText("-");
                }

                paketSoal.setText("" + test.paper_name);

                // Period and score are only shown when both user times and `marks` are present.
                // Otherwise the period is cleared and the score shows "0", which replaces any
                // cached score set above.
                if(test.getUserPaperStartTime()!=null && test.getUserPaperEndTime()!=null && test.marks!=null) {
                    String last = test.getUserPaperStartTime();
                    String lastEnd = test.getUserPaperEndTime();
                    try {
                        java.util.Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(last);
                        java.util.Date dateEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastEnd);
                        String parBuln = new SimpleDateFormat("dd MMM yyyy HH:mm").format(date);
                        String parBulDb = new SimpleDateFormat("dd MMM yyyy HH:mm").format(dateEnd);

                        // Only the formatted start time is shown in the period label.
                        periodeTryout.setText("" + parBuln);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    periodeTryout.setText("");
                    nilaiHasil.setText("0");
                }
            }


            @Override
        public void onClick(View v) {
            final MAPIRespSoalTryout.PreviousTest test = (MAPIRespSoalTryout.PreviousTest) v.getTag();

            final HashMap<String, String> params = new HashMap<>();
            params.put("assign_auto_id", test.assign_auto_id + "");
            params.put("user_id", login.content.user_id + "");
            params.put("student_type", "1");
            params.put("action", "difficulty_wise_question_analysis");
            params.put("subject_id", tryout.selectedSubject.subject_id + "");
            params.put("paper_type", "10");
            params.put("paper_id", test.paper_id + "");
            // Hash order is assign id, user, student type, action, paper type, paper id, subject,
            // then key and secret; `subject_id` comes last even though it was put into the map
            // before `paper_type`.
            params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("assign_auto_id"),
                    params.get("user_id"),
                    params.get("student_type"),
                    params.get("action"),
                    params.get("paper_type"),
                    params.get("paper_id"),
                    params.get("subject_id"),
                    "YOUR_API_KEY",
                    "YOUR_API_SECRET"));


            // The holder class is passed as the request's owner, in place of the fragment class
            // used by the other requests.
            enqueueRequest(PreviousTestViewHolder.class,
                    ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.learning.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {
                    }.getType(), reportCallback));
        }

        /**
         * Handles the analysis report for a history row.
         */
        public ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport> reportCallback = new ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }


            @Override
            public void onSuccess(MAPIRespSoalDifficultyWiseQuestionAnalysisReport report) {
                HashMap<String, String> values = new HashMap<String, String>();
                // Sends a tracking event tagged with the report's paper id.
                values.put("kc_id", report.paper_id);
                trackAdjustEvent("utxbvw", values);

                // Stores the report's score under its paper id, which is the same id that bind
                // uses for its cached score lookups.
                CacheHelper.cacheScoreTryout(report.paper_id, report.score);

                // The report screen receives the current subject and the chapter data from the
                // shared model together with the report.
                ModelLayoutSolriroHarianTest data = new ModelLayoutSolriroHarianTest(tryout.selectedSubject, tryout.mapiRespSoalTryoutChapter, report);
                AppUtils.startBlank(getBaseActivity(), 154, data);

            }


            @Override
            public void onFailure2(String responseCode, String msg) {
                // Only the loading state is cleared; no message is shown.
                setLoading(false);
            }
        };
    }
}
