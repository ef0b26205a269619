/*
 * Shows a student's per-subject performance report and lets the student switch report type, open
 * chapters or paper lists, and start a new test from a low score. The report comes from a parcel
 * whose id arrives in the launching intent. The chosen report type is an int code stored through
 * SavingsBank: the click handler writes it, and bindSubject, the arrow and title updaters and the
 * bad-score dialog read it back to choose their branch. Requests are built as checksummed
 * parameter maps and queued with callbacks that either refresh the subject list or open another
 * screen through AppUtils.startBlank. For code 3, four paper-list requests share a counter, and
 * the merged screen opens only after the fourth success.
 */
package app.akm.literacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.ModelLayoutSoalSemesterTab;
import id.mivinex.learningapp.model.ModelLayoutSoalUN;
import id.mivinex.learningapp.model.ModelLayoutSubjectTryout;
import id.mivinex.learningapp.model.ModelSoalReport;
import id.mivinex.learningapp.model.ModelSolriroHarianChapter;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryout;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the header, the report-type picker and the no-report panel. As
 * EventOnBackPressed it takes over the back key and finishes the activity with the report as its
 * result.
 */
public class SoalReportFragment extends TrackerFragment implements View.OnClickListener, EventOnBackPressed
{
    public RecyclerView subjectList;
    /**
     * The report being shown. PerformanceReportCallback replaces its performance part after each
     * reload, and that part is serialized into the activity result on back press or on a no-report
     * tap.
     */
    public ModelSoalReport report;
    public SubjectAdapter subjectAdapter;
    public TextView ujianTitle;
    /**
     * One arrow per entry in the report-type picker. updateArrowVisibility shows only the arrow
     * for the stored code.
     */
    public ImageView arrowUh, arrowUs, arrowUn, arrowT, arrowAkm;
    public View selectionContainer;
    /**
     * Made visible by SubjectAdapter whenever it holds zero subjects. Tapping it ends the activity
     * and asks the caller to start a test.
     */
    public View containerNoReport;
    /**
     * Holds the Literasi/Numerasi pager. It is shown only for report code 7, when the subject list
     * is hidden.
     */
    public LinearLayout akmTabContainer;
    /**
     * Hidden when code 7 is chosen and shown again when the picker selects any other code.
     */
    public RelativeLayout containerNotAkm;

    /**
     * Read once, when the fragment object is constructed. loadPerformanceReport and some dialog
     * branches call SavingsBank.getUser() again instead of using this field.
     */
    public MAPIRespAuthLogin login = SavingsBank.getUser();

    public static SoalReportFragment newInstance()
    {
        return new SoalReportFragment();
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_soal_report;
    }

    /**
     * These two stay in step in both directions: a swipe moves the tab indicator, and a tab tap
     * moves the pager.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Counts successful semester paper-list responses. The dialog resets it to zero before it
     * starts the four requests, and openSemesterPapers increments it once per success.
     */
    public int loadCount;
    /**
     * Each field is filled by its own callback before openSemesterPapers runs, so the merge step
     * can read all four once the counter reaches four.
     */
    public MAPIRespSoalPaperList uhPapers, usPapers, unPapers, tryoutPapers;
    /**
     * Set to true just before the semester requests start. openSemesterPapers merges and opens the
     * screen only while it is true, and otherwise only clears loading.
     */
    public boolean allPapersReady;

    /**
     * Views are found in a fixed order. containerNoReport must exist before any SubjectAdapter is
     * built, because the adapter's constructor changes its visibility.
     */
    @Override
    public void inflated(View view)
    {
        AppUtils.logDebug("FRAGMENT_REPORT:mapiRespSoalPaperList.paper_list");
        containerNoReport = view.findViewById(R.id.container_noreport);
        containerNoReport.setOnClickListener(this);
        akmTabContainer = view.findViewById(R.id.container_akm_tab);
        containerNotAkm = view.findViewById(R.id.container_not_akm);

        viewPager = view.findViewById(R.id.viewpager);
        // The pager has two pages, so a limit of two keeps both page fragments alive while the
        // user switches between them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = view.findViewById(R.id.tab);
        // The tab-layout listener moves the indicator when the pager is swiped.
        // tabSelectedListener, added below, does the reverse when a tab is tapped.
        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        ReportPagerAdapter reportPagerAdapter = new ReportPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(reportPagerAdapter);
        viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // The order of these calls sets the tab positions: Literasi is tab 0 and Numerasi is tab
        // 1, matching getItem in ReportPagerAdapter.
        addLiterasiTab("Literasi");
        addNumerasiTab("Numerasi");

        // The intent extra "object" carries a SavingsBank parcel id and defaults to 0 when it is
        // absent.
        int id = getBaseActivity().getIntent().getIntExtra("object", 0);
        report = SavingsBank.loadParcelById(id, ModelSoalReport.class);

        subjectList = view.findViewById(R.id.list);

        subjectList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        subjectList.setLayoutManager(layoutManager);

        // This requires report, its performance report and performance_info_obj to be non-null.
        // The deserializers below replace a missing performance_info with an empty object for that
        // reason.
        ArrayList<MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo> info = report.mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info;
        // A null subject list becomes an empty adapter, so getItemCount never meets null and the
        // no-report panel is shown.
        if(info != null)
        {
            subjectAdapter = new SubjectAdapter(info);
            subjectList.setAdapter(subjectAdapter);
        }
        else
        {
            subjectAdapter = new SubjectAdapter(new ArrayList<>());
            subjectList.setAdapter(subjectAdapter);
        }

        ujianTitle = view.findViewById(R.id.txt_ujian);
        arrowUh = view.findViewById(R.id.img_arrow_uh);
        arrowUs = view.findViewById(R.id.img_arrow_us);
        arrowUn = view.findViewById(R.id.img_arrow_un);
        arrowT = view.findViewById(R.id.img_arrow_t);
        arrowAkm = view.findViewById(R.id.img_arrow_akm);

        selectionContainer = view.findViewById(R.id.container_selection);
        // Installs the toolbar with a back icon. Its home item is handled in
        // onOptionsItemSelected.
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        view.findViewById(R.id.btn_ujian).setOnClickListener(this);
        selectionContainer.setOnClickListener(this);
        view.findViewById(R.id.container_uh).setOnClickListener(this);
        view.findViewById(R.id.container_us).setOnClickListener(this);
        view.findViewById(R.id.container_akm).setOnClickListener(this);
        view.findViewById(R.id.container_un).setOnClickListener(this);
        view.findViewById(R.id.container_t).setOnClickListener(this);

        // Shows the title for the code already stored in SavingsBank. A code with no case leaves
        // the layout's own text in place.
        updateTitleText();
    }

