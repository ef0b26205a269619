/*
 * Shows a dashboard's subjects as rows of tappable tiles and, when one is tapped, fetches that
 * subject's chapter list and opens the next screen with it. inflated loads the dashboard parcel
 * whose id comes from the host intent, binds the header views and calls populateSubjects.
 * populateSubjects flattens the subjects of every content group into one list and lays them out up
 * to three per row. Each filled tile carries its subject as the view tag; subjectClickListener
 * reads it back and goes through selectSubject to requestChapters, whose SubjectChaptersCallback
 * caches the response, records a tracking event and starts the next activity. The dashboard is
 * also saved to the instance state bundle as JSON and restored from it under the same key.
 */
package app.chapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.base.view.GaugeProgressBarVertical;
import id.mivinex.learningapp.model.ModelSolriroHarianChapter;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;

/**
 * SubjectListFragment fragment class
 */
public class SubjectListFragment extends TrackerFragment {
    /**
     * The selected subject by the user
     */
    public MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject;

    /**
     * The subject dashboard data
     */
    public MAPIRespSoalSubjectDasboard dashboard;

    /**
     * The subject container
     */
    public LinearLayout v$subjectContainer;

    /**
     * The subject heading
     */
    public TextView v$headerText;

    /**
     * The subject text
     */
    public TextView v$headerSubjectText;

    /**
     * Instantiate SubjectListFragment
     * @return The instance of SubjectListFragment
     */
    public static SubjectListFragment newInstance() {

        // Creates an empty fragment; the dashboard is not passed in here but is read in inflated
        // or restored in onCreate.
        return new SubjectListFragment();
    }

    /**
     * Initialize the fragment view
     * @param v$ The view
     */
    @Override
    public void inflated(View v$) {
        // The intent extra "object" is the id under which the dashboard parcel was stored; 0 is
        // used when the extra is absent.
        int id = getBaseActivity().getIntent().getIntExtra("object", 0);

        // Must run before populateSubjects, which iterates dashboard.content.
        dashboard = SavingsBank.loadParcelById(id, MAPIRespSoalSubjectDasboard.class);

        Toolbar toolbar = (Toolbar) v$.findViewById(R.id.toolbar);
        // The back icon's home press is handled in onOptionsItemSelected.
        AppUtils.setupTransparentToolbar(getBaseActivity(), toolbar, R.drawable.back);
        v$subjectContainer = (LinearLayout) v$.findViewById(R.id.container);
        v$headerText = (TextView) v$.findViewById(R.id.txt_header);
        v$headerSubjectText = (TextView) v$.findViewById(R.id.txt_header_subject);
        v$headerText.setText(R.string.txtHeaderUjianHarian);
        populateSubjects();
    }

