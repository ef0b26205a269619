/*
 * Builds the school dashboard screen: inflated wires the views and a live-session pager from a
 * dashboard loaded by the intent's "object" position, and onResume calls refreshContent to redraw
 * everything from the dashboard held by CacheHelper. refreshContent fills a grid of
 * recorded-session subjects, shows or hides the live and empty sections, hands live sessions to
 * LiveSessionAdapter and toggles the new-item badges. Taps on cards log tracking events, then send
 * API requests; each callback opens the next screen through AppUtils.startBlank with a model built
 * from the response and the shared dashboard field. The exam flow chains two requests, upcoming
 * papers then previous papers, and opens one screen with both results. inflated must run before
 * refreshContent, because refreshContent uses the views and the adapter that inflated creates.
 */
package app.gts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import api.SchoolApiRequests;

import app.content.CacheHelper;
import app.content.TrackerFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.base.view.GaugeProgressBarVertical;
import id.mivinex.learningapp.model.ModelTeldaVia;
import id.mivinex.learningapp.model.ModelGTSUjianLiveNew;
import id.mivinex.learningapp.model.ModelHWProjGTS;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkWorksheet;
import id.mivinex.learningapp.modelapi.MAPIRespGTSPreviousWeeklyTest;
import id.mivinex.learningapp.modelapi.MAPIRespGTSRecordedSessionList;
import id.mivinex.learningapp.modelapi.MAPIRespGTSUpcomingPaperList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that acts as its own click listener for the calendar, homework, project, exam and
 * see-more views, and as its own swipe-refresh listener; getLearnerType and isEnabled are public
 * and non-final, so the branches and request parameters that depend on them can differ in
 * subclasses.
 */
