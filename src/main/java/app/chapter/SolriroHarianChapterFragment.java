/*
 * Shows the chapters of one subject as a list and lets the user pull to refresh it or open a
 * chapter's recorded sessions, practice set or test. The subject comes from the chapter model's
 * `subject` or, when that is null, its `subjectsPerformanceInfo`, and every branch below keeps
 * that precedence. Each request is built as a parameter list or map, passed to enqueueRequest and
 * answered by one of the callback inner classes. The test takes three steps: a paper list request,
 * an instruction dialog, then a paper detail request whose callback starts the test screen. Row
 * access and click handling share one rule: the first row is open, and every row is open while a
 * free or soal package is active.
 */
package app.chapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import api.ApiRequests.ApiCallback;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.model.ModelSolriroHarianChapter;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalOnlineRecordedSessions;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPracticeService;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.util.ArrayList;
import java.util.HashMap;

public class SolriroHarianChapterFragment extends TrackerFragment {

    /**
     * Chapter model for the shown subject, read by inflated, the refresh path, loadPaperDetail,
     * recordedSession and the test and practice callbacks. It is saved as JSON in
     * onSaveInstanceState.
     */
    public ModelSolriroHarianChapter chapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayoutManager layoutManager;
    /**
     * Replaced with a new instance on every successful refresh or displayChapters call; the
     * existing adapter is never updated in place.
     */
    public ChapterAdapter chapterAdapter;
    public TextView subjectTitle;
    /**
     * header_bg of the first content entry, taken once in inflated and passed again by both
     * refresh callbacks; displayChapters uses the response's own value instead.
     */
    public String headerBg;

    public SolriroHarianChapterFragment() {
        // Chapter list callback; created here but not handed to any request.
        new ApiCallback<MAPIRespSoalChapterAndTopicList>() {
            @Override
            public void onFailure2(String message, String s) {
                setLoading(false);
            }

            @Override
            public void onSuccess(MAPIRespSoalChapterAndTopicList response) {
                AppUtils.logLong("response", new com.google.gson.Gson().toJson(response));
                setLoading(false);
                displayChapters(response);
                chaptersLoaded = true;
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }
        };
    }

    public static SolriroHarianChapterFragment newInstance() {
        return new SolriroHarianChapterFragment();
    }