    /**
     * Populates the subject rows, up to three subjects per row
     */
    public void populateSubjects() {
        // Subjects from every content group are flattened in order, so one row may hold subjects
        // of different groups.
        ArrayList<MAPIRespSoalSubjectDasboard.Content.Subject> subjects = new ArrayList<>();
        for (MAPIRespSoalSubjectDasboard.Content content : dashboard.content) {
            for (MAPIRespSoalSubjectDasboard.Content.Subject subject : content.subjects) {
                subjects.add(subject);
            }
        }

        v$headerSubjectText.setVisibility(View.VISIBLE);
        // Clearing first means a repeated call rebuilds the rows instead of appending a second
        // copy.
        v$subjectContainer.removeAllViews();

        //Get views for all subjects and populate as per data
        for (int i = 0; i < subjects.size(); i++) {
            // Each pass builds one row: i points at the row's first subject and is advanced inside
            // the body past every subject it places, so the loop's own i++ lands on the next row's
            // first subject. Traced, the list sizes split as 1 to [1], 2 to [2], 3 to [3], 4 to
            // [2,2], 5 to [3,2] and 7 to [3,2,2].
            MAPIRespSoalSubjectDasboard.Content.Subject mSubject = subjects.get(i);

            // A new three-slot row view is inflated for every row; with no parent given, its
            // layout params are set explicitly on the next line.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_dashboard_subject_tanyamarks, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View separator1 = v.findViewById(R.id.separator1);
            View separator2 = v.findViewById(R.id.separator2);
            View v$container0 = v.findViewById(R.id.container_subject0);
            View v$container1 = v.findViewById(R.id.container_subject1);
            View v$container2 = v.findViewById(R.id.container_subject2);
            // All three slots share one listener, which identifies the subject only by the tag
            // that each filled slot is given.
            v$container0.setOnClickListener(subjectClickListener);
            v$container1.setOnClickListener(subjectClickListener);
            v$container2.setOnClickListener(subjectClickListener);
            v$container0.setTag(mSubject);
            ImageView v$img0 = (ImageView) v.findViewById(R.id.img1);
            ImageView v$img1 = (ImageView) v.findViewById(R.id.img2);
            ImageView v$img2 = (ImageView) v.findViewById(R.id.img3);
            TextView v$txt0 = (TextView) v.findViewById(R.id.txt1);
            TextView v$txt1 = (TextView) v.findViewById(R.id.txt2);
            TextView v$txt2 = (TextView) v.findViewById(R.id.txt3);
            TextView tv_quota1 = v.findViewById(R.id.txt_quota_1);
            TextView tv_quota2 = v.findViewById(R.id.txt_quota_2);
            TextView tv_quota3 = v.findViewById(R.id.txt_quota_3);
            // The quota labels are hidden on every slot.
            tv_quota1.setVisibility(View.GONE);
            tv_quota2.setVisibility(View.GONE);
            tv_quota3.setVisibility(View.GONE);

            View viewLeft = v.findViewById(R.id.view_left);
            View viewRight = v.findViewById(R.id.view_right);

            // The spacer params are changed below: each gets weight 0.5 when the row holds two
            // subjects, both spacers are hidden when it holds three, and they stay as inflated
            // when it holds one.
            LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams) viewLeft.getLayoutParams();
            LinearLayout.LayoutParams paramsRight = (LinearLayout.LayoutParams) viewRight.getLayoutParams();

            // The views are cast to the vertical gauge subclass but are used through the
            // GaugeProgressBar type.
            GaugeProgressBar v$gauge0 = (GaugeProgressBarVertical) v.findViewById(R.id.subject1);
            GaugeProgressBar v$gauge1 = (GaugeProgressBarVertical) v.findViewById(R.id.subject2);
            GaugeProgressBar v$gauge2 = (GaugeProgressBarVertical) v.findViewById(R.id.subject3);

            // Set to false below when this row must stop at two subjects.
            boolean shouldCheckGauge2 = true;

            AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(mSubject.icon), v$img0, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
            v$txt0.setText(mSubject.subject_name);
            // Every gauge gets the same single fixed entry; nothing from the subject feeds it.
            ArrayList<GaugeProgressBar.GaugeData> al_gauge0 = new ArrayList<GaugeProgressBar.GaugeData>();
            al_gauge0.add(new GaugeProgressBar.GaugeData(-90, 65.0F, R.color.graydd, R.color.orange1, R.color.orange2));
            v$gauge0.setProperties(al_gauge0, false, R.layout.item_gauge2);
            // count is the number of subjects still unplaced, including this row's first. With 7
            // subjects the second row starts at i=3, so count is 4 and that row takes two, leaving
            // two for the last row rather than three and then one.
            int count = subjects.size() - i;
            if(count == 4) // with exactly four subjects left, this row takes only two
                shouldCheckGauge2 = false;
            // The pre-increment moves i to the second slot's subject. When the test fails the list
            // is exhausted, so the extra increment is harmless because the loop then ends.
            if (++i < subjects.size()) {

                paramsLeft.weight = 0.5f;
                viewLeft.setLayoutParams(paramsLeft);
                paramsRight.weight = 0.5f;
                viewRight.setLayoutParams(paramsRight);

                // The second slot gets its own subject tag, so the shared click listener can tell
                // it apart.
                v$container1.setTag(subjects.get(i));
                MAPIRespSoalSubjectDasboard.Content.Subject mSubject2 = subjects.get(i);
                AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(mSubject2.icon), v$img1, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                separator1.setVisibility(View.VISIBLE);
                // The second slot and its separator are made visible only here, when the slot is
                // filled.
                v$container1.setVisibility(View.VISIBLE);
                v$txt1.setText(subjects.get(i).subject_name);
                ArrayList<GaugeProgressBar.GaugeData> al_gauge1 = new ArrayList<GaugeProgressBar.GaugeData>();
                al_gauge1.add(new GaugeProgressBar.GaugeData(-90, 65.0F, R.color.graydd, R.color.orange1, R.color.orange2));
                v$gauge1.setProperties(al_gauge1, false, R.layout.item_gauge2);
                // The second pre-increment targets the third slot, which is filled only when a
                // subject remains and the row is not limited to two. Otherwise i-- steps back so
                // the unplaced subject starts the next row; with 4 subjects, i goes 0 to 1 to 2,
                // drops back to 1, and the loop moves it to 2.
                if (++i < subjects.size() && shouldCheckGauge2) {
                    // Three subjects fill the row, so neither spacer is needed.
                    viewLeft.setVisibility(View.GONE);
                    viewRight.setVisibility(View.GONE);
                    v$container2.setTag(subjects.get(i));
                    MAPIRespSoalSubjectDasboard.Content.Subject mSubject3 = subjects.get(i);

                    AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(mSubject3.icon), v$img2, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    separator2.setVisibility(View.VISIBLE);
                    v$container2.setVisibility(View.VISIBLE);
                    v$txt2.setText(subjects.get(i).subject_name);
                    ArrayList<GaugeProgressBar.GaugeData> al_gauge2 = new ArrayList<GaugeProgressBar.GaugeData>();
                    al_gauge2.add(new GaugeProgressBar.GaugeData(-90, 65.0F, R.color.graydd, R.color.orange1, R.color.orange2));
                    v$gauge2.setProperties(al_gauge2, false, R.layout.item_gauge2);
                }
                else i--;
            }
            // Each row is added once, after all of its slots are filled.
            v$subjectContainer.addView(v);
        }
    }

    /**
     * Enables the options menu and restores the saved dashboard, if any
     * @param savedInstanceState The saved state of the instance
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onOptionsItemSelected receive the toolbar's home press.
        setHasOptionsMenu(true);

        MAPIRespSoalSubjectDasboard dashboard = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", MAPIRespSoalSubjectDasboard.class);
        // Only a non-null result from the bundle replaces the field.
        if (dashboard != null) {
            this.dashboard = dashboard;
        }
    }

    /**
     * Requests the chapters of the tapped subject
     */
    public View.OnClickListener subjectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the subject stored by populateSubjects; it is kept in selectedSubject
            // before the chapter request is made.
            selectedSubject = (MAPIRespSoalSubjectDasboard.Content.Subject) v.getTag();
            selectSubject(SubjectListFragment.this, selectedSubject);
        }
    };

    /**
     * This method is invoked whenever an option item is selected.
     * @param item The item which has been clicked
     * @return true if the option was valid else false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is the toolbar's back icon, so the press is handed to the activity's own
                // back handling.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Get the layout resource id
     * @return The layout resource id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_subject;
    }

    /**
     * Invoked when user moves to the screen
     */
    @Override
    public void onResume() {
        // Nothing is done on resume beyond the base class.
        super.onResume();
    }

    /**
     * Saves the current state of the fragment before user moves to other screen
     * @param outState The current state of the fragment
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The JSON is written before super, so it sits in the bundle that onCreate later reads
        // under the same "key".
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", dashboard);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the chapter-list query for one subject: the subject is sent as parent_id with parent
     * "subject", together with all_board_id 0, the current user's id, start 0, offset 50 and type
     * mcq. The response goes to a SubjectChaptersCallback bound to this subject.
     */
    public final void requestChapters(MAPIRespSoalSubjectDasboard.Content.Subject subject) {
        ArrayList<MAPIReqBase> a_sCParm = new ArrayList<MAPIReqBase>();
        a_sCParm.add(new MAPIReqBase("all_board_id", "0"));
        a_sCParm.add(new MAPIReqBase("parent_id", "" + subject.subject_id));
        a_sCParm.add(new MAPIReqBase("parent", "subject"));
        a_sCParm.add(new MAPIReqBase("user_id", SavingsBank.getUser().content.user_id));
        a_sCParm.add(new MAPIReqBase("start", "0"));
        a_sCParm.add(new MAPIReqBase("offset", "50"));
        a_sCParm.add(new MAPIReqBase("type", "mcq"));
        // The request is queued through the base fragment under this fragment's class.
        enqueueRequest(this.getClass(), ApiRequests.requestApiWithoutServer(
                getBaseActivity(),
                "/api/v1.1/boardclasslists",
                a_sCParm,
                new TypeToken<MAPIRespSoalChapterAndTopicList>(){}.getType(),
                new SubjectChaptersCallback(subject)));
    }

    /**
     * The static entry point used by the click listener; it only forwards to requestChapters.
     */
    public static void selectSubject(SubjectListFragment fragment, MAPIRespSoalSubjectDasboard.Content.Subject subject) {
        fragment.requestChapters(subject);
    }

    /**
     * A static forwarder that lets the inner callback reach the fragment's loading state.
     */
    public static void setLoading(SubjectListFragment fragment, boolean flag) {
        fragment.setLoading(flag);
    }

    /**
     * A static accessor that gives the callback the hosting activity.
     */
    public static ActivityBase requireActivityBase(SubjectListFragment fragment) {
        return fragment.getBaseActivity();
    }

    /**
     * Handles the chapter list response for a subject
     */
    public class SubjectChaptersCallback implements ApiRequests.ApiCallback<MAPIRespSoalChapterAndTopicList> {
        /**
         * The subject whose chapters were requested; each request gets its own callback, so every
         * response stays tied to its own subject.
         */
        public MAPIRespSoalSubjectDasboard.Content.Subject subject;

        public SubjectChaptersCallback(MAPIRespSoalSubjectDasboard.Content.Subject subject) {
            this.subject = subject;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String code, String codeDescription) {
            // On failure only the loading state is cleared; no message is shown and no screen is
            // opened.
            setLoading(SubjectListFragment.this, false);
        }

        @Override
        public void onSuccess(MAPIRespSoalChapterAndTopicList response) {
            // The response is cached under the subject id before the next screen opens.
            CacheHelper.cacheChapterListUh(subject.subject_id, response);
            HashMap<String, String> param_evt_sub_list = new HashMap<>();
            // The tracking event carries the subject id as kc_id.
            param_evt_sub_list.put("kc_id",subject.subject_id);
            trackAdjustEvent("EVENT_TOKEN",param_evt_sub_list);
            // Wraps the chapter response together with its subject as the object handed to
            // AppUtils.startBlank along with 100.
            ModelSolriroHarianChapter chapter = new ModelSolriroHarianChapter(response, subject);
            AppUtils.startBlank(
                    requireActivityBase(SubjectListFragment.this),
                    100,
                    chapter);
        }
    }
}