public class GtsMainFragment extends TrackerFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeRefresh;

    public LinearLayout practiceContainer, projectContainer, ujianContainer;
    public ViewPager liveViewPager;
    public LiveSessionAdapter liveAdapter;

    public TabLayout tabLayout;

    public ImageView calendarButton;
    public TextView classNameText, seeMoreText;
    public LinearLayout subjectContainer;
    public LinearLayout emptyLiveLayout;
    public LinearLayout emptyRecordLayout;
    public RelativeLayout liveClassLayout;
    /**
     * Dashboard shared by rendering, click handlers and state saving; inflated loads it from
     * SavingsBank, refreshContent replaces it with the cached copy, and onSaveInstanceState writes
     * it to the bundle.
     */
    public MAPIRespGTSDashboard dashboard;
    /**
     * Subject from the grid cell tapped most recently; its rack flag and subject id feed
     * requestRecordedSessions.
     */
    public MAPIRespGTSDashboard.RecordedSubjectList selectedSubject;
    // card new badge
    public View newHomeworkBadge, newWorksheetBadge, batchCard;


    public static GtsMainFragment newInstance() {
        return new GtsMainFragment();
    }


    /**
     * Runs with the inflated layout, finds and stores the views, attaches the click listeners and
     * creates the pager adapter; it does not fill in content, which refreshContent does on resume.
     */
    @Override
    public void inflated(View view) {
        batchCard = view.findViewById(R.id.card_switchbatch);

        ImageView imgBg = view.findViewById(R.id.img_background_gts_guru);
        Glide.with(this).load("").placeholder(R.drawable.toolbar_gts).into(imgBg);

        swipeRefresh = view.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(this);

        liveViewPager = view.findViewById(R.id.viewpager_live);
        ((TextView) view.findViewById(R.id.txt_header)).setText("Sekolah");
        tabLayout = view.findViewById(R.id.tablayout);

        // The intent extra "object" holds the id under which the dashboard parcel was stored;
        // without the extra the id is 0.
        int position = getBaseActivity().getIntent().getIntExtra("object", 0);

        // Assigned here even if onCreate already restored a dashboard from the saved bundle, so
        // the SavingsBank copy is the one in use after inflation.
        dashboard = SavingsBank.loadParcelById(position, MAPIRespGTSDashboard.class);
        // The adapter keeps the list and calls size() on it in getCount, so a missing list is
        // replaced by an empty one.
        if (dashboard.live_sessions == null) {
            dashboard.live_sessions = new ArrayList<>();
        }

        liveAdapter = new LiveSessionAdapter(getChildFragmentManager(), dashboard.live_sessions);

        liveViewPager.setAdapter(liveAdapter);
        // Keeps one page on each side of the visible live banner alive.
        liveViewPager.setOffscreenPageLimit(1);

        // Passing true for autoRefresh rebuilds the tab dots whenever the adapter's data changes,
        // so the count stays in step after updateSessions.
        tabLayout.setupWithViewPager(liveViewPager, true);
        // Draws the tab indicator above the pager, which shares its area in the layout.
        tabLayout.bringToFront();

        MAPIRespAuthLogin mapiRespAuthLogin = SavingsBank.getUser();

        // Menampilkan toolbar
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);

        calendarButton = view.findViewById(R.id.img_calender_gts);
        calendarButton.setOnClickListener(this);

        classNameText = view.findViewById(R.id.txt_class_gts);
        // Class name of the logged-in user from SavingsBank, shown with a fixed prefix.
        classNameText.setText("Kelas " + mapiRespAuthLogin.content.class_name);

        subjectContainer = view.findViewById(R.id.container_gts_subject);
        CardView recordedSessionCard = view.findViewById(R.id.card_gts_session);
        CardView recordedSessionRecordCard = view.findViewById(R.id.card_gts_record_seasson);
        emptyLiveLayout = view.findViewById(R.id.linear_empty);
        emptyRecordLayout = view.findViewById(R.id.linear_empty_record);
        seeMoreText = view.findViewById(R.id.txt_see_more_sessaon);
        seeMoreText.setOnClickListener(this);

        practiceContainer = view.findViewById(R.id.linear_pr);
        practiceContainer.setOnClickListener(this);

        projectContainer = view.findViewById(R.id.linear_project);
        projectContainer.setOnClickListener(this);

        ujianContainer = view.findViewById(R.id.linear_ujian);
        ujianContainer.setOnClickListener(this);

        liveClassLayout = view.findViewById(R.id.relative_liveclass);

        newHomeworkBadge = view.findViewById(R.id.img_new1);
        newWorksheetBadge = view.findViewById(R.id.img_new2);
        view.findViewById(R.id.img_new3);

    }

    /**
     * Pager adapter with one LiveBanner page per live session; it holds a reference to the
     * dashboard's own list rather than a copy.
     */
    public class LiveSessionAdapter extends FragmentStatePagerAdapter implements AdapterView.OnItemClickListener {

        public ArrayList<MAPIRespGTSDashboard.LiveSession> sessions;

        public LiveSessionAdapter(@NonNull FragmentManager fm, ArrayList<MAPIRespGTSDashboard.LiveSession> liveSessions) {
            super(fm);
            sessions = liveSessions;
        }

        public MAPIRespGTSDashboard.LiveSession getLiveSession(int i) {
            return sessions.get(i);
        }

        /**
         * Replaces the list reference and signals a change; together with getItemPosition this
         * rebuilds the pages from the new list.
         */
        public void updateSessions(ArrayList<MAPIRespGTSDashboard.LiveSession> liveSessions) {
            sessions = liveSessions;

            AppUtils.logDebug("updateAssetLIVE:" + sessions.size());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Zero sessions gives an empty pager, which refreshContent hides in that case.
            return sessions.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page is built from its position, the learner type and the session's subject id,
            // and the session title is only logged.
            MAPIRespGTSDashboard.LiveSession session = sessions.get(position);
            AppUtils.logDebug("INSTANTIATE NEW." + session.title);
            return LiveBanner.newInstance(GtsMainFragment.this, position, getLearnerType(), session.subject_id);
        }

        /**
         * POSITION_NONE makes FragmentStatePagerAdapter drop and recreate every page after
         * notifyDataSetChanged, instead of keeping fragments built for the old list.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            AppUtils.logDebug("getItemPosition");
            return POSITION_NONE;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_main;
    }

    /**
     * Gate checked first by both click handlers; when it returns false, taps do nothing. Here it
     * returns true.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Learner type sent with every request and model; this class returns 2, so the else branches
     * that compare it with 2 are only reached if a subclass returns another value.
     */
    public int getLearnerType() {
        return 2;
    }

    /**
     * Logs the calendar event, then opens screen 301 with the learner type and the current
     * dashboard.
     */
    public void openCalendar() {
        trackEvent("f2sjf1");
        AppUtils.logDebug("adjust track ADJUST_gts_calendar");
        AppUtils.startBlank(getBaseActivity(), 301, new ModelTeldaVia(getLearnerType(), dashboard));
    }


    /**
     * Shared by every subject cell of the grid; the subject is read from the tapped view's tag,
     * which renderSubjectList sets.
     */
    public View.OnClickListener subjectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isEnabled()) {
                return;
            }

            if (getLearnerType() == 2) {
                AppUtils.logDebug("adjust track ADJUST_gts_record");
                trackEvent("nm2aq0");
            }
            else {
                AppUtils.logDebug("adjust track ADJUST_guru_record");
                trackEvent("v07ttg");
            }
            // The cast relies on the tag being a RecordedSubjectList, as renderSubjectList stores.
            selectedSubject = (MAPIRespGTSDashboard.RecordedSubjectList) v.getTag();
            requestRecordedSessions(selectedSubject.is_custom_rack, selectedSubject.subject_id);
        }
    };


    /**
     * Rebuilds the subject grid as rows of up to three cells, consuming one, two or three subjects
     * per row by advancing i inside the loop body. Traced: 3 subjects give one row [0,1,2]; 4 give
     * [0,1],[2,3]; 5 give [0,1,2],[3,4]; 7 give [0,1,2],[3,4],[5,6].
     */
    public final void renderSubjectList(ArrayList<MAPIRespGTSDashboard.RecordedSubjectList> subjectList) {
        // Clears rows from an earlier call, since refreshContent runs on every resume and refresh.
        subjectContainer.removeAllViews();

        for (int i = 0; i < subjectList.size(); i++) {
            MAPIRespGTSDashboard.RecordedSubjectList recordedSubjectList = subjectList.get(i);
            // Each row comes from its own inflation of the row layout and is added to the
            // container at the end of the pass.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_dashboard_gts, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            View sep1 = view.findViewById(R.id.separator1);
            View sep2 = view.findViewById(R.id.separator2);

            View container1 = view.findViewById(R.id.container_subject0);
            View container2 = view.findViewById(R.id.container_subject1);
            View container3 = view.findViewById(R.id.container_subject2);

            container1.setOnClickListener(subjectClickListener);
            container2.setOnClickListener(subjectClickListener);
            container3.setOnClickListener(subjectClickListener);

            // The first cell of a row always receives a subject; the second and third cells get
            // tags only when their subjects are placed below.
            container1.setTag(recordedSubjectList);

            ImageView img1 = view.findViewById(R.id.img1);
            ImageView img2 = view.findViewById(R.id.img2);
            ImageView img3 = view.findViewById(R.id.img3);

            TextView txt1 = view.findViewById(R.id.txt1);
            TextView txt2 = view.findViewById(R.id.txt2);
            TextView txt3 = view.findViewById(R.id.txt3);

            TextView txtQuota1 = view.findViewById(R.id.txt_quota_1);
            TextView txtQuota2 = view.findViewById(R.id.txt_quota_2);
            TextView txtQuota3 = view.findViewById(R.id.txt_quota_3);

            // Quota labels are hidden in every cell.
            txtQuota1.setVisibility(View.GONE);
            txtQuota2.setVisibility(View.GONE);
            txtQuota3.setVisibility(View.GONE);

            View viewLeft = view.findViewById(R.id.view_left);
            View viewRight = view.findViewById(R.id.view_right);

            LinearLayout.LayoutParams lParamLeft = (LinearLayout.LayoutParams) viewLeft.getLayoutParams();
            LinearLayout.LayoutParams lParamRight = (LinearLayout.LayoutParams) viewRight.getLayoutParams();

            // The views are looked up as the vertical gauge subtype and stored as the base type;
            // setProperties is called on the base type.
            GaugeProgressBar gauge1 = (GaugeProgressBarVertical) view.findViewById(R.id.subject1);
            GaugeProgressBar gauge2 = (GaugeProgressBarVertical) view.findViewById(R.id.subject2);
            GaugeProgressBar gauge3 = (GaugeProgressBarVertical) view.findViewById(R.id.subject3);

            AppUtils.loadImageWithError(getBaseActivity(), recordedSubjectList.subject_icon, img1, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
            txt1.setText(recordedSubjectList.subject_name);
            // Each placed cell gets one gauge entry with the same fixed values, not values taken
            // from the subject.
            ArrayList<GaugeProgressBar.GaugeData> gaugeListItem = new ArrayList<>();
            gaugeListItem.add(new GaugeProgressBar.GaugeData(-90, 65F, R.color.graydd, R.color.orange1, R.color.orange2));
            gauge1.setProperties(gaugeListItem, false, R.layout.item_gauge2);


            int gapMax = subjectList.size() - i; // jika gap max = 4 berarti ini di container ke 2 dan maksimal di 3, maka di hide (karena hanya 4 subject)
            boolean hideComponent = gapMax == 4;

            // Moves i to the candidate for the second cell; the outer loop's own i++ then moves it
            // past the last subject used in this row.
            i++;
            // kalau bukan yang terakhir maka ada di container 2 menu subject nya
            if (i < subjectList.size()) {
                // With a second subject the two side spacers get equal weights of 0.5; a
                // one-subject row keeps the weights from the layout.
                lParamLeft.weight = 0.5f;
                viewLeft.setLayoutParams(lParamLeft);

                lParamRight.weight = 0.5f;
                viewRight.setLayoutParams(lParamRight);

                MAPIRespGTSDashboard.RecordedSubjectList recordedSubjectList1 = subjectList.get(i);
                container2.setTag(recordedSubjectList1);
                AppUtils.loadImageWithError(getBaseActivity(), recordedSubjectList1.subject_icon, img2, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                sep1.setVisibility(View.VISIBLE);
                container2.setVisibility(View.VISIBLE);
                txt2.setText(recordedSubjectList1.subject_name);
                ArrayList<GaugeProgressBar.GaugeData> gaugeListItem1 = new ArrayList<>();
                gaugeListItem1.add(new GaugeProgressBar.GaugeData(-90, 65F, R.color.graydd, R.color.orange1, R.color.orange2));
                gauge2.setProperties(gaugeListItem1, false, R.layout.item_gauge2);

                // Moves i to the candidate for the third cell. When hideComponent is true (exactly
                // four subjects remain from the row's start) this row stops at two, so those four
                // split as two rows of two instead of three plus one.
                i++;
                // kalau bukan yang terakhir maka ada di container 3 menu subject nya
                if (i < subjectList.size() && !hideComponent) {
                    // A full row of three has no use for the side spacers, so both are removed
                    // from the layout.
                    viewLeft.setVisibility(View.GONE);
                    viewRight.setVisibility(View.GONE);

                    MAPIRespGTSDashboard.RecordedSubjectList recordedSubjectList2 = subjectList.get(i);
                    container3.setTag(recordedSubjectList2);
                    AppUtils.loadImageWithError(getBaseActivity(), recordedSubjectList2.subject_icon, img3, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    sep2.setVisibility(View.VISIBLE);
                    container3.setVisibility(View.VISIBLE);
                    txt3.setText(recordedSubjectList2.subject_name);
                    ArrayList<GaugeProgressBar.GaugeData> gaugeListItem2 = new ArrayList<>();
                    gaugeListItem2.add(new GaugeProgressBar.GaugeData(-90, 65F, R.color.graydd, R.color.orange1, R.color.orange2));
                    gauge3.setProperties(gaugeListItem2, false, R.layout.item_gauge2);

                } else {
                    // third slot unused: the next subject starts the next row
                    i--;
                }
            }

            // Added once per loop pass, so the number of rows equals the number of passes.
            subjectContainer.addView(view);

        }

    }

    /**
     * Sends the recorded-session list request for one subject; the callback gets the rack flag
     * because it must put it on the response.
     */
    public final void requestRecordedSessions(String isCustomRack, String subjectId) {
        enqueueRequest(getClass(), SchoolApiRequests.getRecordedSessionList(getBaseActivity(), getLearnerType(), isCustomRack, subjectId, new RecordedSessionCallback(isCustomRack)));
    }

    /**
     * Redraws the whole screen from the dashboard in CacheHelper, and is called on resume and
     * after a successful refresh.
     */
    public void refreshContent() {

        // Reassigns the shared dashboard, so later clicks and state saving use the cached copy.
        dashboard = CacheHelper.getGtsDashboard();

        ArrayList<MAPIRespGTSDashboard.RecordedSubjectList> recordeds = dashboard.recorded_subject_list;
        // A null or empty subject list shows the empty-record view instead of the grid, and
        // renderSubjectList is then not called.
        if (recordeds == null || recordeds.size() == 0) {
            emptyRecordLayout.setVisibility(View.VISIBLE);
            subjectContainer.setVisibility(View.GONE);
        } else {
            emptyRecordLayout.setVisibility(View.GONE);
            subjectContainer.setVisibility(View.VISIBLE);
            renderSubjectList(dashboard.recorded_subject_list);

        }


        ArrayList<MAPIRespGTSDashboard.LiveSession> lives = dashboard.live_sessions;
        // With no live sessions the pager, the see-more link and the live-class block are hidden
        // and the empty-live view is shown; otherwise the reverse.
        if (lives == null || lives.size() == 0) {
            emptyLiveLayout.setVisibility(View.VISIBLE);
            seeMoreText.setVisibility(View.GONE);
            liveViewPager.setVisibility(View.GONE);
            liveClassLayout.setVisibility(View.GONE);

        } else {
            liveClassLayout.setVisibility(View.VISIBLE);
            seeMoreText.setVisibility(View.VISIBLE);
            emptyLiveLayout.setVisibility(View.GONE);
            liveViewPager.setVisibility(View.VISIBLE);

        }

        // Same null guard as in inflated, needed because the cached dashboard may lack the list
        // and the adapter calls size() on it.
        if (dashboard.live_sessions == null) {
            dashboard.live_sessions = new ArrayList<>();
        }
        liveAdapter.updateSessions(dashboard.live_sessions);

        // new homework badge
        String newHomework = dashboard.home_works.isnew_homeworks;
        // The homework badge shows for any non-null value other than "0", for example "1" or "3";
        // null or "0" hides it. This reads home_works without a null check, so the cached
        // dashboard must carry that object.
        if (newHomework == null || newHomework.equalsIgnoreCase("0")) {
            newHomeworkBadge.setVisibility(View.GONE);
        } else {
            newHomeworkBadge.setVisibility(View.VISIBLE);
        }

        // new worksheet badge
        String newWorksheet = dashboard.worksheets.isnew_worksheets;
        // Same rule for the worksheet badge, which reads worksheets without a null check.
        if (newWorksheet == null || newWorksheet.equalsIgnoreCase("0")) {
            newWorksheetBadge.setVisibility(View.GONE);
        } else {
            newWorksheetBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, so content cached by other screens appears when the user
        // returns.
        refreshContent();
    }

    /**
     * Dispatches on the tapped view's id; views without a matching case are ignored.
     */
    @Override
    public void onClick(View view) {
        if (!isEnabled()) {
            return;
        }


        MAPIRespAuthLogin userRespon = SavingsBank.getUser();
        HashMap<String, String> paramets = new HashMap<>();
        switch (view.getId()) {
            case R.id.img_calender_gts:
                openCalendar();
                break;
            case R.id.linear_pr:
                trackSimpleEvent(getClass(), ModelTracker.LMS_PR_PROJEK);
                if (getLearnerType() == 2) {
                    AppUtils.logDebug("adjust track ADJUST_gts_homework");
                    trackEvent("lyf928");
                }
                else {
                    AppUtils.logDebug("adjust track ADJUST_guru_homework");
                    trackEvent("e7rir2");
                }

                // Homework and project taps send the same simple tracking event and differ in the
                // tracking id and the loader called.
                loadHomeworks(dashboard);
                break;
            case R.id.linear_project:
                trackSimpleEvent(getClass(), ModelTracker.LMS_PR_PROJEK);
                if (getLearnerType() == 2) {
                    AppUtils.logDebug("adjust track ADJUST_gts_project");
                    trackEvent("3rgahw");
                }
                else {
                    AppUtils.logDebug("adjust track ADJUST_guru_project");
                    trackEvent("rv3lfa");
                }
                loadProjects(dashboard);
                break;
            case R.id.linear_ujian:
                trackSimpleEvent(getClass(), ModelTracker.LMS_UJIAN_MONITORING);
                if (getLearnerType() == 2) {
                    AppUtils.logDebug("adjust track ADJUST_gts_ujian");
                    trackEvent("u6laoo");
                }
                else {
                    AppUtils.logDebug("adjust track ADJUST_guru_ujian");
                    trackEvent(" qezfm2");
                }
                // Starts the two-step exam flow; the exam screen opens only if both requests
                // succeed.
                loadUpcomingPapers();
                break;
            case R.id.txt_see_more_sessaon:
                if (getLearnerType() == 2) {
                    trackEvent("x13m7e");
                    AppUtils.logDebug("adjust track ADJUST_gts_more_live_session");
                    // Both branches open screen 303 with the same model and differ only in the
                    // tracking id logged.
                    AppUtils.startBlank(getBaseActivity(), 303, new ModelTeldaVia(getLearnerType(), dashboard));
                }
                else {
                    trackEvent("dg4ghz");
                    AppUtils.logDebug("adjust track ADJUST_guru_more_live_session");
                    AppUtils.startBlank(getBaseActivity(), 303, new ModelTeldaVia(getLearnerType(), dashboard));
                }
                break;
        }

    }

    /**
     * Collects the subject ids of every subject in the cached dashboard data and requests the
     * homework list for them; the result is handled by HomeworkCallback.
     */
    public final void loadHomeworks(final MAPIRespGTSDashboard dashboard) {

        final List<MAPIRespDashboarData.Content.Subject> subjects = new ArrayList<>();
        // Flattens subjects from every content entry in order, so ids come out grouped by entry.
        for (MAPIRespDashboarData.Content homeworkData : CacheHelper.getDashboardData().content) {
            for (MAPIRespDashboarData.Content.Subject subject : homeworkData.subjects) {
                subjects.add(subject);
            }
        }

        // Joins the ids with commas, adding a comma only once the string is non-empty: ids 12, 7
        // and 30 give "12,7,30".
        String subjectsId = "";
        for (int i = 0; i < subjects.size(); i++) {
            if (!subjectsId.equalsIgnoreCase("")) {
                subjectsId = subjectsId + ",";
            }
            subjectsId = subjectsId + subjects.get(i).subject_id;
        }

        enqueueRequest(getClass(), SchoolApiRequests.getHomeworkWorksheetList(getBaseActivity(), getLearnerType(), subjectsId, new HomeworkCallback(dashboard)));

    }

    /**
     * Carries the dashboard passed to loadHomeworks so that onSuccess can read its homework
     * counts.
     */
    public class HomeworkCallback implements ApiRequests.ApiCallback<MAPIRespGTSHomeworkWorksheet> {

        public MAPIRespGTSDashboard dashboard;

        public HomeworkCallback(MAPIRespGTSDashboard dashboard) {
            this.dashboard = dashboard;
        }

        /**
         * The homework, project and exam callbacks return true here, while the recorded-session
         * and dashboard callbacks return false.
         */
        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespGTSHomeworkWorksheet mapiRespGTSHomeworkWorksheet) {
            AppUtils.logDebug("masuk berhasil gts homework");

            // The submitted and pending counts come from the dashboard, not from the response, and
            // the response is passed on whole.
            MAPIRespGTSDashboard.HomeWorks homeworks = dashboard.home_works;

            String submitted = homeworks.submitted_homeworks;
            String pending = homeworks.pending_homeworks;

            // Opens screen 179 with learner type, dashboard, both counts and the response;
            // ProjectCallback opens the same screen with worksheet counts.
            AppUtils.startBlank(getBaseActivity(), 179, new ModelHWProjGTS(getLearnerType(), dashboard, submitted, pending, mapiRespGTSHomeworkWorksheet));

            // Loading is cleared on both success and failure, so a failed request leaves the
            // screen usable with no new screen opened.
            setLoading(false);

        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            AppUtils.logDebug("masuk gagal gts Home Work");
            setLoading(false);
        }
    }


    /**
     * Same id collection and comma join as loadHomeworks, but sent to the Alt variant of the
     * homework-worksheet request and handled by ProjectCallback.
     */
    public final void loadProjects(final MAPIRespGTSDashboard dashboard) {

        final List<MAPIRespDashboarData.Content.Subject> subjects = new ArrayList<>();
        for (MAPIRespDashboarData.Content Projectdata : CacheHelper.getDashboardData().content) {
            for (MAPIRespDashboarData.Content.Subject subject : Projectdata.subjects) {
                subjects.add(subject);
            }
        }

        String subjectsId = "";
        for (int i = 0; i < subjects.size(); i++) {
            if (!subjectsId.equalsIgnoreCase("")) {
                subjectsId = subjectsId + ",";
            }
            subjectsId = subjectsId + subjects.get(i).subject_id;
        }

        enqueueRequest(getClass(), SchoolApiRequests.getHomeworkWorksheetListAlt(getBaseActivity(), getLearnerType(), subjectsId, new ProjectCallback(dashboard)));

    }

    /**
     * Same as HomeworkCallback except that it reads the worksheet counts from the dashboard.
     */
    public class ProjectCallback implements ApiRequests.ApiCallback<MAPIRespGTSHomeworkWorksheet> {

        public MAPIRespGTSDashboard dashboard;

        public ProjectCallback(MAPIRespGTSDashboard dashboard) {
            this.dashboard = dashboard;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespGTSHomeworkWorksheet mapiRespGTSHomeworkWorksheet) {
            AppUtils.logDebug("masuk berhasil gts project");

            // Worksheets must be non-null on the dashboard, because its fields are read directly.
            MAPIRespGTSDashboard.Worksheets worksheets = dashboard.worksheets;

            String submittedProject = worksheets.submitted_worksheets;
            String pendingProject = worksheets.pending_worksheets;

            AppUtils.startBlank(getBaseActivity(), 179, new ModelHWProjGTS(getLearnerType(), dashboard, submittedProject, pendingProject, mapiRespGTSHomeworkWorksheet));

            setLoading(false);

        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            AppUtils.logDebug("masuk gagal gts Project");
            setLoading(false);
        }

    }


    /**
     * First step of the exam flow: posts the upcoming-paper request, and upcomingPapersCallback
     * then starts the second step.
     */
    public final void loadUpcomingPapers() {

        AppUtils.logDebug("masuk gts Ujian");

        MAPIRespAuthLogin user = SavingsBank.getUser();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("user_id", "" + user.content.user_id);
        // student_type is fixed at 2 here, not taken from getLearnerType, while the school and
        // section fields do use the learner type.
        parameters.put("student_type", "" + 2);
        parameters.put("board_id", "" + user.content.customBoardId);
        parameters.put("class_id", "" + user.content.classId);
        parameters.put("action", "school_upcoming_paper_list");
        parameters.put("school_id", "" + SavingsBank.getSchoolId(getLearnerType()));
        parameters.put("section_id", "" + SavingsBank.getSectionId(getLearnerType()));
        parameters.put("section_name", "" + SavingsBank.getSectionName(getLearnerType()));
        parameters.put("paper_type", "" + 10);
        // The checksum hashes user_id, student_type, board_id, class_id, action and paper_type,
        // read back from the map, plus the two key strings, in that order; it must be computed
        // after those six entries are put, and the school and section fields are not part of it.
        parameters.put("checksum", "" + AppUtils.Md5Util.md5HashUpper(parameters.get("user_id"), parameters.get("student_type"),
                parameters.get("board_id"), parameters.get("class_id"), parameters.get("action"),
                parameters.get("paper_type"), "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY"));

        Type type = new TypeToken<MAPIRespGTSUpcomingPaperList>() {
        }.getType();
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/weeklyv2", parameters, type, upcomingPapersCallback));

    }

    /**
     * On success it moves on to the previous-paper request and passes the upcoming list along; on
     * failure the flow stops and no screen opens.
     */
    public ApiRequests.ApiCallback<MAPIRespGTSUpcomingPaperList> upcomingPapersCallback = new ApiRequests.ApiCallback<MAPIRespGTSUpcomingPaperList>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespGTSUpcomingPaperList mapiRespUpcomingPaperList) {
            setLoading(false);
            AppUtils.logDebug("masuk berhasil gts upcoming");
            // Loading was cleared just before this, so requestPreviousPapers starts its own
            // request independently.
            requestPreviousPapers(mapiRespUpcomingPaperList);
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            AppUtils.logDebug("masuk gagal gts upcoming");
            // A "No Upcoming Test Found" code is only logged and handled like any other failure.
            if (errorCode.contentEquals("No Upcoming Test Found")) {
                AppUtils.logDebug("No Upcoming Test Found" + errorCode + errorMessage);
            }
            setLoading(false);
        }
    };

    /**
     * Second step of the exam flow, built the same way as loadUpcomingPapers.
     */
    public final void requestPreviousPapers(MAPIRespGTSUpcomingPaperList upcomingPaperList) {

        MAPIRespAuthLogin user = SavingsBank.getUser();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("user_id", "" + user.content.user_id);
        parameters.put("student_type", "" + 2);
        parameters.put("board_id", "" + user.content.customBoardId);
        parameters.put("class_id", "" + user.content.classId);
        // Only the action differs from the upcoming request, so the checksum changes with it.
        parameters.put("action", "school_previous_paper_list");
        parameters.put("school_id", "" + SavingsBank.getSchoolId(getLearnerType()));
        parameters.put("section_id", "" + SavingsBank.getSectionId(getLearnerType()));
        parameters.put("section_name", "" + SavingsBank.getSectionName(getLearnerType()));
        parameters.put("paper_type", "" + 10);
        parameters.put("checksum", "" + AppUtils.Md5Util.md5HashUpper(parameters.get("user_id"), parameters.get("student_type"),
                parameters.get("board_id"), parameters.get("class_id"), parameters.get("action"),
                parameters.get("paper_type"), "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY"));

        Type type = new TypeToken<MAPIRespGTSPreviousWeeklyTest>() {
        }.getType();
        // The callback keeps the upcoming list so both results can be combined.
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/weeklyv2",
                parameters, type, new PreviousPapersCallback(upcomingPaperList)));

    }

    /**
     * Holds the first step's result until the second step's response arrives.
     */
    public class PreviousPapersCallback implements ApiRequests.ApiCallback<MAPIRespGTSPreviousWeeklyTest> {

        public MAPIRespGTSUpcomingPaperList upcomingList;

        public PreviousPapersCallback(MAPIRespGTSUpcomingPaperList upcomingList) {
            this.upcomingList = upcomingList;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespGTSPreviousWeeklyTest mapiRespPreviousWeeklyTest) {
          AppUtils.logDebug("size duration main : "+ mapiRespPreviousWeeklyTest.currentTime);
            // Opens screen 306 with both paper lists and the learner type.
            AppUtils.startBlank(getBaseActivity(), 306, new ModelGTSUjianLiveNew(upcomingList, mapiRespPreviousWeeklyTest, getLearnerType()));
            setLoading(false);
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            AppUtils.logDebug("masuk gagal gts previous test");
            setLoading(false);
        }
    }

    /**
     * Carries the rack flag from the request, because onSuccess stores it on the response before
     * passing the response to the next screen.
     */
    public class RecordedSessionCallback implements ApiRequests.ApiCallback<MAPIRespGTSRecordedSessionList> {

        public String isCustomRack;

        public RecordedSessionCallback(String isCustomRack) {
            this.isCustomRack = isCustomRack;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespGTSRecordedSessionList mapiRespGTSRecordedSessionList) {
            // The learner type and rack flag are written onto the response, so the next screen
            // gets them with the list.
            mapiRespGTSRecordedSessionList.mode = getLearnerType();
            mapiRespGTSRecordedSessionList.is_custom_rack = isCustomRack;
            AppUtils.logDebug("masuk berhasil gts dashboard");
            HashMap<String,String> adjustParam = new HashMap<>();
            // The tracking parameter kc_id takes the subject id from the response, not the one
            // sent in the request.
            adjustParam.put("kc_id",""+mapiRespGTSRecordedSessionList.subject_id);

            if (getLearnerType() == 2){
                trackAdjustEvent("2jl76q",adjustParam);
            }
            else {
                trackAdjustEvent("i41lko2",adjustParam);
            }

            // The response object itself is the model for screen 304.
            AppUtils.startBlank(getBaseActivity(), 304, mapiRespGTSRecordedSessionList);
            setLoading(false);
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            AppUtils.logDebug("masuk gagal gts dashboard");
            setLoading(false);
        }
    }

    /**
     * Turns on the options menu and restores the dashboard from the bundle key that
     * onSaveInstanceState writes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the toolbar's Home button.
        setHasOptionsMenu(true);

        // Only restores when no dashboard is set yet; inflated later reassigns it from SavingsBank
        // in any case.
        if (dashboard == null) {
            dashboard = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", MAPIRespGTSDashboard.class);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the dashboard as JSON under the key that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", dashboard);
        super.onSaveInstanceState(outState);
    }

    /**
     * The spinner is stopped at once rather than when the response arrives; progress is then shown
     * through setLoading.
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(false);
        enqueueRequest(getClass(), SchoolApiRequests.getWeeklySchedule(getBaseActivity(), getLearnerType(), dashboardCallback));
    }

    // Dashboard refresh result: cache it and re-render
    public ApiRequests.ApiCallback<MAPIRespGTSDashboard> dashboardCallback = new ApiRequests.ApiCallback<MAPIRespGTSDashboard>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespGTSDashboard response) {
            // The cache must be written first, because refreshContent reads the dashboard from
            // CacheHelper, not from this response.
            CacheHelper.cacheGtsDashboard(response);
            refreshContent();
            setLoading(false);
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            setLoading(false);
        }
    };

}
