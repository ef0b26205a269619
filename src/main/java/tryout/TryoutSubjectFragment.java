/*
 * Shows the class's subjects as rows of gauge tiles. Tapping a tile fetches that subject's
 * upcoming and previous try-out papers and then opens the analysis screen. A tap stores the
 * subject in the shared subject field, clears chapter and tryout, and sends two signed POST
 * requests. Each callback remembers the subject it was built for and drops its result if another
 * subject has been tapped since. openTryoutAnalysis proceeds only once both chapter and tryout are
 * set. The calendar icon's handler sends a separate upcoming-paper request with no subject.
 */
package tryout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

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
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.base.view.GaugeProgressBarVertical;
import id.mivinex.learningapp.model.ModelLayoutSubjectTryout;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryout;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TryoutSubjectFragment extends TrackerFragment implements View.OnClickListener {
    public LinearLayout subjectContainer;
    public TextView headerText;
    public TextView subjectHeaderText;
    public ImageView headerImage;
    public ImageView calendarButton;
    /**
     * Restored from the saved bundle in onCreate, loaded from the intent's parcel in inflated and
     * written back in onSaveInstanceState. populateSubjects reads the cache instead of this field.
     */
    public MAPIRespSoalSubjectDasboard dashboard;
    /**
     * The subject that the next requests and callbacks refer to. populateSubjects also writes each
     * placed subject here, so after layout it holds the last subject placed until a tile is
     * tapped.
     */
    public MAPIRespSoalSubjectDasboard.Content.Subject subject;
    /**
     * chapter and tryout are filled by the two callbacks and cleared on each tap. Both must be
     * non-null before the analysis screen opens.
     */
    public MAPIRespSoalTryoutChapter chapter;
    public MAPIRespSoalTryout tryout;
    /**
     * Read once when the fragment is constructed. Every request builder dereferences
     * login.content, so a user must already be stored by then.
     */
    public MAPIRespAuthLogin login = SavingsBank.getUser();
    /**
     * Used only by the calendar click handler. Unlike ChapterCallback it neither checks the
     * subject nor sets chapter, and it passes the raw response to startBlank with code 71.
     */
    public ApiRequests.ApiCallback<MAPIRespSoalTryoutChapter> chapterCallback = new ApiRequests.ApiCallback<MAPIRespSoalTryoutChapter>() {
        @Override
        public void onFailure2(String errorCode, String content) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            // Clears the loading flag each time the status check is queried, in addition to
            // returning true.
            setLoading(false);
            return true;
        }

        @Override
        public void onSuccess(final MAPIRespSoalTryoutChapter data) {
            setLoading(false);

            AppUtils.startBlank(getBaseActivity(), 71, data);
        }
    };
    public View.OnClickListener subjectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignores taps while a request pair is in flight. loading is cleared only by a failure
            // or by openTryoutAnalysis.
            if(loading) {
                return;
            }
            setLoading(true);
            MAPIRespSoalSubjectDasboard.Content.Subject subject = (MAPIRespSoalSubjectDasboard.Content.Subject)view.getTag();
            // Must be set before the two load calls, because both read subject.subject_id and both
            // callbacks capture it as their requestSubject when they are constructed.
            TryoutSubjectFragment.this.subject = subject;
            // Clearing both results stops openTryoutAnalysis from pairing a new response with one
            // left over from a previous subject.
            chapter = null;
            tryout = null;
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("kc_id", subject.subject_id);
            trackAdjustEvent("e3d8ey", parameters);
            loadUpcomingPapers();
            loadPreviousPapers();
        }
    };

    public TryoutSubjectFragment() {
    }

    public static TryoutSubjectFragment newInstance() {
        TryoutSubjectFragment localTryoutSubjectFragment = new TryoutSubjectFragment();
        return localTryoutSubjectFragment;
    }

    /**
     * Requests the upcoming paper list for the current subject. The response is parsed by a Gson
     * carrying ChapterDeserializer and delivered to a ChapterCallback bound to this subject.
     */
    public final void loadUpcomingPapers() {
        Map<String, String> params = new HashMap();
        params.put("user_id", login.content.user_id + "");
        params.put("student_type", "1");
        params.put("board_id", login.content.customBoardId + "");
        params.put("class_id", login.content.classId + "");
        params.put("action", "upcoming_paper_list");
        params.put("paper_type", "10");

        params.put("subject_id", subject.subject_id + "");

        // The checksum is the upper-case MD5 helper over these values in this exact order,
        // followed by the two constant strings. Changing the order or the set of values gives a
        // different checksum.
        String checksum = AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), params.get("subject_id") ,"API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");

        params.put("checksum", checksum);

        setLoading(true);
        // A new Gson is built for each request with ChapterDeserializer registered, so
        // performance_info is parsed into its own object.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(MAPIRespSoalTryoutChapter.class, new ChapterDeserializer())
                .create();

        enqueueRequestSafely(getClass(), ApiRequests.postJson(gson, getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalTryoutChapter>(){}.getType(), new ChapterCallback()));

    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the default time zone into epoch milliseconds. Any
     * failure, including a null or differently formatted string, returns 0.
     */
    public final long parseDateMillis(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return simpleDateFormat.parse(date).getTime();
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Called by both callbacks. It returns early until the second response has arrived, so it
     * continues only once per tap, whichever request finishes last.
     */
    public void openTryoutAnalysis(){
        if(chapter == null || tryout == null) {
            return;
        }

        setLoading(false);

        ArrayList<String> upcomingFlag = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        final long timeStampNow = calendar.getTimeInMillis();
        // Each upcoming test whose window contains the current time adds one empty string to
        // upcomingFlag. Example: with start 09:00 and end 11:00, a time of 10:00 adds an entry,
        // while 11:30 takes the first branch and adds nothing. An unparsable end becomes 0, so now
        // > end and the test counts as past.
        if(chapter.upcoming_test != null && chapter.upcoming_test.size() > 0) {
            for(int i = 0; i < chapter.upcoming_test.size(); i++) {
                long start = parseDateMillis(chapter.upcoming_test.get(i).getPaperStartTime());
                long end = parseDateMillis(chapter.upcoming_test.get(i).getPaperEndTime());


                AppUtils.logDebug("ANALISISTIMELIVE:1");


                if (timeStampNow > end) {
                    AppUtils.logDebug("ANALISISTIMELIVE:2");

                }
                else if(timeStampNow < start) {
                    AppUtils.logDebug("ANALISISTIMELIVE:3");

                }
                else {

                    AppUtils.logDebug("ANALISISTIMELIVE:4");


                    // The bounds are inclusive: a current time exactly equal to start or end still
                    // reaches this branch.
                    Collections.addAll(upcomingFlag, "");


                }
            }
        }


        // The model bundles both responses, the tapped subject and the live-test list for the
        // screen opened with code 112.
        ModelLayoutSubjectTryout model = new ModelLayoutSubjectTryout(chapter, subject, upcomingFlag, tryout);

        AppUtils.startBlank(getBaseActivity(), 112, model);

    }

    public void populateSubjects() {
        // Reads the same cache that the board-class success callback writes. If nothing is cached,
        // dash is null and the loop below throws.
        MAPIRespSoalSubjectDasboard dash = CacheHelper.getSubjectListDashboard();

        ArrayList<MAPIRespSoalSubjectDasboard.Content.Subject> subjects = new ArrayList<>();
        // Flattens every content group's subjects into one list, keeping their order.
        for(MAPIRespSoalSubjectDasboard.Content content : dash.content) {
            for(MAPIRespSoalSubjectDasboard.Content.Subject subject : content.subjects) {
                subjects.add(subject);
            }
        }

        subjectHeaderText.setVisibility(View.VISIBLE);

        // Clearing first keeps repeated calls from stacking duplicate rows.
        subjectContainer.removeAllViews();
        // Each row holds up to three subjects; the loop index skips the ones placed in the same row
        for(int i = 0; i < subjects.size(); i++) {


            // Writes the shared subject field as it goes, because the tile code below reads
            // subject rather than a local variable.
            subject = subjects.get(i);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_dashboard_subject_tanyamarks, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            View separator1 = view.findViewById(R.id.separator1);
            View separator2 = view.findViewById(R.id.separator2);

            View container1 = view.findViewById(R.id.container_subject0);
            View container2 = view.findViewById(R.id.container_subject1);
            View container3 = view.findViewById(R.id.container_subject2);
            container1.setOnClickListener(subjectClickListener);
            container2.setOnClickListener(subjectClickListener);
            container3.setOnClickListener(subjectClickListener);
            // All three tiles first get this subject as their tag. The second and third tags are
            // replaced below only when those slots are filled. The click listener reads the tag to
            // learn which subject was tapped.
            container1.setTag(subject);
            container2.setTag(subject);
            container3.setTag(subject);

            // Image and text views
            ImageView img1 = view.findViewById(R.id.img1);
            ImageView img2 = view.findViewById(R.id.img2);
            ImageView img3= view.findViewById(R.id.img3);

            TextView txt1 = view.findViewById(R.id.txt1);
            TextView txt2 = view.findViewById(R.id.txt2);
            TextView txt3 = view.findViewById(R.id.txt3);

            TextView quota1 = view.findViewById(R.id.txt_quota_1);
            TextView quota2 = view.findViewById(R.id.txt_quota_2);
            TextView quota3 = view.findViewById(R.id.txt_quota_3);
            // Quota labels are hidden on every tile.
            quota1.setVisibility(View.GONE);
            quota2.setVisibility(View.GONE);
            quota3.setVisibility(View.GONE);

            // View weight
            View left = view.findViewById(R.id.view_left);
            View right = view.findViewById(R.id.view_right);
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) left.getLayoutParams();
            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) right.getLayoutParams();

            // Gauge
            GaugeProgressBarVertical gauge1 = view.findViewById(R.id.subject1);
            GaugeProgressBarVertical gauge2 = view.findViewById(R.id.subject2);
            GaugeProgressBarVertical gauge3 = view.findViewById(R.id.subject3);

            // Set image
            // Set Subjects
            String subjectImage = AppUtils.fixIconUrls(subject.icon);
            AppUtils.loadImageWithError(getBaseActivity(), subjectImage, img1, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
            txt1.setText(subject.subject_name);

            ArrayList<GaugeProgressBar.GaugeData> list1 = new ArrayList<>();
            // Every gauge gets one segment built from the same fixed values, with nothing taken
            // from the subject.
            list1.add(new GaugeProgressBar.GaugeData(-90, (float)65, R.color.graydd,  R.color.orange1,  R.color.orange2));

            gauge1.setProperties(list1, false, R.layout.item_gauge2);

            // isLastRow is true only when exactly four subjects remain at the start of a row. That
            // row then takes two tiles, so the rest splits 2+2 instead of 3+1. Example with seven
            // subjects: indices 0-2 fill row one; at i=3 four remain, so row two takes 3-4; row
            // three takes 5-6. Four subjects give two rows of two.
            boolean isLastRow = subjects.size() - i != 4 ? false : true;

            // Second slot: when another subject follows, the left and right spacers get equal 0.5
            // weights, and i advances past the subject placed here.
            if(i+1 < subjects.size()) {
                // Then change view weight
                leftParams.weight = 0.5f;
                left.setLayoutParams(leftParams);

                rightParams.weight = 0.5f;
                right.setLayoutParams(rightParams);

                subject = subjects.get(i+1);
                container2.setTag(subject);


                subjectImage = AppUtils.fixIconUrls(subject.icon);
                AppUtils.loadImageWithError(getBaseActivity(), subjectImage, img2, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);

                separator1.setVisibility(View.VISIBLE);
                container2.setVisibility(View.VISIBLE);


                txt2.setText(subject.subject_name);

                ArrayList<GaugeProgressBar.GaugeData> list2 = new ArrayList<>();
                list2.add(new GaugeProgressBar.GaugeData(-90, (float)65, R.color.graydd,  R.color.orange1,  R.color.orange2));

                gauge2.setProperties(list2, false, R.layout.item_gauge2);

                i = (i+1);

            }

            // Third slot: filled only when a further subject exists and the row is not limited to
            // two tiles. The spacers are hidden in that case.
            if(i+1 < subjects.size() && isLastRow == false) {
                left.setVisibility(View.GONE);
                right.setVisibility(View.GONE);

                subject = subjects.get(i+1);
                container3.setTag(subject);
                String subjectImage2 = AppUtils.fixIconUrls(subject.icon);
                AppUtils.loadImageWithError(getBaseActivity(), subjectImage2, img3, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);

                separator2.setVisibility(View.VISIBLE);
                container3.setVisibility(View.VISIBLE);

                txt3.setText(subject.subject_name);

                ArrayList<GaugeProgressBar.GaugeData> list2 = new ArrayList<>();
                list2.add(new GaugeProgressBar.GaugeData(-90, (float)65, R.color.graydd,  R.color.orange1,  R.color.orange2));

                gauge3.setProperties(list2, false, R.layout.item_gauge2);

                // The loop's own increment then moves i to the first subject of the next row.
                i= (i+1);
            }

            subjectContainer.addView(view);

        }

    }

    /**
     * Requests the previous paper list. The subject id is sent as container_id instead of
     * subject_id, and it is the last value hashed before the two constants.
     */
    public void loadPreviousPapers() {
        Map<String, String> params = new HashMap();
        params.put("user_id", login.content.user_id + "");
        params.put("student_type", "1");
        params.put("board_id", login.content.customBoardId + "");
        params.put("class_id", login.content.classId + "");
        params.put("action", "previous_paper_list");

        params.put("container_id", subject.subject_id + "");

        params.put("paper_type", "10");

        String checksum = AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), params.get("container_id") ,"API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");

        params.put("checksum", checksum);

        setLoading(true);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(MAPIRespSoalTryoutChapter.class, new ChapterDeserializer())
                .create();

        // HistoryCallback captures the current subject here, as ChapterCallback does in
        // loadUpcomingPapers.
        enqueueRequestSafely(getClass(), ApiRequests.postJson(gson, getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalTryout>() {}.getType(), new HistoryCallback()));

    }

    /**
     * Binds the views and builds the subject rows. dashboard is loaded from the parcel whose id is
     * in the intent's "object" extra, or id 0 when that extra is absent.
     */
    @Override
    public void inflated(View view) {

        // Grab dashboard response
        Intent localIntent = getBaseActivity().getIntent();
        dashboard = SavingsBank.loadParcelById(localIntent.getIntExtra("object", 0), MAPIRespSoalSubjectDasboard.class);

        // Toolbar
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        subjectContainer = view.findViewById(R.id.container);
        headerText = view.findViewById(R.id.txt_header);
        subjectHeaderText = view.findViewById(R.id.txt_header_subject);

        calendarButton = view.findViewById(R.id.img_calender_tryout);
        calendarButton.setVisibility(View.GONE);
        calendarButton.setOnClickListener(this);
        calendarButton.setTag(subject);

        headerImage = view.findViewById(R.id.img_header_subject);
        headerImage.setBackground(getResources().getDrawable(R.drawable.ic_quiz_header));
        headerText.setText(R.string.txtHeaderTryout);
        populateSubjects();
    }

    /**
     * Handles the calendar icon. It sends the same upcoming-paper action as loadUpcomingPapers,
     * but with an empty subject_id, a checksum over six values plus the two constants, and
     * chapterCallback as the receiver.
     */
    @Override
    public void onClick(View paramView) {

        Map<String, String> params = new HashMap();
        params.put("user_id", login.content.user_id + "");
        params.put("student_type", "1");
        params.put("board_id", login.content.customBoardId + "");
        params.put("class_id", login.content.classId + "");
        params.put("action", "upcoming_paper_list");
        params.put("paper_type", "10");

        params.put("subject_id","");

        // Generate checksum
        String checksum = AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");

        params.put("checksum", checksum);

        setLoading(true);
        new GsonBuilder();

        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalTryoutChapter>(){}.getType(), chapterCallback));

    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Restores a dashboard saved under "SAVED" by onSaveInstanceState, and replaces the field
        // only when one is found.
        MAPIRespSoalSubjectDasboard dash = AppUtils.BundleJsonUtil.getJsonFromBundle(bundle, "SAVED", MAPIRespSoalSubjectDasboard.class);
        if(dash != null) {
            dashboard = dash;
        }
        super.onCreate(bundle);
        // Enables the options menu so that onOptionsItemSelected receives item selections.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        // The matching item goes back through the activity; every other item falls through to the
        // default handling.
        if (paramMenuItem.getItemId() == 16908332) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(paramMenuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle paramBundle) {
        AppUtils.BundleJsonUtil.putJsonInBundle(paramBundle, "SAVED", this.dashboard);
        super.onSaveInstanceState(paramBundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_subject;
    }

    /**
     * Parses the whole object with a plain Gson, because the registered Gson would call this
     * adapter again. performance_info is then parsed separately into performance_info_obj. If that
     * key is missing or not an object, the catch installs an empty PerformanceInfo, so every
     * returned chapter has it set.
     */
    public static class ChapterDeserializer implements JsonDeserializer<MAPIRespSoalTryoutChapter> {
        @Override
        public MAPIRespSoalTryoutChapter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            Gson gson = new Gson();
            String objString = object.toString();
            MAPIRespSoalTryoutChapter chapter = gson.fromJson(objString, MAPIRespSoalTryoutChapter.class);
            try {
                JsonElement element = object.getAsJsonObject("performance_info");
                chapter.performance_info_obj = gson.fromJson(element.toString(), MAPIRespSoalTryoutChapter.PerformanceInfo.class);
            }
            catch(Exception ex) {
                chapter.performance_info_obj = new MAPIRespSoalTryoutChapter.PerformanceInfo();
            }
            return chapter;
        }
    }

    /**
     * requestSubject is captured when the callback is constructed inside loadUpcomingPapers.
     * onSuccess discards a response whose subject no longer matches the field, leaving chapter and
     * loading unchanged.
     */
    public class ChapterCallback implements ApiRequests.ApiCallback<MAPIRespSoalTryoutChapter> {
        private final MAPIRespSoalSubjectDasboard.Content.Subject requestSubject = TryoutSubjectFragment.this.subject;

        @Override
        public void onFailure2(String errorCode, String content) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespSoalTryoutChapter data) {
            if(requestSubject != TryoutSubjectFragment.this.subject) {
                return;
            }
            trackEvent("rp0wkg");

            // Stored before the call, so openTryoutAnalysis can proceed if the history response
            // has already arrived.
            chapter = data;

            openTryoutAnalysis();

        }
    }

    /**
     * Mirrors ChapterCallback for the previous-paper response, filling tryout instead of chapter
     * under the same subject check.
     */
    public class HistoryCallback implements ApiRequests.ApiCallback<MAPIRespSoalTryout> {
        private final MAPIRespSoalSubjectDasboard.Content.Subject requestSubject = TryoutSubjectFragment.this.subject;

        @Override
        public void onFailure2(String errorCode, String content) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespSoalTryout data) {
            if(requestSubject != TryoutSubjectFragment.this.subject) {
                return;
            }
            trackEvent("hqaft9");

            tryout = data;
            AppUtils.logDebug("KESINI: GET HISTORY");
            openTryoutAnalysis();
        }
    }
}