    /**
     * Builds the two AKM pages from lists held in report. Page fragments are created on demand by
     * position.
     */
    public class ReportPagerAdapter extends FragmentStatePagerAdapter
    {

        public ReportPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Position 0 gets the Literasi paper list. Every other position, here only 1, gets the
            // Numerasi list.
            if (position == 0)
            {
                return LiteracyTestFragment.newInstance(position, report.mapiRespSoalPaperListLiterasi);
            }
            else
            {
                return SoalAkmLiterasiFragment.newInstance(position, report.mapiRespSoalPaperListNumerasi);
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object)
        {
            // POSITION_NONE makes the pager drop and rebuild each page whenever the adapter is
            // notified of a change, so pages never keep stale paper lists.
            return POSITION_NONE;
        }

        @Override
        public int getCount()
        {

            // This count must match the two tabs added in inflated, or tab taps would point at
            // pages that do not exist.
            return 2;
        }
    }

    /**
     * Lists the chapters of one subject inside an expanded subject row. It reuses the
     * item_performance_subject layout for each chapter.
     */
    public class ChapterAdapter extends RecyclerView.Adapter<ChapterViewHolder>
    {
        public ArrayList<MAPIRespSoalChapterAndTopicList.Content.Chapter> chapters;

        public ChapterAdapter(ArrayList<MAPIRespSoalChapterAndTopicList.Content.Chapter> chapters)
        {
            this.chapters = chapters;
        }

        @Override
        public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position)
        {
            holder.bindChapter(chapters.get(position));
        }

