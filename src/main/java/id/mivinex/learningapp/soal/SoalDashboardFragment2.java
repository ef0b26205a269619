/*
 * Shows a student's test report dashboard: a gauge, a count and a percentage, and up to three
 * subject rows, each with a name, an icon, a value and a weighted bar. All data sits in a shared
 * ModelSoalDashboard, loaded from SavingsBank by the intent's "object" id and saved to the
 * instance bundle as JSON. SavingsBank.getLastReportCode picks the render path. Code 7 draws the
 * two paper lists through populatePaperLists and renderPaperSummary, and any other code draws the
 * performance report through showPerformanceReport. Network callbacks write into the dashboard
 * first and then redraw, and clicks either open other screens by numeric code or fetch data before
 * doing so.
 */
package id.mivinex.learningapp.soal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.model.ModelLayoutAKMTab;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.model.ModelSoalDashboard;
import id.mivinex.learningapp.model.ModelSoalReport;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;
import id.mivinex.learningapp.modelapi.MAPIRespSubjectSolriroNasional;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The host must be a base activity whose intent carries an "object" int extra, because inflated
 * reads it through getBaseActivity(). The fragment also receives EventBus events between onStart
 * and onStop.
 */
public class SoalDashboardFragment2 extends TrackerFragment implements View.OnClickListener {
    public CardView bannerCard;
    /**
     * The three bars keep their layout background drawable in their tag, set in inflated.
     * showPerformanceReport uses it to undo the grey colour that the empty states paint.
     */
    public LinearLayout barSubject1, barSubject2, barSubject3, mainSoalLayout;
    public TextView tryoutText, quizText, matpelName1, matpelName2, matpelName3, lihatMatpelText, reportTitle;
    public TextView nilaiMatpel1, nilaiMatpel2, nilaiMatpel3, averageText, percentageText;
    public ImageView imgMatpel1, imgSubject2, imgSubject3, calendarTryoutImage;
    public ScrollView scrollView;
    public ImageView imgDailyTest, imgSemesterTest;
    /**
     * Raw icon paths of the first three subjects in the last performance report. Only the text
     * after the last slash goes into the image URL.
     */
    public String subjectIcon1, subjectIcon2, subjectIcon3;
    /**
     * Number of pages the ViewPager keeps alive on each side of the current page.
     */
    public int offscreenLimit = 3;
    public GaugeProgressBar gaugeProgress;
    public TextView textNilaiPaper, textUnnilaiPaper, textNilaiPaper2, textUnnilaiPaper2;
    /**
     * Last report received by performanceCallback, after subject-name filtering. The same object
     * is also stored in dashboard.
     */
    public MAPIRespSoalPerformanceReport performanceReport;
    /**
     * Read once when the fragment is constructed, so onClick checks the class of the user who was
     * logged in at that time. The load methods read SavingsBank.getUser() again on every call.
     */
    public MAPIRespAuthLogin authLogin = SavingsBank.getUser();
    /**
     * Shared state for every render path. Callbacks write the performance report and both paper
     * lists here, the render methods read them back, and onSaveInstanceState stores the whole
     * object.
     */
    public ModelSoalDashboard dashboard;
    public MAPIRespSoalTryoutChapter tryoutChapter;
    public ArrayList<MAPIRespSoalPaperList.PaperList> paperList = new ArrayList<>();
    public ViewPager pager;
    public View containerSubject1, containerSubject2, containerSubject3, noReportContainer;
    /**
     * Handles the performance_report response requested by loadPerformanceReport.
     * shouldIgnoreStatus returns true, and a failure leaves whatever is on screen unchanged.
     */
    public ApiRequests.ApiCallback<MAPIRespSoalPerformanceReport> performanceCallback = new ApiRequests.ApiCallback<MAPIRespSoalPerformanceReport>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }


        @Override
        public void onSuccess(MAPIRespSoalPerformanceReport m) {
            // Names are filtered before anything stores the report, so the dashboard, the field
            // and the screen all see the same filtered names.
            m = AppUtils.SubjectNameFilter.filterSubjectNames(m);
            // The report is stored in dashboard before drawing, so a later onSaveInstanceState or
            // report-screen launch carries this result.
            dashboard.mapiRespSoalPerformanceReport = m;
            showPerformanceReport(m);
            performanceReport = m;
        }

        @Override
        public void onFailure2(String code, String message) {

        }
    };

    public SoalDashboardFragment2() {
        // Lists and callbacks below are built but never handed to a request
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>(paperList);
        // Stores the tryout chapter response in tryoutChapter. Loading is cleared inside
        // shouldIgnoreStatus, before the outcome is known, and again on failure.
        new ApiRequests.ApiCallback<MAPIRespSoalTryoutChapter>() {
            @Override
            public boolean shouldIgnoreStatus() {
                setLoading(false);
                return true;
            }


            @Override
            public void onSuccess(MAPIRespSoalTryoutChapter m) {
                tryoutChapter = m;
            }

            @Override
            public void onFailure2(String code, String message) {
                setLoading(false);
            }
        };
        new ApiRequests.ApiCallback<MAPIRespSubjectSolriroNasional>() {
            @Override
            public void onFailure2(String code, String message) {
                setLoading(false);
            }

            @Override
            public void onSuccess(MAPIRespSubjectSolriroNasional m) {
                // Repackages the flat subject list into the MAPIRespSoalSubjectDasboard shape: one
                // Content entry whose subjects copy id, name and icon. Screen 102 is then opened
                // with it.
                MAPIRespSoalSubjectDasboard subjectDashboard = new MAPIRespSoalSubjectDasboard();
                subjectDashboard.content = new ArrayList<>();
                MAPIRespSoalSubjectDasboard.Content content = new MAPIRespSoalSubjectDasboard.Content();
                content.subjects = new ArrayList<>();
                for (MAPIRespSubjectSolriroNasional.Subject subject : m.subjects) {
                    MAPIRespSoalSubjectDasboard.Content.Subject dashboardSubject = new MAPIRespSoalSubjectDasboard.Content.Subject(subject.subject_id,
                            subject.subject_name);
                    dashboardSubject.icon = subject.subject_icon;
                    content.subjects.add(dashboardSubject);
                }
                subjectDashboard.content.add(content);
                AppUtils.startBlank(getBaseActivity(), 102, subjectDashboard);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }
        };
        new ApiRequests.ApiCallback<MAPIRespSubjectSolriroNasional>() {
            @Override
            public void onFailure2(String code, String message) {
                setLoading(false);
            }

            @Override
            public void onSuccess(MAPIRespSubjectSolriroNasional m) {
                // Clears loading and tracks the event before opening screen 104 with the response
                // unchanged.
                setLoading(false);
                trackEvent("oirn6b");
                AppUtils.startBlank(getBaseActivity(), 104, m);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }
        };
    }

    /**
     * No arguments are needed, because inflated takes all data from the host activity's intent and
     * SavingsBank.
     */
    public static SoalDashboardFragment2 newInstance() {
        return new SoalDashboardFragment2();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_main_slide;
    }

    /**
     * Looks up every view, routes all clicks to this fragment and draws the first report. The data
     * path chosen by the report code must already be filled in dashboard.
     */
    @Override
    public void inflated(View view) {

        // Assigns dashboard unconditionally, replacing anything onCreate restored from the bundle.
        // getIntExtra falls back to 0 when the "object" extra is missing.
        dashboard = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelSoalDashboard.class);

        AppUtils.setupTransparentToolbar(getBaseActivity(), view.findViewById(R.id.toolbar), R.drawable.back);

        // findViews
        scrollView = view.findViewById(R.id.scrollview);
        noReportContainer = view.findViewById(R.id.container_noreport);
        // Tapping the no-report box scrolls the page to its bottom (see onClick).
        noReportContainer.setOnClickListener(this);
        reportTitle = view.findViewById(R.id.txt_report);
        view.findViewById(R.id.btn_notification).setOnClickListener(this);
        view.findViewById(R.id.btn_cart).setOnClickListener(this);
        containerSubject1 = view.findViewById(R.id.container_subject01);
        containerSubject2 = view.findViewById(R.id.container_subject02);
        containerSubject3 = view.findViewById(R.id.container_subject03);

        averageText = view.findViewById(R.id.txt_nilai_rata2);
        percentageText = view.findViewById(R.id.txt_nilai_percentage);
        matpelName1 = view.findViewById(R.id.txt_matpel1);
        // A repeat limit of -1 makes the marquee loop forever. The TextView must also be
        // single-line and selected before a marquee scrolls at all, so all four calls are needed
        // for each name.
        matpelName1.setMarqueeRepeatLimit(-1);
        matpelName1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        matpelName1.setSingleLine(true);
        matpelName1.setSelected(true);
        matpelName2 = view.findViewById(R.id.txt_matpel2);
        matpelName2.setMarqueeRepeatLimit(-1);
        matpelName2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        matpelName2.setSingleLine(true);
        matpelName2.setSelected(true);
        matpelName3 = view.findViewById(R.id.txt_matpel3);
        matpelName3.setMarqueeRepeatLimit(-1);
        matpelName3.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        matpelName3.setSingleLine(true);
        matpelName3.setSelected(true);
        nilaiMatpel1 = view.findViewById(R.id.txt_nilai_matpel1);
        nilaiMatpel2 = view.findViewById(R.id.txt_nilai_matpel2);
        nilaiMatpel3 = view.findViewById(R.id.txt_nilai_matpel3);
        textNilaiPaper = view.findViewById(R.id.txt_nilai_paper);
        textUnnilaiPaper = view.findViewById(R.id.txt_unnilai_paper);
        textNilaiPaper2 = view.findViewById(R.id.txt_nilai_paper2);
        textUnnilaiPaper2 = view.findViewById(R.id.txt_unnilai_paper2);
        TextView textNilaiPaper3 = view.findViewById(R.id.txt_nilai_paper3);
        TextView textUnnilaiPaper3 = view.findViewById(R.id.txt_unnilai_paper3);
        lihatMatpelText = view.findViewById(R.id.txt_lihat_matpel_lainnya);
        lihatMatpelText.setOnClickListener(this);
        mainSoalLayout = view.findViewById(R.id.linear_main_soal);
        mainSoalLayout.setOnClickListener(this);
        imgMatpel1 = view.findViewById(R.id.img_matpel1);
        imgSubject2 = view.findViewById(R.id.img_matpel2);
        imgSubject3 = view.findViewById(R.id.img_matpel3);
        barSubject1 = view.findViewById(R.id.bar);
        barSubject2 = view.findViewById(R.id.bar2);
        barSubject3 = view.findViewById(R.id.bar3);
        // The tag keeps the layout's own background. showPerformanceReport restores it after an
        // empty state has painted the bar grey with setBackgroundColor, which would otherwise
        // replace it for good.
        barSubject1.setTag(barSubject1.getBackground());
        barSubject2.setTag(barSubject2.getBackground());
        barSubject3.setTag(barSubject3.getBackground());
        calendarTryoutImage = view.findViewById(R.id.img_calender_tryout);
        calendarTryoutImage.setOnClickListener(this);
        tryoutText = view.findViewById(R.id.txt_tryout);
        tryoutText.setOnClickListener(this);
        quizText = view.findViewById(R.id.txt_quiz);
        quizText.setOnClickListener(this);
        imgDailyTest = view.findViewById(R.id.img_solriro_harian);
        imgDailyTest.setOnClickListener(this);
        imgSemesterTest = view.findViewById(R.id.img_solriro_semester);
        imgSemesterTest.setOnClickListener(this);
        view.findViewById(R.id.img_akm).setOnClickListener(this);