    /**
     * Set to true only in the onSuccess of the callback built in the constructor.
     */
    public boolean chaptersLoaded;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_uh_chapter;
    }

    @Override
    public void inflated(View root) {


        // The intent extra carries an int id under "object", with 0 as the default, and
        // SavingsBank resolves it to the model. The lines below dereference the result with no
        // null check, so a model must be stored under that id.
        chapter = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelSolriroHarianChapter.class);
        subjectTitle = root.findViewById(R.id.txt_subject);
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        // subject takes precedence over subjectsPerformanceInfo; if both were null the else branch
        // would throw.
        if (chapter.subject != null) {
            subjectTitle.setText(chapter.subject.subject_name);
        } else
            subjectTitle.setText(chapter.subjectsPerformanceInfo.subject_name);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
        recyclerView = root.findViewById(R.id.recycler_chapter);
        // Only the first content entry is used, so an empty content list makes get(0) throw
        // IndexOutOfBoundsException.
        headerBg = chapter.content.content.get(0).header_bg;
        layoutManager = new LinearLayoutManager(getBaseActivity());
        chapterAdapter = new ChapterAdapter(chapter.content.content.get(0).chapter,headerBg);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chapterAdapter);


        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.orange1),
                getResources().getColor(R.color.blue1), Color.GREEN);
        swipeRefresh.setDistanceToTriggerSync(70);// in dips
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);

        // Refresh sends the same request either way; only the source of subject_id differs, chosen
        // by the same subject-first rule as the title.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (chapter.subject != null) {
                    refreshSubject(chapter.subject);
                } else
                    refreshPerformance(chapter.subjectsPerformanceInfo);
            }
        });

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Reads back the JSON stored under "SAVED" by onSaveInstanceState; when nothing comes back
        // the field is left unchanged.
        ModelSolriroHarianChapter savedActivity = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "SAVED", ModelSolriroHarianChapter.class);
        if (savedActivity != null) {
            chapter = savedActivity;
        }
    }
    /**
     * Asks boardclasslists for the subject's chapter list. start 0 and offset 50 request entries 0
     * to 49, and type is mcq. The response goes to SubjectChaptersCallback.
     */
    public final void refreshSubject(MAPIRespSoalSubjectDasboard.Content.Subject subject) {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("all_board_id", "0"));
        // subject_id is concatenated with "" so the parameter value is a String whatever its field
        // type.
        params.add(new MAPIReqBase("parent_id", subject.subject_id + ""));
        params.add(new MAPIReqBase("parent", "subject"));
        params.add(new MAPIReqBase("user_id", SavingsBank.getUser().content.user_id));
        params.add(new MAPIReqBase("start", "0"));
        params.add(new MAPIReqBase("offset", "50"));
        params.add(new MAPIReqBase("type", "mcq"));

        // The empty anonymous TypeToken subclass keeps the generic response type at runtime, so
        // Gson can deserialize into MAPIRespSoalChapterAndTopicList.
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", params,
                new TypeToken<MAPIRespSoalChapterAndTopicList>() {
                }.getType(), new SubjectChaptersCallback(subject)));

    }

    /**
     * Handles a subject refresh. The constructor keeps nothing. On success the list is rebuilt
     * from the first content entry, reusing the fragment's headerBg and layoutManager. Both
     * success and failure stop the swipe spinner.
     */
    public class SubjectChaptersCallback implements ApiCallback<MAPIRespSoalChapterAndTopicList> {
        public SubjectChaptersCallback(MAPIRespSoalSubjectDasboard.Content.Subject subject) {

        }

        @Override
        public void onFailure2(String message, String s) {

            setLoading(false);
            swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(MAPIRespSoalChapterAndTopicList response) {

            swipeRefresh.setRefreshing(false);
            AppUtils.showStyledToast(getBaseActivity(), "Chapter Solriro Harian diperbarui");
            // Assumes the response has at least one content entry; an empty list throws from
            // get(0).
            SolriroHarianChapterFragment.this.chapterAdapter = new ChapterAdapter(response.content.get(0).chapter,headerBg);
            SolriroHarianChapterFragment.this.recyclerView.setLayoutManager(SolriroHarianChapterFragment.this.layoutManager);
            SolriroHarianChapterFragment.this.recyclerView.setAdapter(SolriroHarianChapterFragment.this.chapterAdapter);
        }

        /**
         * Clears the loading state each time it is asked and returns true. The paper list, test,
         * session and practice callbacks return false.
         */
        @Override
        public boolean shouldIgnoreStatus() {
            setLoading(false);
            return true;
        }
    }

    /**
     * Builds the same boardclasslists parameters as refreshSubject; only parent_id comes from the
     * performance entry's subject_id.
     */
    public final void refreshPerformance(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo performance) {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("all_board_id", "0"));
        params.add(new MAPIReqBase("parent_id", performance.subject_id + ""));
        params.add(new MAPIReqBase("parent", "subject"));
        params.add(new MAPIReqBase("user_id", SavingsBank.getUser().content.user_id));
        params.add(new MAPIReqBase("start", "0"));
        params.add(new MAPIReqBase("offset", "50"));
        params.add(new MAPIReqBase("type", "mcq"));

        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", params,
                new TypeToken<MAPIRespSoalChapterAndTopicList>() {
                }.getType(), new PerformanceChaptersCallback(performance)));
    }

    /**
     * Same handling as SubjectChaptersCallback, used when the model has no subject.
     */
    public class PerformanceChaptersCallback implements ApiCallback<MAPIRespSoalChapterAndTopicList> {
        public PerformanceChaptersCallback(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo performance) {

        }

        @Override
        public void onFailure2(String message, String s) {

            setLoading(false);
            swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(MAPIRespSoalChapterAndTopicList response) {

            swipeRefresh.setRefreshing(false);
            AppUtils.showStyledToast(getBaseActivity(), "Chapter Solriro Harian diperbarui");
            SolriroHarianChapterFragment.this.chapterAdapter = new ChapterAdapter(response.content.get(0).chapter, headerBg);
            SolriroHarianChapterFragment.this.recyclerView.setLayoutManager(SolriroHarianChapterFragment.this.layoutManager);
            SolriroHarianChapterFragment.this.recyclerView.setAdapter(SolriroHarianChapterFragment.this.chapterAdapter);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            setLoading(false);
            return true;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow acts as back; any other item goes to the superclass.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Clears the loading state on every resume, whichever request set it.
        setLoading(false);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the model as JSON under the same "SAVED" key that onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "SAVED", chapter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unlike the refresh callbacks, this takes header_bg from the response and gives the list a
     * new layout manager. It also assumes content has at least one entry.
     */
    public void displayChapters(MAPIRespSoalChapterAndTopicList response) {
        String chapterHeaderBg = response.content.get(0).header_bg;
        chapterAdapter = new ChapterAdapter(response.content.get(0).chapter, chapterHeaderBg);
        LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(chapterAdapter);
    }

    /**
     * Requests the practice paper list for a chapter with action paper_list and paper_type 9. The
     * chapter's id goes under the subject_id key. The result goes to PracticeCallback.
     */
    public final void loadPracticeFor(MAPIRespSoalChapterAndTopicList.Content.Chapter chapter) {
        HashMap<String, String> map = new HashMap<>();
        MAPIRespAuthLogin user = SavingsBank.getUser();
        map.put("user_id", user.content.user_id + "");
        map.put("student_type", "1");
        map.put("board_id", user.content.customBoardId + "");
        map.put("class_id", user.content.classId + "");
        map.put("subject_id", chapter.id + "");
        map.put("action", "paper_list");
        map.put("paper_type", "9");
        // The checksum is an uppercase MD5 hash over the values in this argument order, followed
        // by the two constants. Editing one of these values after hashing, or reordering the
        // arguments, changes the checksum. Here subject_id is the chapter id, for example 42, and
        // it comes last before the constants.
        String checkSum = AppUtils.Md5Util.md5HashUpper(map.get("user_id"), map.get("student_type"), map.get("board_id"), map.get("class_id")
                , map.get("action"), map.get("paper_type"), map.get("subject_id"), "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SECRET");
        map.put("checksum", checkSum);
        enqueueRequest(getClass(),
                ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.edu.example/school_lms/public",
                        "/api/v1.0/indoadvance", map, new TypeToken<MAPIRespSoalPracticeService>() {

                        }.getType(), new PracticeCallback(chapter)));
    }

    /**
     * Requests the full test paper. It runs only from the dialog's start button, after the list
     * was checked as non-empty. It uses action paper_detail, paper_type 13 and the id of the first
     * listed paper.
     */
    public final void loadPaperDetail(MAPIRespSoalChapterAndTopicList.Content.Chapter chapter, MAPIRespSoalPaperList response) {

        MAPIRespAuthLogin user = SavingsBank.getUser();
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user.content.user_id + "");
        map.put("student_type", "1");
        map.put("board_id", user.content.customBoardId + "");
        map.put("class_id", user.content.classId + "");
        map.put("action", "paper_detail");
        map.put("paper_type", "13");
        map.put("paper_id", response.paper_list.get(0).paper_id + "");
        // Here subject_id is the fragment's subject, not the row's chapter id as in
        // loadPracticeFor and loadPaperList, chosen by the usual subject-first rule.
        if (SolriroHarianChapterFragment.this.chapter.subject != null)
            map.put("subject_id", SolriroHarianChapterFragment.this.chapter.subject.subject_id + "");
        else
            map.put("subject_id", SolriroHarianChapterFragment.this.chapter.subjectsPerformanceInfo.subject_id + "");


        // The hash order adds paper_id before subject_id: user_id, student_type, board_id,
        // class_id, action, paper_type, paper_id, subject_id, then the two constants.
        String checkSum = AppUtils.Md5Util.md5HashUpper(map.get("user_id"), map.get("student_type"), map.get("board_id"), map.get("class_id")
                , map.get("action"), map.get("paper_type"), map.get("paper_id"), map.get("subject_id"), "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SECRET");
        map.put("checksum", checkSum);
        enqueueRequest(getClass(),
                ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.edu.example/school_lms/public",
                        "/api/v1.0/indoadvance", map, new TypeToken<MAPIRespSoalSolriroHarianTest>() {

                        }.getType(), new SolriroTestCallback(chapter, response)));
    }

    /**
     * Adapter over the given list, stored by reference without a copy. It creates one row per
     * chapter and binds each through ChapterViewHolder.
     */
    public class ChapterAdapter extends RecyclerView.Adapter<ChapterViewHolder> {

        public ArrayList<MAPIRespSoalChapterAndTopicList.Content.Chapter> chapters;

        public ChapterAdapter(ArrayList<MAPIRespSoalChapterAndTopicList.Content.Chapter> chapters,String headerBg) {
            this.chapters = chapters;


        }

        @NonNull
        @Override
        public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_solriro_harian_chapter, parent, false);
            return new ChapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
            // Passes the position so bindChapter can write it onto the chapter model, where
            // onClick reads it later.
            holder.bindChapter(chapters.get(position), position);
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }
    }

    /**
     * Row view holder that acts as the click listener of the row's three text buttons and its
     * card. Each of these views carries the bound chapter as its tag, so onClick can recover the
     * chapter without knowing the adapter position.
     */
    public class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText, chapterNameText, learnButton, practiceButton, testButton;
        public ImageView thumbnailImage;
        public CardView cardView;
        public View lockView;
        /**
         * True when a free or soal package is active, and then every row is open. It is computed
         * once per holder in the constructor, so rebinding a recycled holder keeps the value it
         * had when created.
         */
        public boolean locked;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            lockView = itemView.findViewById(R.id.img_lock);
            cardView = itemView.findViewById(R.id.cardHistory);
            thumbnailImage = itemView.findViewById(R.id.img1);
            thumbnailImage = itemView.findViewById(R.id.img2);
            titleText = itemView.findViewById(R.id.txt_bab);

            chapterNameText = itemView.findViewById(R.id.txt_chapter_name);
            learnButton = itemView.findViewById(R.id.txt_learn);
            learnButton.setOnClickListener(this);
            practiceButton = itemView.findViewById(R.id.txt_practice);
            practiceButton.setOnClickListener(this);
            testButton = itemView.findViewById(R.id.txt_test);
            testButton.setOnClickListener(this);
            locked = AppUtils.isFreePackageActive() || AppUtils.isSoalPackageActive();
            cardView.setOnClickListener(this);
        }

        public void bindChapter(MAPIRespSoalChapterAndTopicList.Content.Chapter chapter, int position) {
            // Written onto the shared model so onClick, which only gets the tagged view, can apply
            // the same first-row rule. For example, row 0 is always open and row 3 is open only
            // when locked is true.
            chapter.position = position;

            titleText.setText(chapter.title + "");
            chapterNameText.setText(chapter.chapter_name + "");

            // All four clickable views carry the same chapter, and onClick tells them apart by
            // view id.
            learnButton.setTag(chapter);
            practiceButton.setTag(chapter);
            testButton.setTag(chapter);
            cardView.setTag(chapter);
            // Only the first chapter is open unless a package grants access to all
            if (chapter.position == 0 || locked) {

                titleText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
                lockView.setVisibility(View.GONE);
                // Open rows show the subject icon from subject or, failing that,
                // subjectsPerformanceInfo. The placeholder image is used both while loading and on
                // error.
                if (SolriroHarianChapterFragment.this.chapter.subject != null) {
                    AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(SolriroHarianChapterFragment.this.chapter.subject.icon + ""), thumbnailImage, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                } else {
                    AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(SolriroHarianChapterFragment.this.chapter.subjectsPerformanceInfo.subject_icon + ""), thumbnailImage, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);

                }
                cardView.setCardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                learnButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_orange));
                practiceButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_orange));
                testButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_orange));
            } else {
                // Closed rows get grey text and background, a visible lock, and a grey-tinted
                // placeholder instead of the subject icon.
                titleText.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
                lockView.setVisibility(View.VISIBLE);
                cardView.setCardBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.grayee));
                learnButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
                practiceButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
                testButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
                thumbnailImage.setImageResource(R.drawable.img_placeholder_alonegirl);
                AppUtils.tintImage(thumbnailImage, getBaseActivity(), R.color.gray98);


            }


        }

        @Override
        public void onClick(View view) {

            // The card also routes here. Its id matches none of the three branches, so tapping an
            // open card does nothing, while tapping a closed card still shows the locked dialog.
            MAPIRespSoalChapterAndTopicList.Content.Chapter data = (MAPIRespSoalChapterAndTopicList.Content.Chapter) view.getTag();
            if (data.position == 0 || locked) {

                int viewId = view.getId();
                if (viewId == R.id.txt_learn) {
                    recordedSession(data);
                } else if (viewId == R.id.txt_practice) {
                    loadPracticeFor(data);
                } else if (viewId == R.id.txt_test) {

                    // chapter here is the fragment's model, not the row. Its subject name is
                    // passed on only to label the instruction dialog.
                    if (chapter.subject != null)
                        loadPaperList(chapter.subject.subject_name, data);
                    else
                        loadPaperList(chapter.subjectsPerformanceInfo.subject_name, data);
                }
            } else {

                AppUtils.showChapterLockedDialog(getBaseActivity(), 2);

            }
        }

        /**
         * Requests the chapter's recorded sessions with action recorded_session_chapter_list,
         * paper_type 9 and language_id 5. It sends both the fragment's subject id and the row's
         * chapter id.
         */
        public final void recordedSession(MAPIRespSoalChapterAndTopicList.Content.Chapter chapter) {
            HashMap<String, String> map = new HashMap<>();
            MAPIRespAuthLogin user = SavingsBank.getUser();
            map.put("user_id", user.content.user_id + "");
            map.put("student_type", "1");
            map.put("board_id", user.content.customBoardId + "");
            map.put("class_id", user.content.classId + "");
            map.put("action", "recorded_session_chapter_list");
            map.put("paper_type", "9");
            map.put("language_id", "5");
            if (SolriroHarianChapterFragment.this.chapter.subject != null)
                map.put("subject_id", SolriroHarianChapterFragment.this.chapter.subject.subject_id + "");
            else
                map.put("subject_id", SolriroHarianChapterFragment.this.chapter.subjectsPerformanceInfo.subject_id + "");
            map.put("chapter_id", chapter.id + "");
            // The hash order is user_id, student_type, board_id, class_id, action, paper_type,
            // language_id, subject_id, chapter_id, then the two constants. It must follow any
            // change to these parameters.
            String checkSum = AppUtils.Md5Util.md5HashUpper(map.get("user_id"), map.get("student_type"), map.get("board_id"), map.get("class_id")
                    , map.get("action"), map.get("paper_type"), map.get("language_id"), map.get("subject_id"), map.get("chapter_id"), "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SECRET");
            map.put("checksum", checkSum);
            enqueueRequest(getClass(),
                    ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.edu.example/school_lms/public",
                            "/api/v1.0/indoadvance", map, new TypeToken<MAPIRespSoalOnlineRecordedSessions>() {

                            }.getType(), new RecordedSessionCallback(chapter)));
        }

        /**
         * First step of the test path. It asks for papers of type 13 with the row's chapter id
         * under subject_id. PaperListCallback then shows the instruction dialog.
         */
        public final void loadPaperList(String subjectName, MAPIRespSoalChapterAndTopicList.Content.Chapter data) {

            MAPIRespAuthLogin user = SavingsBank.getUser();
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", user.content.user_id + "");
            map.put("student_type", "1");
            map.put("board_id", user.content.customBoardId + "");
            map.put("class_id", user.content.classId + "");
            map.put("action", "paper_list");
            map.put("paper_type", "13");
            map.put("subject_id", data.id + "");

            String checkSum = AppUtils.Md5Util.md5HashUpper(map.get("user_id"), map.get("student_type"), map.get("board_id"), map.get("class_id")
                    , map.get("action"), map.get("paper_type"), map.get("subject_id"), "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SECRET");
            map.put("checksum", checkSum);
            enqueueRequest(getClass(),
                    ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.edu.example/school_lms/public",
                            "/api/v1.0/indoadvance", map, new TypeToken<MAPIRespSoalPaperList>() {

                            }.getType(), new PaperListCallback(subjectName, data)));
        }

        /**
         * Keeps the subject name and chapter until the response arrives so the dialog can show
         * them. The dialog opens only when paper_list is non-null and non-empty; otherwise only
         * the loading state is cleared.
         */
        public class PaperListCallback implements ApiCallback<MAPIRespSoalPaperList> {
            public String subjectName;
            public MAPIRespSoalChapterAndTopicList.Content.Chapter chapter;

            public PaperListCallback(String subjectName, MAPIRespSoalChapterAndTopicList.Content.Chapter chapter) {

                this.subjectName = subjectName;
                this.chapter = chapter;
            }

            @Override
            public void onFailure2(String message, String s) {

                setLoading(false);
            }


            @Override
            public void onSuccess(MAPIRespSoalPaperList response) {
                if (response.paper_list != null && (response.paper_list.size() > 0)) {
                    openPaperDialog(subjectName, chapter, response);

                } else {
                    setLoading(false);

                }
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                setLoading(false);
                return false;
            }
        }

        /**
         * Fills the instruction dialog from the first paper in the list. Because the dialog cannot
         * be cancelled by back or an outside touch, only the start and back buttons close it.
         * Start loads the paper detail, and back just dismisses.
         */
        public final void openPaperDialog(String subjectName, MAPIRespSoalChapterAndTopicList.Content.Chapter chapter, MAPIRespSoalPaperList response) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_soal_solriro_test_instruction, null);
            TextView txt_judul_topik_test = view.findViewById(R.id.txt_judul_topik_test);
            TextView txt_subject_name = view.findViewById(R.id.txt_subject_name);
            TextView txt_jumlah_soal = view.findViewById(R.id.txt_jumlah_soal);
            TextView txt_duration = view.findViewById(R.id.txt_duration);
            TextView txt_intruction = view.findViewById(R.id.txt_intruction);


            txt_judul_topik_test.setText(chapter.chapter_name);
            txt_subject_name.setText(subjectName);
            txt_jumlah_soal.setText(response.paper_list.get(0).max_marks);
            txt_duration.setText(response.paper_list.get(0).max_time);
            txt_intruction.setText(response.paper_list.get(0).instruction);

            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .customView(view, false).show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // A transparent window background leaves the custom layout's own background as the
            // only one visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            view.findViewById(R.id.txt_mulai).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks the list again before loadPaperDetail, which reads its first entry.
                    if (response.paper_list != null && (response.paper_list.size() > 0)) {

                        loadPaperDetail(chapter, response);
                    } else {
                        setLoading(false);

                    }
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.txt_kembali).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    setLoading(false);

                }
            });

        }
    }

    /**
     * Last step of the test path. On success it sets the paper title, records two tracking events
     * and fills each question's right-answer details. It then starts the test screen with both
     * possible subject sources, the row's chapter and the response.
     */
    public class SolriroTestCallback implements ApiCallback<MAPIRespSoalSolriroHarianTest> {

        public MAPIRespSoalChapterAndTopicList.Content.Chapter chapter;

        public SolriroTestCallback(MAPIRespSoalChapterAndTopicList.Content.Chapter chapter, MAPIRespSoalPaperList response) {
            this.chapter = chapter;

        }

        @Override
        public void onFailure2(String message, String s) {

            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespSoalSolriroHarianTest response) {
            response.paperJson.title = "Solriro Harian Test";
            HashMap<String,String>data=new HashMap<>();
            data.put("kc_id",response.paper_id);
            trackAdjustEvent("big9xi",data);
            // Copies each question's right-answer entry, looked up by its questionId in the
            // paper-level rightAnsDetails, onto the question itself.
            for (MAPIRespSoalSolriroHarianTest.PaperJson.Data ansDetails : response.paperJson.data) {
                ansDetails.rightAnsDetails = response.paperJson.rightAnsDetails.get(ansDetails.questionData.questionId);
            }
            trackSimpleEvent(SolriroTestCallback.class, ModelTracker.SOAL_UH_TEST);
            // Both subject and subjectsPerformanceInfo are passed, and either may be null
            // depending on how the model was built.
            AppUtils.startBlank(getBaseActivity(), 101, new ModelLayoutSolriroHarianTest(SolriroHarianChapterFragment.this.chapter.subject,chapter, response,SolriroHarianChapterFragment.this.chapter.subjectsPerformanceInfo));

        }

        @Override
        public boolean shouldIgnoreStatus() {

            setLoading(false);
            return false;
        }
    }

    /**
     * Handles the recorded-session response for one chapter. It records an event keyed by the
     * chapter id, sets the response's chapter_name from the row before opening the video screen,
     * and clears the loading state.
     */
    public class RecordedSessionCallback implements ApiCallback<MAPIRespSoalOnlineRecordedSessions> {
        public MAPIRespSoalChapterAndTopicList.Content.Chapter chapter;

        public RecordedSessionCallback(MAPIRespSoalChapterAndTopicList.Content.Chapter chapter) {

            this.chapter = chapter;
        }

        @Override
        public void onFailure2(String message, String s) {

            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespSoalOnlineRecordedSessions response) {
            HashMap<String,String>data=new HashMap<>();
            data.put("kc_id",chapter.id+"");
            trackAdjustEvent("ppkzhk",data);
            response.chapter_name = this.chapter.chapter_name;
            AppUtils.startVideoActivitySingleTop(getBaseActivity(), 79, response);
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            setLoading(false);
            return false;
        }
    }

    /**
     * Handles the practice paper response. It records an event keyed by the chapter id and starts
     * the practice screen with the same model type as the test path, built from the practice
     * response.
     */
    public class PracticeCallback implements ApiCallback<MAPIRespSoalPracticeService> {
        public MAPIRespSoalChapterAndTopicList.Content.Chapter chapter;

        public PracticeCallback(MAPIRespSoalChapterAndTopicList.Content.Chapter chapter) {
            this.chapter = chapter;
        }

        @Override
        public void onFailure2(String message, String s) {

            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespSoalPracticeService response) {
            HashMap<String,String>data=new HashMap<>();
            data.put("kc_id",chapter.id+"");
            trackAdjustEvent("2tterm",data);
            ModelLayoutSolriroHarianTest modelSoalList=new ModelLayoutSolriroHarianTest(SolriroHarianChapterFragment.this.chapter.subject,chapter, response,SolriroHarianChapterFragment.this.chapter.subjectsPerformanceInfo);

            AppUtils.startBlank(getBaseActivity(), 81,  modelSoalList);

        }

        @Override
        public boolean shouldIgnoreStatus() {

            setLoading(false);
            return false;
        }
    }
}