        @NonNull
        @Override
        public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_performance_subject, parent, false);
            return new ChapterViewHolder(view);
        }

        @Override
        public int getItemCount()
        {
            // This requires the chapters list to be non-null. bindChapters passes the first
            // content entry's chapter list directly.
            return chapters.size();
        }
    }

    /**
     * Owns the subject list and keeps containerNoReport in step with it. With zero subjects the
     * panel is shown, and with one or more it is hidden.
     */
    public class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder>
    {
        public ArrayList<MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo> subjects;

        public SubjectAdapter(ArrayList<MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo> subjects)
        {
            this.subjects = subjects;
            // Done in the constructor so the panel is correct even before the first reload
            // completes.
            if(subjects.size() > 0)
            {
                containerNoReport.setVisibility(View.GONE);
            }
            else
            {
                containerNoReport.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soal_list_report_subject_new, parent, false);
            return new SubjectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position)
        {
            holder.bindSubject(subjects.get(position));
        }

        /**
         * Called by PerformanceReportCallback after each reload. The new list replaces the old one
         * rather than being merged into it.
         */
        public void updateSubjects(ArrayList<MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo> subjects)
        {
            this.subjects = subjects;
            if (subjects.size() > 0)
            {
                containerNoReport.setVisibility(View.GONE);
            }
            else
            {
                containerNoReport.setVisibility(View.VISIBLE);
            }
            // Rebinds every row, which also collapses any open chapter list because bindSubject
            // hides it.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return subjects.size();
        }
    }

    /**
     * Fills a chapter row with its title and name. The score column is not taken from the data.
     */
    public class ChapterViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView, chapterNameView, scoreView;

        public ChapterViewHolder(@NonNull View itemView)
        {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_bab);
            chapterNameView = itemView.findViewById(R.id.txt_bab_title);
            scoreView = itemView.findViewById(R.id.txt_bab_score);
        }

        public void bindChapter(MAPIRespSoalChapterAndTopicList.Content.Chapter chapter)
        {
            // Concatenating with an empty string turns any field type into text. A null field is
            // shown as the word null.
            titleView.setText(chapter.title + "");
            chapterNameView.setText(chapter.chapter_name + "");
            // Every chapter row shows a score of 0, whatever the response holds.
            scoreView.setText("0");
        }
    }

    /**
     * One subject row. It shows a bar, a rounded score and an alert icon for low scores, and it
     * reacts to taps on the subject button and on the score.
     */
    public class SubjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * Scores strictly below this value count as failing. For example, 50.9 shows red with the
         * alert icon, while 51 shows grey.
         */
        public float passingScore = 51;
        public View barView;
        public RecyclerView chapterList;
        public ChapterAdapter chapterAdapter;
        public View containerChapter;
        public TextView progressScoreText;
        public TextView subjectNameText, scoreValueText;
        public ImageView subjectIconView, alertIconView;
        public View btnSubjectView;
        public LinearLayout scoreLayout;

        public SubjectViewHolder(@NonNull View itemView)
        {
            super(itemView);
            progressScoreText = itemView.findViewById(R.id.txt_progress_nilai_matpel1);
            barView = itemView.findViewById(R.id.bar);
            subjectNameText = itemView.findViewById(R.id.txt_subject);
            subjectIconView = itemView.findViewById(R.id.img_subject);
            scoreValueText = itemView.findViewById(R.id.txt_score);
            itemView.findViewById(R.id.container_subject);
            alertIconView = itemView.findViewById(R.id.img_alert_score);
            scoreLayout = itemView.findViewById(R.id.linear_score);
            // The score area is enabled only for failing scores, and a disabled view does not fire
            // its click listener. That means the bad-score dialog can open only from a red score.
            scoreLayout.setOnClickListener(this);

            itemView.findViewById(R.id.btn_subject).setOnClickListener(this);

            btnSubjectView = itemView.findViewById(R.id.btn_subject);

            itemView.findViewById(R.id.junjungan);

            containerChapter = itemView.findViewById(R.id.container_chapter);
            itemView.findViewById(R.id.container);
            chapterList = itemView.findViewById(R.id.recycler_subject_performance);
            itemView.findViewById(R.id.linearDetal);

            // Each row gets its own layout manager, because one manager cannot be attached to more
            // than one RecyclerView.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
            chapterList.setLayoutManager(layoutManager);
        }

        /**
         * Rebinds every part of a recycled row. The tag, texts, colours, enabled state and icon
         * are all set for the new subject.
         */
        public void bindSubject(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subject)
        {
            // Collapsed on every bind so a recycled row never shows the chapter list of the
            // subject it held before.
            containerChapter.setVisibility(View.GONE);
            LinearLayout.LayoutParams barParam = (LinearLayout.LayoutParams)barView.getLayoutParams();
            // The percentage becomes the bar's layout weight, so its width in the row grows with
            // the score relative to the weights of its sibling views.
            barParam.weight = subject.subject_percentage;
            barView.setLayoutParams(barParam);

            // Attaches the subject so onClick can recover it with AppUtils.getParentTag. Clicks
            // always refer to the subject most recently bound to this holder.
            AppUtils.setParentTag(btnSubjectView, subject);
            subjectNameText.setText(subject.subject_name + "");
            // The label shows the rounded value while progressScoreText shows the raw one. For
            // 72.5, roundScore gives 72 and the progress text shows 72.5.
            scoreValueText.setText(roundScore(subject.subject_percentage) + "");
            float score = subject.subject_percentage;
            // report codes: 1 Solriro Harian, 2 Ujian Nasional, 3 Ujian Semester, 6 Tryout, 7 AKM
            int reportCode = SavingsBank.getLastReportCode();
            // All three branches apply the same pass/fail styling. They differ only in the AKM
            // container and, for code 7, in hiding the whole subject list.
            switch (reportCode)
            {
                case 1:
                    akmTabContainer.setVisibility(View.GONE);
                    if (score < passingScore)
                    {
                        scoreLayout.setEnabled(true);
                        alertIconView.setVisibility(View.VISIBLE);
                        scoreValueText.setTextColor(getResources().getColor(R.color.red));
                    }
                    else
                    {
                        scoreLayout.setEnabled(false);
                        alertIconView.setVisibility(View.GONE);
                        scoreValueText.setTextColor(getResources().getColor(R.color.text_40));
                    }
                    break;
                // For code 7, binding any row shows the AKM tabs and hides subjectList itself,
                // matching what the code-7 picker entry does.
                case 7:
                    akmTabContainer.setVisibility(View.VISIBLE);
                    subjectList.setVisibility(View.GONE);
                    if (score < passingScore)
                    {
                        scoreLayout.setEnabled(true);
                        alertIconView.setVisibility(View.VISIBLE);
                        scoreValueText.setTextColor(getResources().getColor(R.color.red));
                    }
                    else
                    {
                        scoreLayout.setEnabled(false);
                        alertIconView.setVisibility(View.GONE);
                        scoreValueText.setTextColor(getResources().getColor(R.color.text_40));
                    }
                    break;
                default:
                    akmTabContainer.setVisibility(View.GONE);
                    if (score < passingScore)
                    {
                        scoreLayout.setEnabled(true);
                        alertIconView.setVisibility(View.VISIBLE);
                        scoreValueText.setTextColor(getResources().getColor(R.color.red));
                    }
                    else
                    {
                        scoreLayout.setEnabled(false);
                        alertIconView.setVisibility(View.GONE);
                        scoreValueText.setTextColor(getResources().getColor(R.color.text_40));
                    }
                    break;
            }
            // The raw float is shown unrounded, so 72.5 appears as 72.5.
            progressScoreText.setText(subject.subject_percentage + "");
            // Only the last path segment of the icon value is kept and appended to the CDN icon
            // folder: "a/b/math.png" yields "math.png". A value with no slash is used whole.
            // subject_icon must not be null.
            String[] chunk = subject.subject_icon.split("/");
            // The placeholder drawable id is passed along with the built URL and target view.
            AppUtils.loadImageNoPlaceholder(getBaseActivity(), SavingsBank.getServerUrlCdn().serverName + "/images/icons/ess_icons/4x/" + chunk[chunk.length-1], subjectIconView, R.drawable.img_placeholder_alonegirl);
        }

        /**
         * Handles the two tap targets in a row. The subject button's behaviour depends on the
         * stored report code, and the score opens the bad-score dialog.
         */
        @Override
        public void onClick(View v)
        {
            // The subject comes from the tag set in bindSubject, not from the adapter position.
            MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo = AppUtils.getParentTag(v);
            switch (v.getId())
            {
                case R.id.btn_subject:
                    int reportCode = SavingsBank.getLastReportCode();
                    // Only codes 6 and 1 act on a subject-button tap. For any other code the tap
                    // does nothing.
                    switch (reportCode)
                    {
                        // Code 6 asks for the previous tryout papers of this subject, with paper
                        // type 10 and the subject id sent as container_id.
                        case 6:
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", login.content.user_id + "");
                            params.put("student_type", "1");
                            params.put("board_id", login.content.customBoardId + "");
                            params.put("class_id", login.content.classId + "");
                            params.put("action", "previous_paper_list");
                            params.put("container_id", subjectsPerformanceInfo.subject_id + "");
                            params.put("paper_type", "10");

                            // The checksum covers the values in a fixed order, with paper_type
                            // before container_id, followed by two constant key strings. Changing
                            // the order or the set of values changes the hash.
                            params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), params.get("container_id"), "CHECKSUM_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER"));

                            // Shows the loading state before queueing. TryoutCallback clears it
                            // only on failure, and on success it moves to another screen.
                            setLoading(true);

                            GsonBuilder builder = new GsonBuilder();
                            // The custom adapter is registered only for MAPIRespSoalTryoutChapter
                            // values met while parsing the MAPIRespSoalTryout response.
                            builder.registerTypeAdapter(MAPIRespSoalTryoutChapter.class, new TryoutChapterDeserializer());
                            enqueueRequestSafely(SubjectViewHolder.class, ApiRequests.postJson(builder.create(), getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalTryout>()
                                    {}.getType(), new TryoutCallback(subjectsPerformanceInfo)));
                            break;
                        // Code 1 turns the subject button into an expand/collapse toggle for the
                        // chapter list.
                        case 1:
                            if(containerChapter.getVisibility() == View.VISIBLE)
                            {
                                containerChapter.setVisibility(View.GONE);
                            }
                            else
                            {
                                // The chapter response is cached on the subject object by
                                // ChapterTopicCallback, so a second expand binds the cached data
                                // without a new request.
                                if(subjectsPerformanceInfo.mapiRespSoalChapterAndTopicList != null)
                                {
                                    bindChapters(subjectsPerformanceInfo.mapiRespSoalChapterAndTopicList);
                                }
                                else
                                {
                                    AppUtils.logDebug("hit api uh");
                                    // Asks for the first 50 multiple-choice chapters under this
                                    // subject, starting at 0.
                                    ArrayList<MAPIReqBase> params2 = new ArrayList<>();
                                    params2.add(new MAPIReqBase("all_board_id", "0"));
                                    params2.add(new MAPIReqBase("parent_id", subjectsPerformanceInfo.subject_id + ""));
                                    params2.add(new MAPIReqBase("parent", "subject"));
                                    params2.add(new MAPIReqBase("user_id", SavingsBank.getUser().content.user_id));
                                    params2.add(new MAPIReqBase("start", "0"));
                                    params2.add(new MAPIReqBase("offset", "50"));
                                    params2.add(new MAPIReqBase("type", "mcq"));
                                    enqueueRequest(SubjectViewHolder.class, ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", params2, new TypeToken<MAPIRespSoalChapterAndTopicList>()
                                    {
                                    }.getType(), new ChapterTopicCallback(subjectsPerformanceInfo)));
                                }
                            }
                            break;
                    }
                    break;
                // This listener fires only while scoreLayout is enabled, which happens only for
                // scores below passingScore.
                case R.id.linear_score:
                    showBadScoreDialog(subjectsPerformanceInfo);
                    break;
            }
        }


        /**
         * Handles the code-6 tryout request. On success it opens screen 113 with the subject and
         * the response.
         */
        public class TryoutCallback implements ApiRequests.ApiCallback<MAPIRespSoalTryout>
        {

            public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo;

            public TryoutCallback(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo info)
            {
                subjectsPerformanceInfo = info;
            }

            @Override
            public void onSuccess(MAPIRespSoalTryout response)
            {
                trackEvent("4fqxl1");
                ModelLayoutSubjectTryout modelLayoutSubjectTryout = new ModelLayoutSubjectTryout(subjectsPerformanceInfo, response);
                // Hands the combined model to the screen registered under 113 in
                // AppUtils.startBlank.
                AppUtils.startBlank(getBaseActivity(), 113, modelLayoutSubjectTryout);
            }

            @Override
            public void onFailure2(String msg, String STATUS)
            {
                // A failure clears the loading state the click set and leaves the row unchanged.
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus()
            {
                return true;
            }
        }
        /**
         * Handles the code-1 chapter fetch. It caches the response on the subject before showing
         * the chapters.
         */
        public class ChapterTopicCallback implements ApiRequests.ApiCallback<MAPIRespSoalChapterAndTopicList>
        {
            public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo;
            public ChapterTopicCallback(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo info)
            {
                this.subjectsPerformanceInfo = info;
            }
            @Override
            public void onSuccess(MAPIRespSoalChapterAndTopicList response)
            {
                // Stored on the shared subject object, so later expands of this subject skip the
                // request. A reload of the performance report brings new subject objects without
                // the cache.
                subjectsPerformanceInfo.mapiRespSoalChapterAndTopicList = response;
                bindChapters(response);
                setLoading(false);
            }

            @Override
            public void onFailure2(String msg, String STATUS)
            {
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus()
            {
                return false;
            }
        }

        /**
         * Parses a tryout chapter and then parses its performance_info object separately into
         * performance_info_obj.
         */
        public class TryoutChapterDeserializer implements JsonDeserializer<MAPIRespSoalTryoutChapter> {
            @Override
            public MAPIRespSoalTryoutChapter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject = json.getAsJsonObject();
                // A plain Gson instance is used because it has no adapter for this type. Using a
                // Gson that held this adapter, or the context, would call this deserializer again
                // and recurse.
                MAPIRespSoalTryoutChapter tryoutChapter = new Gson().fromJson(jsonObject.toString(), MAPIRespSoalTryoutChapter.class);
                try {
                    // getAsJsonObject returns null for a missing key and throws for a value that
                    // is not an object. Either case ends in the catch block.
                    JsonElement performanceInfo = jsonObject.getAsJsonObject("performance_info");
                    tryoutChapter.performance_info_obj = new Gson().fromJson(performanceInfo.toString(), MAPIRespSoalTryoutChapter.PerformanceInfo.class);

                } catch (Exception e) {
                    // A missing or malformed performance_info yields an empty object instead of
                    // null, so callers can read its fields without a null check on the object.
                    tryoutChapter.performance_info_obj = new MAPIRespSoalTryoutChapter.PerformanceInfo();
                }
                return tryoutChapter;
            }
        }

        /**
         * Shows the chapters from the first content entry. The response must have at least one
         * content entry.
         */
        public void bindChapters(MAPIRespSoalChapterAndTopicList response)
        {
            AppUtils.logDebug("hit show");
            // A new adapter is built on every call, so rows always reflect the response passed in
            // rather than an earlier one.
            chapterAdapter = new ChapterAdapter(response.content.get(0).chapter);
            chapterList.setAdapter(chapterAdapter);
            containerChapter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning true tells the activity that the back press is handled here. The activity is
     * finished with RESULT_OK and the current performance report serialized as JSON in "object".
     */
    @Override
    public boolean isPreventOnBackPressedFromActivity()
    {
        Intent data = new Intent();
        data.putExtra("object", new Gson().toJson(report.mapiRespSoalPerformanceReport));
        getBaseActivity().setResult(Activity.RESULT_OK, data);
        getBaseActivity().finish();
        return true;
    }

    /**
     * Handles the header button, the picker backdrop, each report-type entry and the no-report
     * panel.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Arrows are refreshed before the picker is shown so the stored code's entry is
            // marked.
            case R.id.btn_ujian:
                updateArrowVisibility();
                selectionContainer.setVisibility(View.VISIBLE);
                break;
            // Codes 1, 3, 2 and 6 follow the same steps. Each stores the code, closes the picker,
            // refreshes the title, switches back to the subject list and reloads the report.
            case R.id.container_uh:
                trackEvent("sjw0bj");
                SavingsBank.setLastReportCode(1);
                selectionContainer.setVisibility(View.GONE);
                updateTitleText();
                akmTabContainer.setVisibility(View.GONE);
                subjectList.setVisibility(View.VISIBLE);
                containerNotAkm.setVisibility(View.VISIBLE);
                loadPerformanceReport();
                break;
            case R.id.container_us:
                trackEvent("jwndht");
                // The stored code drives later branches in bindSubject and the dialog. The reload
                // request itself sends the service id from getLastServiceReport, not this code.
                SavingsBank.setLastReportCode(3);
                selectionContainer.setVisibility(View.GONE);
                updateTitleText();
                akmTabContainer.setVisibility(View.GONE);
                subjectList.setVisibility(View.VISIBLE);
                containerNotAkm.setVisibility(View.VISIBLE);
                loadPerformanceReport();
                break;
            // Unlike the other non-AKM entries, this one does not set subjectList visible again.
            case R.id.container_un:
                akmTabContainer.setVisibility(View.GONE);
                trackEvent("hf5f6t");
                SavingsBank.setLastReportCode(2);
                selectionContainer.setVisibility(View.GONE);
                containerNotAkm.setVisibility(View.VISIBLE);
                updateTitleText();
                loadPerformanceReport();
                break;
            case R.id.container_t:
                akmTabContainer.setVisibility(View.GONE);
                containerNotAkm.setVisibility(View.VISIBLE);
                trackEvent("wi3xov");
                SavingsBank.setLastReportCode(6);
                selectionContainer.setVisibility(View.GONE);
                subjectList.setVisibility(View.VISIBLE);
                updateTitleText();
                loadPerformanceReport();
                break;
            // Code 7 triggers no reload. It only swaps the subject list for the AKM tab pager and
            // hides the non-AKM container.
            case R.id.container_akm:
                trackEvent("wmlvyd");
                SavingsBank.setLastReportCode(7);
                selectionContainer.setVisibility(View.GONE);
                updateTitleText();
                akmTabContainer.setVisibility(View.VISIBLE);
                subjectList.setVisibility(View.GONE);
                containerNotAkm.setVisibility(View.GONE);
                break;
            // Ends the activity with the report JSON plus "wanttest" set to 1. The extra is what
            // separates this result from a plain back press, which sends no such extra.
            case R.id.container_noreport:
                Intent intent = new Intent();
                intent.putExtra("object", new Gson().toJson(report.mapiRespSoalPerformanceReport));
                intent.putExtra("wanttest", 1);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
                break;
            // Tapping the backdrop closes the picker without changing the code.
            case R.id.container_selection:
                selectionContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows which report type is stored by revealing one arrow in the picker.
     */
    public void updateArrowVisibility()
    {
        // INVISIBLE rather than GONE keeps each arrow's space, so the rows do not shift as the
        // selection changes.
        arrowUh.setVisibility(View.INVISIBLE);
        arrowUs.setVisibility(View.INVISIBLE);
        arrowUn.setVisibility(View.INVISIBLE);
        arrowT.setVisibility(View.INVISIBLE);
        arrowAkm.setVisibility(View.INVISIBLE);
        int reportCode = SavingsBank.getLastReportCode();
        switch (reportCode)
        {
            case 1:
                arrowUh.setVisibility(View.VISIBLE);
                break;
            case 3:
                arrowUs.setVisibility(View.VISIBLE);
                break;
            case 7:
                arrowAkm.setVisibility(View.VISIBLE);
                break;
            case 2:
                arrowUn.setVisibility(View.VISIBLE);
                break;
            case 6:
                arrowT.setVisibility(View.VISIBLE);
                break;
        }

    }

    public void updateTitleText()
    {
        int reportCode = SavingsBank.getLastReportCode();
        // Codes with no case leave the previous title as it is.
        switch (reportCode)
        {
            case 1:
                ujianTitle.setText("Solriro Harian");
                break;
            case 2:
                ujianTitle.setText("Ujian Nasional");
                break;
            case 3:
                ujianTitle.setText("Ujian Semester");
                break;
            case 6:
                ujianTitle.setText("Tryout");
                break;
            case 7:
                ujianTitle.setText("Asesmen Kompetensi Minimum");
                break;
        }

    }

    /**
     * Enables the toolbar menu so the home item reaches onOptionsItemSelected. A report saved by
     * onSaveInstanceState is restored here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A null bundle or a missing "key" gives null, and the current report is then left
        // untouched.
        ModelSoalReport inst = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelSoalReport.class);

        if (inst != null)
        {
            this.report = inst;
        }
    }

    /**
     * The home (up) item is treated exactly like the back key, by asking the activity to handle a
     * back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes report as JSON under "key", the same key onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", report);
        super.onSaveInstanceState(outState);
    }

    /**
     * Parses a performance report, then re-parses performance_info into performance_info_obj,
     * falling back to an empty object.
     */
    public class PerformanceReportDeserializer implements JsonDeserializer<MAPIRespSoalPerformanceReport> {
        @Override
        public MAPIRespSoalPerformanceReport deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // A plain Gson is used so parsing this same type does not re-enter this deserializer.
            MAPIRespSoalPerformanceReport report = new Gson().fromJson(jsonObject.toString(), MAPIRespSoalPerformanceReport.class);
            try {
                JsonElement performanceInfo = jsonObject.getAsJsonObject("performance_info");
                report.performance_info_obj = new Gson().fromJson(performanceInfo.toString(), MAPIRespSoalPerformanceReport.PerformanceInfo.class);

            } catch (Exception e) {
                // A missing or non-object performance_info gives an empty PerformanceInfo. That
                // keeps report.mapiRespSoalPerformanceReport.performance_info_obj non-null for
                // later reads.
                report.performance_info_obj = new MAPIRespSoalPerformanceReport.PerformanceInfo();
            }
            return report;
        }
    }

    /**
     * Receives a reloaded performance report and pushes its subjects into the list.
     */
    public class PerformanceReportCallback implements ApiRequests.ApiCallback<MAPIRespSoalPerformanceReport>
    {

        @Override
        public void onSuccess(MAPIRespSoalPerformanceReport response)
        {
            // Subject names pass through AppUtils.SubjectNameFilter before anything is stored or
            // shown.
            response = AppUtils.SubjectNameFilter.filterSubjectNames(response);
            // Replacing the report's performance part means a later back press returns the
            // reloaded data, not the data the screen opened with.
            report.mapiRespSoalPerformanceReport = response;
            subjectAdapter.updateSubjects(response.performance_info_obj.subjects_performance_info);
            setLoading(false);
        }

        @Override
        public void onFailure2(String msg, String STATUS)
        {
            // On failure the list is emptied, which shows the no-report panel instead of leaving
            // the previous subjects on screen.
            subjectAdapter.updateSubjects(new ArrayList<>());
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus()
        {
            return true;
        }
    }

    /**
     * Reloads the performance report for the current user and the stored service id, parsing it
     * with PerformanceReportDeserializer.
     */
    public void loadPerformanceReport()
    {
        MAPIRespAuthLogin login = SavingsBank.getUser();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", login.content.user_id + "");
        params.put("student_type", "1");
        params.put("board_id", login.content.customBoardId + "");
        params.put("class_id", login.content.classId + "");
        // The service id comes from a separate SavingsBank value, not from the report code chosen
        // in the picker.
        params.put("service_id", SavingsBank.getLastServiceReport() + "");
        params.put("action", "performance_report");
        AppUtils.logDebug("CP3");
        // The hash takes action before service_id, which is not the order the map was filled in.
        // The values must be passed in exactly this order, followed by the two constant key
        // strings.
        params.put("checksum", "" + AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("service_id"), "CHECKSUM_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER"));

        GsonBuilder builder = new GsonBuilder();
        // Registering the deserializer on this builder makes the request's parser guarantee a
        // non-null performance_info_obj.
        builder.registerTypeAdapter(MAPIRespSoalPerformanceReport.class, new PerformanceReportDeserializer());
        enqueueRequest(getClass(), ApiRequests.postJson(builder.create(), getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params, MAPIRespSoalPerformanceReport.class, new PerformanceReportCallback()));

    }

    /**
     * Handles the chapter list fetched from the bad-score dialog for code 1, opening screen 100
     * instead of expanding the row.
     */
    public class ChapterListCallback implements ApiRequests.ApiCallback<MAPIRespSoalChapterAndTopicList>
    {
        public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo;

        public ChapterListCallback(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo info)
        {
            subjectsPerformanceInfo = info;
        }

        @Override
        public void onSuccess(MAPIRespSoalChapterAndTopicList response)
        {
            trackEvent("av5p4q");
            ModelSolriroHarianChapter solriroHarianChapter = new ModelSolriroHarianChapter(response, subjectsPerformanceInfo);
            // ModelSolriroHarianChapter combines the chapter response with the subject, and screen
            // code 100 selects the target in AppUtils.startBlank.
            AppUtils.startBlank(getBaseActivity(), 100, solriroHarianChapter);
        }

        @Override
        public void onFailure2(String msg, String STATUS)
        {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus()
        {
            return false;
        }
    }

    /**
     * One of the four semester paper-list requests, paper type 23. Its result is stored in
     * tryoutPapers.
     */
    public final void loadTryoutPapers(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo)
    {
        Map<String, String> params2 = new HashMap<>();
        params2.put("user_id", login.content.user_id + "");
        params2.put("student_type", "1");
        params2.put("board_id", login.content.customBoardId + "");
        params2.put("class_id", login.content.classId + "");
        params2.put("action", "paper_list");
        // The four loaders differ only in paper_type and callback: 12 uh, 14 us, 22 un, 23 tryout.
        // openSemesterPapers writes these same numbers into each paper.
        params2.put("paper_type", "23");
        params2.put("subject_id", subjectsPerformanceInfo.subject_id + "");
        // The checksum order is user_id, student_type, board_id, class_id, action, paper_type,
        // subject_id, then the key strings.
        params2.put("checksum", AppUtils.Md5Util.md5HashUpper(params2.get("user_id"), params2.get("student_type"), params2.get("board_id"), params2.get("class_id"), params2.get("action"), params2.get("paper_type"), params2.get("subject_id"), "CHECKSUM_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER"));

        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params2, new TypeToken<MAPIRespSoalPaperList>()
        {
        }.getType(), new SemesterTryoutPapersCallback(subjectsPerformanceInfo)));
    }



    /**
     * Semester paper list with paper type 12. Its result is stored in uhPapers.
     */
    public final void loadUhPapers(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo)
    {
        Map<String, String> params2 = new HashMap<>();
        params2.put("user_id", login.content.user_id + "");
        params2.put("student_type", "1");
        params2.put("board_id", login.content.customBoardId + "");
        params2.put("class_id", login.content.classId + "");
        params2.put("action", "paper_list");
        params2.put("paper_type", "12");
        params2.put("subject_id", subjectsPerformanceInfo.subject_id + "");
        params2.put("checksum", AppUtils.Md5Util.md5HashUpper(params2.get("user_id"), params2.get("student_type"), params2.get("board_id"), params2.get("class_id"), params2.get("action"), params2.get("paper_type"), params2.get("subject_id"), "CHECKSUM_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER"));

        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params2, new TypeToken<MAPIRespSoalPaperList>() {}.getType(), new SemesterUhPapersCallback(subjectsPerformanceInfo)));
    }

    /**
     * Semester paper list with paper type 14. Its result is stored in usPapers.
     */
    public final void loadUsPapers(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo) {
        Map<String, String> params2 = new HashMap<>();
        params2.put("user_id", login.content.user_id + "");
        params2.put("student_type", "1");
        params2.put("board_id", login.content.customBoardId + "");
        params2.put("class_id", login.content.classId + "");
        params2.put("action", "paper_list");
        params2.put("paper_type", "14");
        params2.put("subject_id", subjectsPerformanceInfo.subject_id + "");
        params2.put("checksum", AppUtils.Md5Util.md5HashUpper(params2.get("user_id"), params2.get("student_type"), params2.get("board_id"), params2.get("class_id"), params2.get("action"), params2.get("paper_type"), params2.get("subject_id"), "CHECKSUM_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER"));


        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params2, new TypeToken<MAPIRespSoalPaperList>() {}.getType(), new SemesterUsPapersCallback(subjectsPerformanceInfo)));
    }

    /**
     * Semester paper list with paper type 22. Its result is stored in unPapers.
     */
    public final void loadUnPapers(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo) {
        Map<String, String> params2 = new HashMap<>();
        params2.put("user_id", login.content.user_id + "");
        params2.put("student_type", "1");
        params2.put("board_id", login.content.customBoardId + "");
        params2.put("class_id", login.content.classId + "");
        params2.put("action", "paper_list");
        params2.put("paper_type", "22");
        params2.put("subject_id", subjectsPerformanceInfo.subject_id + "");
        params2.put("checksum", AppUtils.Md5Util.md5HashUpper(params2.get("user_id"), params2.get("student_type"), params2.get("board_id"), params2.get("class_id"), params2.get("action"), params2.get("paper_type"), params2.get("subject_id"), "CHECKSUM_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER"));

        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params2, new TypeToken<MAPIRespSoalPaperList>() {}.getType(), new SemesterUnPapersCallback(subjectsPerformanceInfo)));
    }

    /**
     * Handles the code-2 paper list (type 19) started from the bad-score dialog, opening screen
     * 105 with the papers and subject.
     */
    public class UnPaperCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {

        public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo;

        public UnPaperCallback(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo info) {
            this.subjectsPerformanceInfo = info;
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperList response) {
            trackEvent("jngxue");
            ModelLayoutSoalUN modelLayoutSoalUN = new ModelLayoutSoalUN(response, subjectsPerformanceInfo);
            // ModelLayoutSoalUN pairs the paper list with the subject for the screen under code
            // 105.
            AppUtils.startBlank(getBaseActivity(), 105, modelLayoutSoalUN);
        }

        @Override
        public void onFailure2(String msg, String STATUS) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    /**
     * Stores the type-14 list and reports one success to openSemesterPapers. A failure only clears
     * loading and does not advance the counter.
     */
    public class SemesterUsPapersCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {

        public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectInfo;

        public SemesterUsPapersCallback(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectInfo) {
            this.subjectInfo = subjectInfo;
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperList response) {
            usPapers = response;
            openSemesterPapers(subjectInfo);
        }

        @Override
        public void onFailure2(String msg, String STATUS) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    /**
     * Stores the type-12 list and counts one success toward the four needed.
     */
    public class SemesterUhPapersCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {

        public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectInfo;

        public SemesterUhPapersCallback(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo info) {
            this.subjectInfo = info;
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperList response) {
            uhPapers = response;
            openSemesterPapers(subjectInfo);
        }

        @Override
        public void onFailure2(String msg, String STATUS) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    /**
     * Stores the type-22 list and counts one success toward the four needed.
     */
    public class SemesterUnPapersCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {

        public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectInfo;

        public SemesterUnPapersCallback(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo info) {
            this.subjectInfo = info;
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperList response) {
            unPapers = response;
            openSemesterPapers(subjectInfo);
        }

        @Override
        public void onFailure2(String msg, String STATUS) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    /**
     * Called once per successful semester response, in any arrival order. If any of the four
     * fails, the counter never reaches four and the screen does not open.
     */
    public final void openSemesterPapers(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo) {
        loadCount++;
        // Wait until all four paper lists have arrived
        if (loadCount >= 4) {
            if (allPapersReady) {
                // Each paper is stamped with the type of the request that fetched it. Once the
                // lists are merged, that stamp is the only way to tell where a paper came from.
                for (MAPIRespSoalPaperList.PaperList papers : usPapers.paper_list) {
                    papers.paperType = 14;
                }
                for (MAPIRespSoalPaperList.PaperList papers : tryoutPapers.paper_list) {
                    papers.paperType = 23;
                }
                for (MAPIRespSoalPaperList.PaperList papers : uhPapers.paper_list) {
                    papers.paperType = 12;
                }
                for (MAPIRespSoalPaperList.PaperList papers : unPapers.paper_list) {
                    papers.paperType = 22;
                }
                // Merges in place: tryout papers are appended to the us list and un papers to the
                // uh list, giving the two tab lists passed to the screen.
                usPapers.paper_list.addAll(tryoutPapers.paper_list);
                uhPapers.paper_list.addAll(unPapers.paper_list);

                // The subject id is turned into text for the dashboard Subject model that the
                // semester screen expects.
                MAPIRespSoalSubjectDasboard.Content.Subject mSubject =
                        new MAPIRespSoalSubjectDasboard.Content.Subject(subjectsPerformanceInfo.subject_id + "", subjectsPerformanceInfo.subject_name);
                trackEvent("1nxgjz");
                ModelLayoutSoalSemesterTab modelLayoutSoalUS =
                        new ModelLayoutSoalSemesterTab(mSubject, usPapers, uhPapers);
                // Screen 103 gets the subject and the two merged lists, us plus tryout first and
                // uh plus un second.
                AppUtils.startBlank(getBaseActivity(), 103, modelLayoutSoalUS);

            } else {
                // This branch runs only when allPapersReady is false, and it only clears loading.
                setLoading(false);
            }
        }
    }

    /**
     * Stores the type-23 list and counts one success toward the four needed.
     */
    public class SemesterTryoutPapersCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {
        public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectInfo;

        public SemesterTryoutPapersCallback(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectInfo) {
            this.subjectInfo = subjectInfo;
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperList response) {
            tryoutPapers = response;
            openSemesterPapers(subjectInfo);
        }

        @Override
        public void onFailure2(String msg, String STATUS) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    /**
     * Opens a non-cancelable dialog for a failing subject, offering a new test chosen by the
     * stored report code, or a close button.
     */
    public final void showBadScoreDialog(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bad_score, null);
        TextView testAgain = view.findViewById(R.id.txt_test_lagi);
        ImageView closeBtn = view.findViewById(R.id.img_close_dialog);
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(view, false).show();
        // The dialog cannot be dismissed by the back key or an outside tap. Only the test button
        // branches and the close icon dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the custom layout's own background and shape show
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.txt_test_lagi).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Codes 1, 3, 7 and 2 have branches. Any other code, such as 6, does nothing and
                // leaves the dialog open.
                int reportCode = SavingsBank.getLastReportCode();
                switch (reportCode)
                {
                    // Fetches the subject's first 50 multiple-choice chapters. ChapterListCallback
                    // then opens the chapter screen.
                    case 1:
                        ArrayList<MAPIReqBase> chapterParams = new ArrayList<>();
                        chapterParams.add(new MAPIReqBase("all_board_id", "0"));
                        chapterParams.add(new MAPIReqBase("parent_id", subjectsPerformanceInfo.subject_id + ""));
                        chapterParams.add(new MAPIReqBase("parent", "subject"));
                        chapterParams.add(new MAPIReqBase("user_id", SavingsBank.getUser().content.user_id));
                        chapterParams.add(new MAPIReqBase("start", "0"));
                        chapterParams.add(new MAPIReqBase("offset", "50"));
                        chapterParams.add(new MAPIReqBase("type", "mcq"));

                        enqueueRequest(SoalReportFragment.class, ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", chapterParams, new TypeToken<MAPIRespSoalChapterAndTopicList>()
                        {
                        }.getType(), new ChapterListCallback(subjectsPerformanceInfo)));
                        dialog.dismiss();
                        break;
                    case 7:
                        Map<String, String> params = new HashMap<>();
                        MAPIRespAuthLogin currentLogin = SavingsBank.getUser();
                        params.put("user_id", currentLogin.content.user_id + "");
                        params.put("student_type", "1");
                        params.put("board_id", currentLogin.content.customBoardId + "");
                        params.put("class_id", currentLogin.content.classId + "");
                        params.put("action", "paper_detail");
                        params.put("paper_type", "19");

                        params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), params.get("paper_id"), params.get("subject_id"), "CHECKSUM_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER"));

                        dialog.dismiss();
                        break;
                    // Starts the four semester paper-list requests whose results
                    // openSemesterPapers merges.
                    case 3:
                        // Returns while the inherited loading flag is set, so a second tap cannot
                        // start another set of four requests. The dialog stays open in that case.
                        if (loading) {
                            return;
                        }
                        setLoading(true);
                        // Both fields must be set before any request is queued, because a response
                        // may arrive and call openSemesterPapers right away.
                        allPapersReady = true;
                        loadCount = 0; // Reset the counter

                        // Queue order does not matter, because openSemesterPapers waits for four
                        // successes in any order.
                        loadUsPapers(subjectsPerformanceInfo);
                        loadUhPapers(subjectsPerformanceInfo);
                        loadTryoutPapers(subjectsPerformanceInfo);
                        loadUnPapers(subjectsPerformanceInfo);
                        dialog.dismiss();
                        break;
                    // Requests the type-19 paper list for this subject. UnPaperCallback opens it
                    // on screen 105.
                    case 2:
                        Map<String, String> params2 = new HashMap<>();
                        params2.put("user_id", login.content.user_id + "");
                        params2.put("student_type", "1");
                        params2.put("board_id", login.content.customBoardId + "");
                        params2.put("class_id", login.content.classId + "");
                        params2.put("action", "paper_list");
                        params2.put("paper_type", "19");
                        params2.put("subject_id", subjectsPerformanceInfo.subject_id + "");
                        params2.put("checksum", AppUtils.Md5Util.md5HashUpper(params2.get("user_id"), params2.get("student_type"), params2.get("board_id"), params2.get("class_id"), params2.get("action"), params2.get("paper_type"), params2.get("subject_id"), "CHECKSUM_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER"));

                        enqueueRequest(SoalReportFragment.class, ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params2, new TypeToken<MAPIRespSoalPaperList>() {}.getType(), new UnPaperCallback(subjectsPerformanceInfo)));

                        dialog.dismiss();
                        break;
                }

            }
        });

        // The close icon only dismisses the dialog and starts nothing.
        view.findViewById(R.id.img_close_dialog).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });


    }

    /**
     * Kept so onResume can reselect the Literasi tab.
     */
    public TabLayout.Tab literasiTab;
    public TabLayout.Tab numerasiTab;

    /**
     * Builds a tab whose custom view is the item_tab TextView with the given title, then appends
     * it.
     */
    public final void addLiterasiTab(String title)
    {
        // The layout is inflated without a parent, so its root layout attributes are not applied,
        // and it is cast to TextView. That means item_tab's root must be a TextView.
        TextView customTab = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
        customTab.setText(title);
        literasiTab = tabLayout.newTab();
        literasiTab.setCustomView(customTab);
        // Appended tabs take the next position, which is why addLiterasiTab must run before
        // addNumerasiTab.
        tabLayout.addTab(literasiTab);

    }

    public final void addNumerasiTab(String title)
    {
        TextView customTab = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
        customTab.setText(title);
        numerasiTab = tabLayout.newTab();
        numerasiTab.setCustomView(customTab);
        tabLayout.addTab(numerasiTab);
    }

    /**
     * Every resume goes back to the Literasi tab, so after returning from another screen the pager
     * is on page 0.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(tabLayout != null && literasiTab != null)
        {
            // Both checks guard a resume that happens before inflated has built the tabs.
            tabLayout.selectTab(literasiTab, true);
        }
    }

    /**
     * Only page selection is used, and it passes the new page index to onPageLoaded.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            onPageLoaded(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };

    /**
     * Sends tab taps to the pager with a smooth scroll. Only selection is handled.
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener()
    {
        @Override
        public void onTabSelected(TabLayout.Tab tab)
        {
            int pos = tab.getPosition();
            // The tab position is used directly as the page index, which relies on tab order
            // matching getItem.
            viewPager.setCurrentItem(pos, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab)
        {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab)
        {

        }
    };

    /**
     * Each flag turns true on the first visit to its page, so onPageLoaded acts at most once per
     * page for the life of the fragment.
     */
    public boolean literasiLoaded, numerasiLoaded;

    /**
     * Page 0 sets literasiLoaded and page 1 sets numerasiLoaded, each only on its first visit.
     * Later visits fall through both checks.
     */
    public void onPageLoaded(int currentItem)
    {
        if(currentItem == 0 && !literasiLoaded)
        {
            Map<String, String> params = new HashMap<>();
            literasiLoaded = true;
        }
        else if(currentItem == 1 && !numerasiLoaded)
        {
            Map<String, String> params = new HashMap<>();
            numerasiLoaded = true;
        }
    }

    /**
     * Rounds a non-negative score to the nearest int, with exact halves going to the even
     * neighbour. For example, 72.4 gives 72, 2.5 gives 2 and 3.5 gives 4.
     */
    public int roundScore(float value)
    {
        // Adding 0.5 and casting truncates toward zero. For 72.6 this gives 73.1, which truncates
        // to 73.
        float roundValue = value + 0.5f;
        int truncated = (int) roundValue;
        // When the sum is exactly an integer, the input was an exact half. If that integer is odd
        // it is stepped down: 2.5 becomes 3.0, and since 3 is odd the result is 2. For 3.5, the
        // sum 4 is even and is kept.
        if (roundValue == truncated && truncated % 2 != 0)
        {
            return truncated - 1;
        }
        return truncated;
    }
}