// setup gauge charts
        gaugeProgress = view.findViewById(R.id.progress_average);
        // Report code 7 draws the two paper lists already held in dashboard. Any other code draws
        // dashboard.mapiRespSoalPerformanceReport, which must then be non-null, because
        // showPerformanceReport reads its fields before any check.
        if ((SavingsBank.getLastReportCode()) != 7) {
            showPerformanceReport(dashboard.mapiRespSoalPerformanceReport);
        } else {
            populatePaperLists();
        }

        bannerCard = view.findViewById(R.id.card_banner);
        // The banner card and the pager are hidden here, and no other method in this class changes
        // their visibility.
        bannerCard.setVisibility(View.GONE);
        pager = view.findViewById(R.id.pager);
        pager.setVisibility(View.GONE);

        // Set number of pages for ViewPager to hold at any one time
        pager.setOffscreenPageLimit(offscreenLimit);
        TabLayout tabLayout = view.findViewById(R.id.tabDots);

        // Sets the title. For codes 1 to 6 it also switches the rows to numeric values instead of
        // answered/unanswered counts.
        updateReportTitle();
    }

    /**
     * Filters both stored paper lists down to papers with access_status 1 and hands them to
     * renderPaperSummary. dashboard.responseLiterasi and responseNumerasi must both be non-null,
     * with non-null paper_list.
     */
    public final void populatePaperLists() {
        ArrayList<MAPIRespSoalPaperList.PaperList> paperListsLiterasi, paperListsNumerasi;
        paperListsLiterasi = new ArrayList<>();
        paperListsNumerasi = new ArrayList<>();
        AppUtils.logDebug("size of status responseLiterasi pure: " + dashboard.responseLiterasi.paper_list.size());
        AppUtils.logDebug("size of status responseNumerasi pure: " + dashboard.responseNumerasi.paper_list.size());
        // When both raw lists are empty, the empty state is drawn here and renderPaperSummary is
        // skipped: grey bars, a count of 0, the gauge at 0 and the no-report box.
        if (dashboard.responseLiterasi.paper_list.size() == 0 && dashboard.responseNumerasi.paper_list.size() == 0) {
            noReportContainer.setVisibility(View.VISIBLE);
            barSubject1.setBackgroundColor(getResources().getColor(R.color.grey));
            barSubject2.setBackgroundColor(getResources().getColor(R.color.grey));
            barSubject3.setBackgroundColor(getResources().getColor(R.color.grey));
            averageText.setText("0");
            AppUtils.logDebug("TRACK16");
            setGaugeEmpty();
            setGaugePercentage(0);
        } else {
            for (int d = 0; d < (dashboard.responseLiterasi.paper_list.size()); d++) {
                // Only status 1 counts. Any other value, including 0, drops the paper from both
                // the rows and the completed count.
                int status = dashboard.responseLiterasi.paper_list.get(d).access_status;
                AppUtils.logDebug("size of status responseLiterasi: " + status);
                if (status == 1) {
                    paperListsLiterasi.add(
                            dashboard.responseLiterasi.paper_list.get(d));
                }

            }
            for (int d = 0; d < (dashboard.responseNumerasi.paper_list.size()); d++) {
                int status = dashboard.responseNumerasi.paper_list.get(d).access_status;
                AppUtils.logDebug("size of status responseNumerasi: " + status);
                if (status == 1) {
                    paperListsNumerasi.add(dashboard.responseNumerasi.paper_list.get(d));
                }
            }

            // Example: two accessible literasi papers and one accessible numerasi paper give 3,
            // passed on as totalPaper.
            int TotaldiKerjakan = paperListsLiterasi.size() + paperListsNumerasi.size();
            AppUtils.logDebug("size of TotaldiKerjakan: " + TotaldiKerjakan);
            AppUtils.logDebug("size of paperListsLiterasi: " + paperListsLiterasi.size());
            AppUtils.logDebug("size of paperListsNumerasi: " + paperListsNumerasi.size());

            AppUtils.logDebug("size of paperListsLiterasi addAll: " + new ArrayList<>(paperListsLiterasi).size());
            renderPaperSummary(paperListsLiterasi, paperListsNumerasi, TotaldiKerjakan);
        }
    }

    /**
     * Draws a performance report into the gauge, the two total texts and up to three subject rows.
     * The argument must be non-null, because its fields are read before any check. A null
     * performance_info_obj selects the empty state.
     */
    public final void showPerformanceReport(MAPIRespSoalPerformanceReport mapiRespSoalPerformanceReport) {

        // All three rows start hidden, so a report with fewer subjects leaves no row from an
        // earlier report on screen.
        containerSubject1.setVisibility(View.GONE);
        containerSubject2.setVisibility(View.GONE);
        containerSubject3.setVisibility(View.GONE);

        AppUtils.logLong("mapiRespSoalPerformanceReport.performance_info_obj", (new Gson()).toJson(mapiRespSoalPerformanceReport.performance_info_obj));
        if (mapiRespSoalPerformanceReport.performance_info_obj != null) {
            AppUtils.logDebug("TRACK1");
            // Resets the dimming that the null branch applies, because alpha stays on the view
            // across calls.
            averageText.setAlpha(1f);
            // Restores the backgrounds saved in the tags, undoing the grey that an earlier empty
            // state may have set.
            barSubject1.setBackground((Drawable) barSubject1.getTag());
            barSubject2.setBackground((Drawable) barSubject2.getTag());
            barSubject3.setBackground((Drawable) barSubject3.getTag());
            setGaugePercentage(mapiRespSoalPerformanceReport.performance_info_obj.total_average_percentage);
            // averageText shows the number of attempted tests. percentageText carries
            // total_average_percentage, which also drives the gauge just above.
            averageText.setText("" + mapiRespSoalPerformanceReport.performance_info_obj.total_test_attempted);
            percentageText.setText("" + mapiRespSoalPerformanceReport.performance_info_obj.total_average_percentage);
            AppUtils.logDebug("TRACK2");
            // A null or empty subject list shows the no-report box but keeps the totals already
            // drawn.
            if (mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info != null
                    && mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.size() > 0) {
                noReportContainer.setVisibility(View.GONE);
                AppUtils.logDebug("TRACK3");
                if (mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.size() > 0) {
                    AppUtils.logDebug("TRACK4");

                    // subject_icon must be non-null for the split. Only its last path segment is
                    // appended to the CDN server's icon folder, so a value with no slash is used
                    // whole.
                    subjectIcon1 = mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(0).subject_icon;
                    String[] subjectIcon = subjectIcon1.split("/");
                    // Under report code 7 the icon is hidden instead of loaded.
                    if (SavingsBank.getLastReportCode() == 7) {
                        imgMatpel1.setVisibility(View.GONE);
                    } else {
                        imgMatpel1.setVisibility(View.VISIBLE);
                        AppUtils.loadImageNoPlaceholder(getBaseActivity(), SavingsBank.getServerUrlCdn().serverName + "/images/icons/ess_icons/4x/" + subjectIcon[subjectIcon.length - 1], imgMatpel1, R.drawable.img_placeholder_alonegirl);

                    }

                    String colorCode1 = mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(0).color_code;
                    // The text uses roundPercentage while the bar weight truncates. So 72.6 shows
                    // 73 with weight 72, and 72.5 shows 72 with weight 72.
                    nilaiMatpel1.setText("" + roundPercentage(mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(0).subject_percentage));
                    int percentageValue = (int) mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(0).subject_percentage;
                    ((LinearLayout.LayoutParams) barSubject1.getLayoutParams()).weight = percentageValue;
                    matpelName1.setText(mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(0).subject_name);
                    containerSubject1.setVisibility(View.VISIBLE);
                    AppUtils.logDebug("TRACK5");
                }
                AppUtils.logDebug("TRACK6");
                // The second and third rows repeat the first row's steps for indexes 1 and 2. A
                // list longer than three shows only its first three subjects.
                if (mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.size() > 1) {
                    AppUtils.logDebug("TRACK7");
                    subjectIcon2 = mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(1).subject_icon;
                    String[] subjectIcon = subjectIcon2.split("/");
                    if (SavingsBank.getLastReportCode() == 7) {
                        imgSubject2.setVisibility(View.GONE);
                    } else {
                        imgSubject2.setVisibility(View.VISIBLE);
                        AppUtils.loadImageNoPlaceholder(getBaseActivity(), SavingsBank.getServerUrlCdn().serverName + "/images/icons/ess_icons/4x/" + subjectIcon[subjectIcon.length - 1], imgSubject2, R.drawable.img_placeholder_alonegirl);

                    }

                    String colorCode2 = mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(1).color_code;
                    matpelName2.setText(mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(1).subject_name);
                    nilaiMatpel2.setText("" + roundPercentage(mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(1).subject_percentage));
                    int percentageValue = (int) mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(1).subject_percentage;
                    ((LinearLayout.LayoutParams) barSubject2.getLayoutParams()).weight = percentageValue;
                    containerSubject2.setVisibility(View.VISIBLE);
                    AppUtils.logDebug("TRACK8");
                }
                if (mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.size() > 2) {
                    AppUtils.logDebug("TRACK9");
                    subjectIcon3 = mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(2).subject_icon;
                    String[] subjectIcon = subjectIcon3.split("/");
                    if (SavingsBank.getLastReportCode() == 7) {
                        imgSubject3.setVisibility(View.GONE);
                    } else {
                        imgSubject3.setVisibility(View.VISIBLE);
                        AppUtils.loadImageNoPlaceholder(getBaseActivity(), SavingsBank.getServerUrlCdn().serverName + "/images/icons/ess_icons/4x/" + subjectIcon[subjectIcon.length - 1], imgSubject3, R.drawable.img_placeholder_alonegirl);

                    }

                    String colorCode3 = mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(2).color_code;
                    matpelName3.setText(mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(2).subject_name);
                    nilaiMatpel3.setText("" + roundPercentage(mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(2).subject_percentage));
                    int percentageValue = (int) mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info.get(2).subject_percentage;
                    ((LinearLayout.LayoutParams) barSubject3.getLayoutParams()).weight = percentageValue;
                    containerSubject3.setVisibility(View.VISIBLE);
                    AppUtils.logDebug("TRACK10");
                }
                AppUtils.logDebug("TRACK11");
            } else {
                noReportContainer.setVisibility(View.VISIBLE);
            }
            AppUtils.logDebug("TRACK12");
            setGaugeSegmentsFull();
            if (mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info != null) {
                for (MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo info :
                        mapiRespSoalPerformanceReport.performance_info_obj.subjects_performance_info) {
                    float unifiedPercent = (float) info.subject_percentage;
                }
            }
            AppUtils.logDebug("TRACK13");
            AppUtils.logDebug("TRACK14");
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            AppUtils.logDebug("TRACK15");
        } else {
            barSubject1.setBackgroundColor(getResources().getColor(R.color.grey));
            barSubject2.setBackgroundColor(getResources().getColor(R.color.grey));
            barSubject3.setBackgroundColor(getResources().getColor(R.color.grey));
            averageText.setText("0");
            averageText.setAlpha((float) 0.5);
            AppUtils.logDebug("TRACK16");
            setGaugeEmpty();
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            AppUtils.logDebug("TRACK17");
        }
    }

    /**
     * Fills up to two subject rows from the filtered papers, literasi first. It then sets the
     * gauge to the share of all stored papers that passed the filter.
     */
    public final void renderPaperSummary(ArrayList<MAPIRespSoalPaperList.PaperList> paperListsLiterasi, ArrayList<MAPIRespSoalPaperList.PaperList> paperListsNumerasi, int totalPaper) {


        // Paper rows never show subject icons, so all three icons are hidden up front.
        imgMatpel1.setVisibility(View.GONE);
        imgSubject2.setVisibility(View.GONE);
        imgSubject3.setVisibility(View.GONE);


        // When neither list has an accessible paper, the empty state is drawn. The gauge and
        // percentage text are then set again below from the raw totals, which also gives 0 here.
        if (paperListsLiterasi.size() == 0 && paperListsNumerasi.size() == 0) {
            noReportContainer.setVisibility(View.VISIBLE);
            barSubject1.setBackgroundColor(getResources().getColor(R.color.grey));
            barSubject2.setBackgroundColor(getResources().getColor(R.color.grey));
            barSubject3.setBackgroundColor(getResources().getColor(R.color.grey));
            averageText.setText("0");
            AppUtils.logDebug("EMPTY");
            setGaugeEmpty();
            setGaugePercentage(0);
            containerSubject1.setVisibility(View.GONE);
            containerSubject2.setVisibility(View.GONE);
            containerSubject3.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            containerSubject1.setVisibility(View.GONE);
            containerSubject2.setVisibility(View.GONE);
            containerSubject3.setVisibility(View.GONE);
            // countRendered is shared by both loops, so numerasi papers fill whatever row literasi
            // left free. Only counts 0 and 1 draw a row, so the third row is never filled by this
            // method.
            int countRendered = 0;
            for (int d = 0; d < (paperListsLiterasi.size()); d++) {
                MAPIRespSoalPaperList.PaperList paperList = paperListsLiterasi.get(d);

                // Lists built by populatePaperLists hold only status 1, so every paper from that
                // path passes this check.
                if (paperList.access_status != 0) {
                    AppUtils.logDebug("paperList:paperList:literasiList:" + new Gson().toJson(paperList));

                    if (countRendered == 0) {
                        int marksObtainedval = 0;
                        matpelName1.setVisibility(View.VISIBLE);
                        matpelName1.setText(paperList.paper_title);
                        containerSubject1.setVisibility(View.VISIBLE);
                        int marksObtainedvalPercent = 0;

                        // question_answered arrives as a string and must parse as an integer, or
                        // parseInt throws NumberFormatException.
                        marksObtainedval = Integer.parseInt(paperList.question_answered);
                        int valUnanswered = 0;
                        valUnanswered = paperList.total_question - marksObtainedval;

                        // Essay 2 shows answered and unanswered counts instead of a score. Essay 1
                        // shows a score from marks. Any other value sets only the title and leaves
                        // the value texts and bar weight as they were.
                        if (paperList.essay == 2) {
                            nilaiMatpel1.setVisibility(View.GONE);
                            textNilaiPaper.setVisibility(View.VISIBLE);
                            textUnnilaiPaper.setVisibility(View.VISIBLE);
                            textNilaiPaper.setText(paperList.question_answered + " terjawab");
                            textUnnilaiPaper.setText(valUnanswered + " tak terjawab");
                            // markdiv works out to total_question, so the weight is answered * 100
                            // / total_question in integer division. For example, 7 of 9 gives 77.
                            // total_question must be non-zero.
                            int markdiv = Integer.valueOf(paperList.question_answered) + valUnanswered;

                            marksObtainedvalPercent = (Integer.valueOf(paperList.question_answered) * 100) / markdiv;
                            marksObtainedvalPercent = Math.round(marksObtainedvalPercent);

                            // Setting the weight and handing the params back with setLayoutParams
                            // makes the bar's share of its row follow the percentage on the next
                            // layout.
                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) barSubject1.getLayoutParams();
                            params2.weight = marksObtainedvalPercent;
                            barSubject1.setLayoutParams(params2);
                        } else if (paperList.essay == 1) {
                            CacheHelper.getPaperListAkm(paperList.paper_id);
                            AppUtils.calculatePercent(Integer.parseInt(paperList.question_answered), paperList.total_question);
                            nilaiMatpel1.setVisibility(View.VISIBLE);
                            // The score is marks_obtained * 100 / max_marks in integer arithmetic,
                            // with both values parsed from strings. For example, 45 of 60 gives
                            // 75. max_marks must be non-zero and both strings must parse.
                            marksObtainedvalPercent = (Integer.valueOf(paperList.marks_obtained) * 100) / Integer.valueOf(paperList.max_marks);
                            marksObtainedvalPercent = Math.round(marksObtainedvalPercent);

                            nilaiMatpel1.setText("" + marksObtainedvalPercent);
                            textNilaiPaper.setVisibility(View.GONE);
                            textUnnilaiPaper.setVisibility(View.GONE);
                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) barSubject1.getLayoutParams();
                            params2.weight = marksObtainedvalPercent;
                            barSubject1.setLayoutParams(params2);
                        }

                    } else if (countRendered == 1) {
                        int marksObtainedval = 0;
                        matpelName2.setVisibility(View.VISIBLE);
                        containerSubject2.setVisibility(View.VISIBLE);
                        matpelName2.setText(paperList.paper_title);
                        int marksObtainedvalPercent = 0;

                        marksObtainedval = Integer.parseInt(paperList.question_answered);
                        int valUnanswered = 0;
                        valUnanswered = paperList.total_question - marksObtainedval;

                        if (paperList.essay == 2) {
                            nilaiMatpel2.setVisibility(View.GONE);

                            textNilaiPaper2.setVisibility(View.VISIBLE);
                            textUnnilaiPaper2.setVisibility(View.VISIBLE);
                            textNilaiPaper2.setText(paperList.question_answered + " terjawab");
                            textUnnilaiPaper2.setText(valUnanswered + " tak terjawab");
                            int markdiv = Integer.valueOf(paperList.question_answered) + valUnanswered;

                            marksObtainedvalPercent = (Integer.valueOf(paperList.question_answered) * 100) / markdiv;
                            marksObtainedvalPercent = Math.round(marksObtainedvalPercent);

                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) barSubject2.getLayoutParams();
                            params2.weight = marksObtainedvalPercent;
                            barSubject2.setLayoutParams(params2);
                        } else if (paperList.essay == 1) {
                            CacheHelper.getPaperListAkm(paperList.paper_id);
                            AppUtils.calculatePercent(Integer.parseInt(paperList.question_answered), paperList.total_question);

                            nilaiMatpel2.setVisibility(View.VISIBLE);
                            marksObtainedvalPercent = (Integer.valueOf(paperList.marks_obtained) * 100) / Integer.valueOf(paperList.max_marks);
                            marksObtainedvalPercent = Math.round(marksObtainedvalPercent);

                            nilaiMatpel2.setText("" + marksObtainedvalPercent);
                            textNilaiPaper2.setVisibility(View.GONE);
                            textUnnilaiPaper2.setVisibility(View.GONE);
                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) barSubject2.getLayoutParams();
                            params2.weight = marksObtainedvalPercent;
                            barSubject2.setLayoutParams(params2);

                        }

                    }
                    // Counts every accessible paper, including those past the second that get no
                    // row, so averageText below shows the full number.
                    countRendered++;
                }


            }

            AppUtils.logDebug("paperList:paperList:numerasiList:INIT:" + new Gson().toJson(paperListsNumerasi));

            // Numerasi papers continue from countRendered. With one literasi paper, the first
            // numerasi paper takes the second row.
            for (int d = 0; d < (paperListsNumerasi.size()); d++) {

                MAPIRespSoalPaperList.PaperList paperList = paperListsNumerasi.get(d);

                if (paperList.access_status != 0) {

                    AppUtils.logDebug("paperList:paperList:numerasiList:" + d + ":" + new Gson().toJson(paperList));

                    if (countRendered == 0) {
                        int marksObtainedval = 0;
                        matpelName1.setVisibility(View.VISIBLE);
                        matpelName1.setText(paperList.paper_title);
                        containerSubject1.setVisibility(View.VISIBLE);
                        int marksObtainedvalPercent = 0;

                        marksObtainedval = Integer.parseInt(paperList.question_answered);
                        int valUnanswered = 0;
                        valUnanswered = paperList.total_question - marksObtainedval;

                        // Same essay split as the literasi loop. For essay 2 the bar weight is set
                        // before the texts, which gives the same end state.
                        if (paperList.essay == 2) {
                            nilaiMatpel1.setVisibility(View.GONE);

                            textNilaiPaper.setVisibility(View.VISIBLE);
                            textUnnilaiPaper.setVisibility(View.VISIBLE);

                            int markdiv = Integer.valueOf(paperList.question_answered) + valUnanswered;

                            marksObtainedvalPercent = (Integer.valueOf(paperList.question_answered) * 100) / markdiv;
                            marksObtainedvalPercent = Math.round(marksObtainedvalPercent);

                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) barSubject1.getLayoutParams();
                            params2.weight = marksObtainedvalPercent;
                            barSubject1.setLayoutParams(params2);

                            textNilaiPaper.setText(paperList.question_answered + " terjawab");
                            textUnnilaiPaper.setText(valUnanswered + " tak terjawab");

                        } else if (paperList.essay == 1) {
                            CacheHelper.getPaperListAkm(paperList.paper_id);
                            AppUtils.calculatePercent(Integer.parseInt(paperList.question_answered), paperList.total_question);
                            nilaiMatpel1.setVisibility(View.VISIBLE);
                            marksObtainedvalPercent = (Integer.valueOf(paperList.marks_obtained) * 100) / Integer.valueOf(paperList.max_marks);
                            marksObtainedvalPercent = Math.round(marksObtainedvalPercent);

                            nilaiMatpel1.setText("" + marksObtainedvalPercent);
                            textNilaiPaper.setVisibility(View.GONE);
                            textUnnilaiPaper.setVisibility(View.GONE);

                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) barSubject1.getLayoutParams();
                            params2.weight = marksObtainedvalPercent;
                            barSubject1.setLayoutParams(params2);

                        }

                    } else if (countRendered == 1) {
                        // Second row for a numerasi paper, reached when exactly one accessible
                        // paper has already been drawn.
                        int marksObtainedval = 0;

                        matpelName2.setVisibility(View.VISIBLE);
                        containerSubject2.setVisibility(View.VISIBLE);
                        AppUtils.logDebug("value essay paper_title 2: " + paperList.paper_title);
                        matpelName2.setText(paperList.paper_title);
                        int marksObtainedvalPercent = 0;

                        marksObtainedval = Integer.parseInt(paperList.question_answered);
                        int valUnanswered = 0;

                        AppUtils.logDebug("value essay numeralis 2: " + paperList.essay);
                        valUnanswered = paperList.total_question - marksObtainedval;

                        if (paperList.essay == 2) {
                            nilaiMatpel2.setVisibility(View.GONE);
                            textNilaiPaper2.setVisibility(View.VISIBLE);
                            textUnnilaiPaper2.setVisibility(View.VISIBLE);
                            textNilaiPaper2.setText(paperList.question_answered + " terjawab");
                            textUnnilaiPaper2.setText(valUnanswered + " tak terjawab");
                            int markdiv = Integer.valueOf(paperList.question_answered) + valUnanswered;

                            marksObtainedvalPercent = (Integer.valueOf(paperList.question_answered) * 100) / markdiv;
                            marksObtainedvalPercent = Math.round(marksObtainedvalPercent);

                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) barSubject2.getLayoutParams();
                            params2.weight = marksObtainedvalPercent;
                            barSubject2.setLayoutParams(params2);
                        } else if (paperList.essay == 1) {
                            CacheHelper.getPaperListAkm(paperList.paper_id);
                            AppUtils.calculatePercent(Integer.parseInt(paperList.question_answered), paperList.total_question);
                            nilaiMatpel2.setVisibility(View.VISIBLE);
                            marksObtainedvalPercent = (Integer.valueOf(paperList.marks_obtained) * 100) / Integer.valueOf(paperList.max_marks);
                            marksObtainedvalPercent = Math.round(marksObtainedvalPercent);

                            nilaiMatpel2.setText("" + marksObtainedvalPercent);
                            textNilaiPaper2.setVisibility(View.GONE);
                            textUnnilaiPaper2.setVisibility(View.GONE);
                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) barSubject2.getLayoutParams();
                            params2.weight = marksObtainedvalPercent;
                            barSubject2.setLayoutParams(params2);
                        }

                    }
                    countRendered++;
                }

            }
            // averageText shows how many accessible papers exist, for example 3 for two literasi
            // papers and one numerasi paper.
            averageText.setText("" + countRendered);

        }
        // Totals use the raw stored lists, so the gauge shows the accessible share. For example, 3
        // accessible out of 4 stored gives 75.0, and the text is formatted by
        // AppUtils.formatCurrency.
        int valTotalPaper = dashboard.responseNumerasi.paper_list.size() + dashboard.responseLiterasi.paper_list.size();
        int valTotalPaperDikerjakan = paperListsLiterasi.size() + paperListsNumerasi.size();
        // With no stored papers the division is skipped, and both the gauge and the text are set
        // to 0.
        if (valTotalPaper == 0) {
            setGaugePercentage(0);
            percentageText.setText("0");
        } else {
            float PercentageCalculated = (valTotalPaperDikerjakan * 100F) / valTotalPaper;
            AppUtils.logDebug("PERCENTAGE:3:" + PercentageCalculated);
            setGaugePercentage(PercentageCalculated);
            percentageText.setText("" + AppUtils.formatCurrency(PercentageCalculated));
        }
    }

    /**
     * Rounds to the nearest whole number, but an exact half rounds down. So 72.4 gives 72, 72.6
     * gives 73, and 72.5 gives 72, because 72.5 + 0.5 is whole and the truncated input is
     * returned.
     */
    public int roundPercentage(float valPercent) {
        float roundedUp = valPercent + 0.5F;
        int valPercent2 = (int) roundedUp;
        // For non-negative input the fraction lies in [0, 1), so the % 2 leaves it unchanged.
        // decimal is 0 only when valPercent ends in exactly .5.
        float decimal = (roundedUp - valPercent2) % 2;
        if (decimal == 0) {
            return (int) valPercent;
        } else {
            return valPercent2;
        }
    }

    /**
     * Fills dashboard from the saved bundle only if nothing has set it yet. The key "key" matches
     * what onSaveInstanceState writes. inflated assigns dashboard unconditionally, so whichever of
     * the two runs later decides the value.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the toolbar's home item.
        setHasOptionsMenu(true);
        if (dashboard == null) {
            dashboard = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelSoalDashboard.class);
        }

    }

    /**
     * Handles the return from the AKM tab screen (125) and from the report screen (153). Request
     * 125 reloads the paper lists whatever the result code, while 153 is handled only on
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 125: {

                    if (SavingsBank.getLastReportCode() == 7) {
                        // akmOnly false makes NumerasiPaperCallback redraw the rows instead of
                        // opening the AKM screen again, which would return here once more.
                        loadLiterasiPapers(false);
                    }
                }
                break;
                case 153: {
                    // data must be non-null for 153 under RESULT_OK. A missing wanttest extra
                    // reads as 0 and leaves the scroll position alone.
                    int wantTest = data.getIntExtra("wanttest", 0);
                    if (SavingsBank.getLastReportCode() != 7) {

                        String reportJson = data.getStringExtra("object");
                        // Parsed with a plain Gson instead of PerformanceReportDeserializer, so
                        // performance_info_obj is whatever the JSON carries, with no empty
                        // fallback. A null value draws showPerformanceReport's empty state.
                        MAPIRespSoalPerformanceReport report = (new Gson()).fromJson(reportJson, MAPIRespSoalPerformanceReport.class);
                        dashboard.mapiRespSoalPerformanceReport = report;
                        showPerformanceReport(report);
                    } else {
                        populatePaperLists();
                    }

                    if (wantTest == 1) {
                        // wanttest 1 scrolls the page to its bottom after the redraw.
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }
                break;
            }
        } else {

            switch (requestCode) {
                case 125: {

                    if (SavingsBank.getLastReportCode() == 7) {
                        loadLiterasiPapers(false);
                    }
                }
            }
        }


    }

    /**
     * The toolbar's home item acts as back. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Registration here pairs with the unregister in onStop. EventBus throws when the same
     * subscriber registers twice, so the two calls must stay balanced.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // dashboard is written as JSON under "key", the same key onCreate reads back, before the
        // superclass saves the rest.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", dashboard);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    /**
     * The first resume only clears isFirst, because inflated has just drawn from the same data.
     * Each later resume refetches the performance report for codes other than 7, or redraws the
     * paper lists for code 7. The title is refreshed afterwards because the report code may have
     * changed meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dashboard.isFirst) {
            dashboard.isFirst = false;

        } else {

            if ((SavingsBank.getLastReportCode()) != 7) {
                // The result arrives in performanceCallback, which redraws. Until then the old
                // report stays on screen.
                loadPerformanceReport();

            } else {
                populatePaperLists();
            }

        }
        updateReportTitle();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Receives Integer events and matches them against banner drawable ids. ebanner_2 opens
     * package screen 8 with loading turned on, and ebanner_3 fetches the subject list for the quiz
     * screen. Other ids are ignored.
     */
    @Subscribe
    public void onEvent(Integer resId) {
        switch (resId) {
            case R.drawable.ebanner_2:
                setLoading(true);
                trackEvent("369hdc");
                AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(2));
                break;
            case R.drawable.ebanner_3:
                trackEvent("ypmgbb");
                loadSubjectDashboard(R.id.txt_quiz);
                break;
        }
    }

    /**
     * Sets the report title from the stored report code. Codes 1 to 6 also show the numeric values
     * and hide the answered/unanswered texts of the first two rows. Code 7 changes only the title,
     * so the texts chosen by renderPaperSummary stay. Any other code changes nothing.
     */
    public final void updateReportTitle() {
        switch ((SavingsBank.getLastReportCode())) {
            case 1:
                reportTitle.setText("Report Solriro Harian");
                nilaiMatpel1.setVisibility(View.VISIBLE);
                nilaiMatpel2.setVisibility(View.VISIBLE);
                nilaiMatpel3.setVisibility(View.VISIBLE);
                textNilaiPaper.setVisibility(View.GONE);
                textNilaiPaper2.setVisibility(View.GONE);
                textUnnilaiPaper.setVisibility(View.GONE);
                textUnnilaiPaper2.setVisibility(View.GONE);
                break;
            case 2:
                nilaiMatpel1.setVisibility(View.VISIBLE);
                nilaiMatpel2.setVisibility(View.VISIBLE);
                nilaiMatpel3.setVisibility(View.VISIBLE);
                textNilaiPaper.setVisibility(View.GONE);
                textNilaiPaper2.setVisibility(View.GONE);
                textUnnilaiPaper.setVisibility(View.GONE);
                textUnnilaiPaper2.setVisibility(View.GONE);
                reportTitle.setText("Report Ujian Nasional");
                break;
            case 3:
            case 4:
                nilaiMatpel1.setVisibility(View.VISIBLE);
                nilaiMatpel2.setVisibility(View.VISIBLE);
                nilaiMatpel3.setVisibility(View.VISIBLE);
                textNilaiPaper.setVisibility(View.GONE);
                textNilaiPaper2.setVisibility(View.GONE);
                textUnnilaiPaper.setVisibility(View.GONE);
                textUnnilaiPaper2.setVisibility(View.GONE);
                reportTitle.setText("Report Ujian Semester");
                break;
            case 5:
                nilaiMatpel1.setVisibility(View.VISIBLE);
                nilaiMatpel2.setVisibility(View.VISIBLE);
                nilaiMatpel3.setVisibility(View.VISIBLE);
                textNilaiPaper.setVisibility(View.GONE);
                textNilaiPaper2.setVisibility(View.GONE);
                textUnnilaiPaper.setVisibility(View.GONE);
                textUnnilaiPaper2.setVisibility(View.GONE);
                reportTitle.setText("Report Quiz");
                break;
            case 6:
                nilaiMatpel1.setVisibility(View.VISIBLE);
                nilaiMatpel2.setVisibility(View.VISIBLE);
                nilaiMatpel3.setVisibility(View.VISIBLE);
                textNilaiPaper.setVisibility(View.GONE);
                textNilaiPaper2.setVisibility(View.GONE);
                textUnnilaiPaper.setVisibility(View.GONE);
                textUnnilaiPaper2.setVisibility(View.GONE);
                reportTitle.setText("Report Tryout");
                break;
            case 7:
                reportTitle.setText("Report Asesmen Kompetensi Minimum");
                break;

        }
    }

    /**
     * First resets the gauge to one transparent 0 to 100 segment, then draws an orange segment for
     * percentage followed by a grey one for the rest. For example, 40 gives orange 40 and grey 60.
     */
    public final void setGaugePercentage(float percentage) {
        ArrayList<GaugeProgressBar.GaugeData> gaugeDataList = new ArrayList<>();
        gaugeDataList.add(new GaugeProgressBar.GaugeData(0, 100, R.color.transparent, R.color.transparent, R.color.transparent));
        gaugeProgress.setProperties(gaugeDataList, false);

        ArrayList<GaugeProgressBar.GaugeData> gaugeDataList2 = new ArrayList<>();
        GaugeProgressBar.GaugeData gaugeData1 = new GaugeProgressBar.GaugeData(percentage, R.color.orange1, R.color.orange2);
        GaugeProgressBar.GaugeData gaugeData2 = new GaugeProgressBar.GaugeData(100 - percentage, R.color.progress_gray_dark, R.color.progress_gray_light);
        // A zero-width orange segment is left out, so 0 draws a single grey segment of 100.
        if (percentage > 0) {

            gaugeDataList2.add(gaugeData1);
        }

        gaugeDataList2.add(gaugeData2);
        gaugeProgress.populateGauges(gaugeDataList2, false);
    }

    public final void setGaugeSegmentsFull() {
        ArrayList<GaugeProgressBar.GaugeData> gaugeData = new ArrayList<>();
        gaugeData.add(new GaugeProgressBar.GaugeData(-90, 75, R.color.grayddtransparent33, R.color.orange1, R.color.orange2));
    }

    public final void setGaugeEmpty() {
        ArrayList<GaugeProgressBar.GaugeData> gaugeData = new ArrayList<>();
        gaugeData.add(new GaugeProgressBar.GaugeData(-90, 0, R.color.grayddtransparent33, R.color.orange1, R.color.orange2));
    }

    /**
     * Dispatches every click listener set in inflated, by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_akm: {
                // Only three class ids may open AKM. For them, loadLiterasiPapers(true) fetches
                // both paper lists and then opens the AKM tab screen for result 125. Any other
                // class gets an informational dialog, and the event is tracked either way.
                if (authLogin.content.classId.contentEquals("525488") || authLogin.content.classId.contentEquals("525562")
                        || authLogin.content.classId.contentEquals("525652")) {

                    loadLiterasiPapers(true);
                } else {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Asesmen Kompetensi Minimum hanya untuk kelas 5(SD), 8(SMP) dan 11(SMA) ", null);
                }
                trackEvent("b6g40v");
            }
            break;

            case R.id.container_noreport: {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
            break;
            case R.id.btn_cart: {
                // Opens the same package screen as the ebanner_2 event, without turning loading
                // on.
                AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(2));
            }
            break;
            case R.id.btn_notification: {
                AppUtils.launchBlank(getBaseActivity(), 160);
            }
            break;
            // These four entries fetch the subject list first. SubjectDashboardCallback then picks
            // the screen from the same view id.
            case R.id.txt_tryout: {
                loadSubjectDashboard(R.id.txt_tryout);
            }
            break;
            case R.id.txt_quiz: {
                loadSubjectDashboard(R.id.txt_quiz);

            }
            break;
            case R.id.img_solriro_harian: {
                loadSubjectDashboard(R.id.img_solriro_harian);

            }
            break;
            case R.id.img_solriro_semester: {
                loadSubjectDashboard(R.id.img_solriro_semester);
            }
            break;
            case R.id.img_calender_tryout: {
                trackEvent("utbcxv");
                // Passes the whole dashboard object to screen 71.
                AppUtils.startBlank(getBaseActivity(), 71, dashboard);
            }
            break;
            case R.id.txt_lihat_matpel_lainnya: {
                trackEvent("1wwn6z");
                // Both report entries open the report screen with the performance report and both
                // paper lists. It returns under 153, where onActivityResult redraws from what it
                // sends back.
                ModelSoalReport modelSoalReport = new ModelSoalReport(dashboard.mapiRespSoalPerformanceReport, dashboard.responseLiterasi, dashboard.responseNumerasi);
                AppUtils.startBlankActivityForResult(getBaseActivity(), 153, 153, modelSoalReport);
            }
            break;
            case R.id.linear_main_soal: {
                trackEvent("1wwn6z");
                new ArrayList<>();
                ModelSoalReport modelSoalReport = new ModelSoalReport(dashboard.mapiRespSoalPerformanceReport, dashboard.responseLiterasi, dashboard.responseNumerasi);
                AppUtils.startBlankActivityForResult(getBaseActivity(), 153, 153, modelSoalReport);
            }
            break;


        }
    }

    /**
     * Fetches the board/class subject list for the user's class, 50 entries starting at 0, and
     * lets SubjectDashboardCallback route by viewTag. viewTag must be one of the four ids that
     * callback switches on, or no screen opens.
     */
    public void loadSubjectDashboard(final int viewTag) {
        MAPIRespAuthLogin authResponse = SavingsBank.getUser();
        ArrayList<MAPIReqBase> list = new ArrayList<>();
        list.add(new MAPIReqBase("all_board_id", "0"));
        list.add(new MAPIReqBase("parent_id", "" + authResponse.content.classId));
        list.add(new MAPIReqBase("parent", "class"));
        list.add(new MAPIReqBase("user_id", "" + authResponse.content.user_id));
        list.add(new MAPIReqBase("start", "" + 0));
        list.add(new MAPIReqBase("offset", "" + 50));

        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", list, new TypeToken<MAPIRespSoalSubjectDasboard>() {
        }.getType(), new SubjectDashboardCallback(viewTag)));

    }

    /**
     * Posts a performance_report request with a checksum and delivers the parsed result to
     * performanceCallback.
     */
    public void loadPerformanceReport() {

        MAPIRespAuthLogin authResponse = SavingsBank.getUser();


        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", authResponse.content.user_id + "");
        params.put("student_type", "1");
        params.put("board_id", authResponse.content.customBoardId + "");
        params.put("class_id", authResponse.content.classId + "");
        // service_id is read from SavingsBank at call time, so the fetched report follows the
        // service stored there.
        params.put("service_id", SavingsBank.getLastServiceReport() + "");
        params.put("action", "performance_report");
        AppUtils.logDebug("CP3");
        // The checksum is built from the values in argument order, with action before service_id,
        // which differs from the insertion order above. Changing any parameter or this order
        // changes the checksum.
        String checkSum = AppUtils.Md5Util.md5HashUpper(
                params.get("user_id"),
                params.get("student_type"),
                params.get("board_id"),
                params.get("class_id"),
                params.get("action"),
                params.get("service_id"),
                "<checksum-key>",
                "<checksum-salt>"
        );
        // The checksum is added only after hashing, so it is not part of its own input.
        params.put("checksum", checkSum + "");
        AppUtils.logDebug("CP4");

        // The custom deserializer makes sure the parsed report always has a non-null
        // performance_info_obj.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(MAPIRespSoalPerformanceReport.class, new PerformanceReportDeserializer());


        enqueueRequestSafely(getClass(), ApiRequests.postJson(gsonBuilder.create(), getBaseActivity(), "https://assessment.server.example/school_lms/public", "/api/v1.0/indoadvance", params, MAPIRespSoalPerformanceReport.class, performanceCallback));

    }

    /**
     * First step of a two-request chain. It fetches paper_type 19, and LiterasiPaperCallback
     * stores the result in dashboard and calls loadNumerasiPapers with the same akmOnly.
     */
    public void loadLiterasiPapers(boolean akmOnly) {
        final HashMap<String, String> params = new HashMap<>();
        MAPIRespAuthLogin authResponse = SavingsBank.getUser();
        params.put("user_id", authResponse.content.user_id + "");
        params.put("student_type", "1");
        params.put("board_id", authResponse.content.customBoardId + "");
        params.put("class_id", authResponse.content.classId + "");
        params.put("action", "paper_list");
        params.put("paper_type", "19");

        // Same checksum layout as loadNumerasiPapers, with paper_type in the sixth position.
        String checkSum = AppUtils.Md5Util.md5HashUpper(
                params.get("user_id"),
                params.get("student_type"),
                params.get("board_id"),
                params.get("class_id"),
                params.get("action"),
                params.get("paper_type"),
                "<checksum-key>",
                "<checksum-salt>"
        );
        params.put("checksum", checkSum);


        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.server.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalPaperList>() {
        }.getType(), new LiterasiPaperCallback(akmOnly)));
    }

    /**
     * Second step of the chain. It fetches paper_type 20 and carries the first list along, so the
     * callback can hand both to the AKM screen.
     */
    public void loadNumerasiPapers(MAPIRespSoalPaperList responseLiterasi, boolean akmOnly) {
        final HashMap<String, String> params = new HashMap<>();
        MAPIRespAuthLogin authResponse = SavingsBank.getUser();
        params.put("user_id", authResponse.content.user_id + "");
        params.put("student_type", "1");
        params.put("board_id", authResponse.content.customBoardId + "");
        params.put("class_id", authResponse.content.classId + "");
        params.put("action", "paper_list");
        params.put("paper_type", "20");

        String checkSum = AppUtils.Md5Util.md5HashUpper(
                params.get("user_id"),
                params.get("student_type"),
                params.get("board_id"),
                params.get("class_id"),
                params.get("action"),
                params.get("paper_type"),
                "<checksum-key>",
                "<checksum-salt>"
        );

        params.put("checksum", checkSum);
        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.server.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalPaperList>() {
        }.getType(), new NumerasiPaperCallback(responseLiterasi, akmOnly)));
    }

    /**
     * Parses the whole object, then parses the performance_info member separately into
     * performance_info_obj. It falls back to an empty PerformanceInfo when that member is missing
     * or is not an object.
     */
    public static class TryoutChapterDeserializer implements JsonDeserializer<MAPIRespSoalTryoutChapter> {

        @Override
        public MAPIRespSoalTryoutChapter deserialize(JsonElement json, Type type, JsonDeserializationContext context)
                throws JsonParseException {
            JsonObject content = json.getAsJsonObject();
            // A plain Gson is used inside the deserializer. A Gson with this adapter registered
            // would call back into it and recurse.
            MAPIRespSoalTryoutChapter tryoutChapter = new Gson().fromJson(content.toString(), MAPIRespSoalTryoutChapter.class);
            try {
                JsonElement performance_info_obj = content.getAsJsonObject("performance_info");
                tryoutChapter.performance_info_obj = new Gson().fromJson(performance_info_obj.toString(), MAPIRespSoalTryoutChapter.PerformanceInfo.class);
            } catch (Exception e) {
                // missing or malformed performance_info falls back to an empty one
                tryoutChapter.performance_info_obj = new MAPIRespSoalTryoutChapter.PerformanceInfo();
            }

            return tryoutChapter;
        }
    }

    /**
     * Registered in loadPerformanceReport. The result always has a non-null performance_info_obj,
     * which lets showPerformanceReport draw totals even when no subjects came back.
     */
    public class PerformanceReportDeserializer implements JsonDeserializer<MAPIRespSoalPerformanceReport> {

        @Override
        public MAPIRespSoalPerformanceReport deserialize(JsonElement json, Type type, JsonDeserializationContext context)
                throws JsonParseException {
            AppUtils.logDebug("KESINI:1");
            JsonElement content = json.getAsJsonObject();
            MAPIRespSoalPerformanceReport report = new Gson().fromJson(content.toString(), MAPIRespSoalPerformanceReport.class);
            try {
                AppUtils.logDebug("KESINI:2");
                // getAsJsonObject returns null for a missing member, and the toString call then
                // throws inside the try. A non-object member throws a ClassCastException instead,
                // and both cases land in the fallback.
                JsonElement performance_info_obj = content.getAsJsonObject().getAsJsonObject("performance_info");
                report.performance_info_obj = new Gson().fromJson(performance_info_obj.toString(), MAPIRespSoalPerformanceReport.PerformanceInfo.class);
                AppUtils.logDebug("KESINI:3");
            } catch (
                    Exception e) {
                report.performance_info_obj = new MAPIRespSoalPerformanceReport.PerformanceInfo();
                AppUtils.logDebug("KESINI:4");
            }

            return report;
        }
    }


    /**
     * Caches the subject list, then opens the screen that matches the clicked view: 111 for
     * tryout, 107 for quiz, and 97 and 102 for the two image entries.
     */
    public class SubjectDashboardCallback implements ApiRequests.ApiCallback<MAPIRespSoalSubjectDasboard> {
        public int viewTag;

        public SubjectDashboardCallback(int viewTag) {
            this.viewTag = viewTag;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }


        @Override
        public void onSuccess(MAPIRespSoalSubjectDasboard m) {
            CacheHelper.cacheSubjectListDashboard(m);
            switch (viewTag) {
                case R.id.txt_tryout:
                    trackEvent("qrqn52");
                    AppUtils.startBlank(getBaseActivity(), 111, m);
                    break;
                case R.id.txt_quiz:
                    trackEvent("dpijfb");
                    // challenge_id and friendList are cleared before screen 107 opens, so the
                    // response passed on carries neither value from the server.
                    m.challenge_id = "";
                    m.friendList = null;
                    AppUtils.startBlank(getBaseActivity(), 107, m);
                    break;
                case R.id.img_solriro_harian:
                    trackEvent("guysr9");
                    AppUtils.startBlank(getBaseActivity(), 97, m);
                    break;
                case R.id.img_solriro_semester:
                    trackEvent("i1yqmh");
                    AppUtils.startBlank(getBaseActivity(), 102, m);
                    break;
            }
            // Runs after the switch, so loading clears even when viewTag matches no case.
            setLoading(false);
        }

        @Override
        public void onFailure2(String code, String message) {
            setLoading(false);
        }


    }

    /**
     * Stores the first list in dashboard before the second request starts, so populatePaperLists
     * later reads both lists. On failure loading is cleared and the chain stops.
     */
    public class LiterasiPaperCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {
        public boolean akmOnly;

        public LiterasiPaperCallback(boolean akmOnly) {
            this.akmOnly = akmOnly;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }


        @Override
        public void onSuccess(MAPIRespSoalPaperList m) {
            dashboard.responseLiterasi = m;
            loadNumerasiPapers(m, akmOnly);
        }

        @Override
        public void onFailure2(String code, String message) {
            setLoading(false);
        }

    }

    /**
     * Ends the chain. With akmOnly it opens the AKM tab screen for result 125 with both lists;
     * otherwise it redraws the paper rows and clears loading.
     */
    public class NumerasiPaperCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {
        public MAPIRespSoalPaperList responseLiterasi;
        public boolean akmOnly;

        public NumerasiPaperCallback(MAPIRespSoalPaperList responseLiterasi, boolean akmOnly) {
            this.responseLiterasi = responseLiterasi;
            this.akmOnly = akmOnly;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }


        @Override
        public void onSuccess(MAPIRespSoalPaperList m) {
            dashboard.responseNumerasi = m;
            // The AKM path does not clear loading here. When that screen returns, onActivityResult
            // reloads with akmOnly false.
            if (akmOnly)
                AppUtils.startBlankActivityForResult(getBaseActivity(), 125, 125, new ModelLayoutAKMTab(responseLiterasi, m));
            else {
                populatePaperLists();
                setLoading(false);
            }
        }

        @Override
        public void onFailure2(String code, String message) {
            setLoading(false);
        }
    }

}
