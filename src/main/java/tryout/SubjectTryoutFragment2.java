/*
 * Builds a grid of subject tiles from the cached subject dashboard and, when a tile is tapped,
 * posts a signed request for that subject's upcoming tryout papers. The calendar icon sends the
 * same kind of request with an empty subject id and opens another screen with the response.
 * Requests share one pattern: fill a parameter map, add an uppercase MD5 checksum over the values
 * in a fixed order, show the loading state, then clear it in the callback. The selectedSubject
 * field is shared: grid building overwrites it tile by tile, and a tile tap overwrites it again
 * before the request.
 */
package tryout;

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
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectTryoutFragment2 extends TrackerFragment implements View.OnClickListener {


    public static SubjectTryoutFragment2 newInstance() {
        return new SubjectTryoutFragment2();
    }

    /**
     * Restored from the saved-state bundle in onCreate, then replaced in inflated from the parcel
     * id in the activity intent; it is written back on save, but the grid itself reads
     * CacheHelper, not this field.
     */
    public MAPIRespSoalSubjectDasboard dashboard;

    /**
     * Read once when the fragment object is created; both request builders take user, board and
     * class ids from it without re-reading the stored user.
     */
    public MAPIRespAuthLogin login = SavingsBank.getUser();

    public LinearLayout containerLayout;
    public TextView headerText;
    public TextView subjectHeaderText;
    public ImageView subjectHeaderImage;
    public ImageView calendarImage;
    /**
     * Holds the last subject laid out while the grid is built, and the tapped subject after a tile
     * click.
     */
    public MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject;

    /**
     * Every tile container is tagged with its subject in populateSubjects, so the tap reads the
     * subject from the view tag rather than from a position.
     */
    public View.OnClickListener subjectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedSubject = (MAPIRespSoalSubjectDasboard.Content.Subject) v.getTag();
            loadPaperList(login,selectedSubject);
        }
    };

    /**
     * The checksum covers the seven request values in this order followed by two fixed strings, so
     * adding, removing or reordering a field used in the hash changes the checksum sent.
     */
    public final void loadPaperList(MAPIRespAuthLogin login, MAPIRespSoalSubjectDasboard.Content.Subject subject){
        Map<String, String> map = new HashMap<>();

        map.put("user_id", "" + login.content.user_id);
        map.put("student_type", "1");
        map.put("board_id", "" + login.content.customBoardId);
        map.put("class_id", "" + login.content.classId);
        map.put("action", "upcoming_paper_list");
        map.put("paper_type", "10");
        map.put("subject_id", ""+subject.subject_id);

        String checksum = AppUtils.Md5Util.md5HashUpper(
                map.get("user_id"),
                map.get("student_type"),
                map.get("board_id"),
                map.get("class_id"),
                map.get("action"),
                map.get("paper_type"),
                map.get("subject_id"),
                "CHECKSUM_KEY_PLACEHOLDER",
                "CHECKSUM_SECRET_PLACEHOLDER");

        map.put("checksum", checksum);

        // Loading is shown before the request is queued; SubjectTryoutCallback clears it on both
        // success and failure.
        setLoading(true);
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Responses for this request go through TryoutChapterDeserializer, so performance_info_obj
        // is always filled, with a default object when performance_info cannot be read.
        gsonBuilder.registerTypeAdapter(MAPIRespSoalTryoutChapter.class, new TryoutChapterDeserializer());

        enqueueRequestSafely(getClass(),ApiRequests.postJson(gsonBuilder.create(), getBaseActivity(), "https://assessment.learning.example/school_lms/public", "/api/v1.0/indoadvance", map, new TypeToken<MAPIRespSoalTryoutChapter>(){}.getType(), new SubjectTryoutCallback(subject)));


    }
    /**
     * Returns epoch milliseconds, read in the device's default time zone, or 0 when the text is
     * null or does not match the pattern; callers compare against that 0 directly.
     */
    public final long parseDateTime(String dateTime){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = formatter.parse(dateTime);
            return date.getTime();
        } catch (Exception e) {
            return 0;
        }

    }
    /**
     * Keeps the subject the request was made for, so the response is handled with that subject
     * even if selectedSubject has changed since the tap.
     */
    public class SubjectTryoutCallback implements ApiRequests.ApiCallback<MAPIRespSoalTryoutChapter> {

        public MAPIRespSoalSubjectDasboard.Content.Subject subject;

        public SubjectTryoutCallback(MAPIRespSoalSubjectDasboard.Content.Subject subject){
            this.subject=subject;
        }

        @Override
        public void onSuccess(MAPIRespSoalTryoutChapter data) {
            setLoading(false);
            handleUpcomingTest(data,subject);
        }

        /**
         * Returning true here hands every response to onSuccess or onFailure2 without a separate
         * status check in this callback.
         */
        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onFailure2(String msg, String status) {
            setLoading(false);
        }


    }
    /**
     * Only the first upcoming test is checked: its start and end times are compared with the
     * current time to decide whether the paper is over, not yet open, or open now.
     */
    public void handleUpcomingTest(MAPIRespSoalTryoutChapter data, MAPIRespSoalSubjectDasboard.Content.Subject subject){
        List<String> validOptions=new ArrayList<>();

        List<MAPIRespSoalTryoutChapter.UpcomingTest> upcomingTests=data.upcoming_test;
        if(upcomingTests!=null && upcomingTests.size()>0){
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long startTime = parseDateTime(data.upcoming_test.get(0).getPaperStartTime());
            long endTime = parseDateTime(data.upcoming_test.get(0).getPaperEndTime());
            AppUtils.logDebug("ANALISISTIME:1");
            // If the end time fails to parse it becomes 0, so any current time is larger and this
            // first branch is taken; a failed start time becomes 0 and can never be later than
            // now.
            if(currentTime>endTime){
                AppUtils.logDebug("ANALISISTIME:2");
            }else if(currentTime<startTime){
                AppUtils.logDebug("ANALISISTIME:3");
            }else{
                AppUtils.logDebug("ANALISISTIME:4");
                Collections.addAll(validOptions, "");
            }
        }

        List<MAPIRespSoalTryoutChapter.PaperHistory> paperHistorys= new ArrayList<>();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_subject;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The bundle key matches the one written in onSaveInstanceState; when nothing was saved
        // the field keeps its current value.
        MAPIRespSoalSubjectDasboard jsonFromBundle = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "SAVED", MAPIRespSoalSubjectDasboard.class);
        if (jsonFromBundle != null) {
            dashboard = jsonFromBundle;
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void inflated(View v) {
        // With no "object" extra the id defaults to 0 and is passed to SavingsBank as is.
        this.dashboard = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0),MAPIRespSoalSubjectDasboard.class);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) v.findViewById(R.id.toolbar), R.drawable.back);

        containerLayout = v.findViewById(R.id.container);
        headerText = v.findViewById(R.id.txt_header);
        subjectHeaderText = v.findViewById(R.id.txt_header_subject);
        calendarImage = v.findViewById(R.id.img_calender_tryout);
        // The calendar icon starts hidden; its click goes to this fragment's onClick.
        calendarImage.setVisibility(View.GONE);
        calendarImage.setOnClickListener(this);
        calendarImage.setTag(selectedSubject);

        subjectHeaderImage =v.findViewById(R.id.img_header_subject);
        subjectHeaderImage.setBackground(getResources().getDrawable(R.drawable.ic_quiz_header));
        headerText.setText(R.string.txtHeaderTryout);

        populateSubjects();
    }

    /**
     * Stores the dashboard as JSON so onCreate can restore it after the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "SAVED", dashboard);
        super.onSaveInstanceState(outState);
    }

    /**
     * Flattens every subject of every dashboard section into one list, then inflates one row view
     * per group of two or three subjects.
     */
    public void populateSubjects() {

        MAPIRespSoalSubjectDasboard dasboard = CacheHelper.getSubjectListDashboard();
        List<MAPIRespSoalSubjectDasboard.Content.Subject> subjectWithGroups = new ArrayList<>();

        // Subjects keep their order: sections in dashboard order, then subjects within each
        // section.
        for (MAPIRespSoalSubjectDasboard.Content section : dasboard.content) {
            for (MAPIRespSoalSubjectDasboard.Content.Subject subject : section.subjects) {
                subjectWithGroups.add(subject);
            }
        }

        subjectHeaderText.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from adding a second copy of the grid.
        containerLayout.removeAllViews();
        // Each row shows up to three subjects; when exactly four remain, the row takes only two
        for(int i = 0; i<subjectWithGroups.size(); i++){
            // The loop index is advanced again inside the body by the number of extra tiles used,
            // on top of the loop's own step.
            selectedSubject = subjectWithGroups.get(i);


            View baseView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dashboard_subject_tanyamarks, null);
            baseView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View separator1 = baseView.findViewById(R.id.separator1);
            View separator2 = baseView.findViewById(R.id.separator2);
            View containerSubject0 = baseView.findViewById(R.id.container_subject0);
            View containerSubject1 =  baseView.findViewById(R.id.container_subject1);
            View containerSubject2 = baseView.findViewById(R.id.container_subject2);

            containerSubject0.setOnClickListener(subjectClickListener);
            containerSubject1.setOnClickListener(subjectClickListener);
            containerSubject2.setOnClickListener(subjectClickListener);

            // All three containers start tagged with the row's first subject; the second and third
            // tags are replaced below when those slots are filled.
            containerSubject0.setTag(selectedSubject);
            containerSubject1.setTag(selectedSubject);
            containerSubject2.setTag(selectedSubject);

            ImageView image0 = baseView.findViewById(R.id.img1);
            ImageView image1 = baseView.findViewById(R.id.img2);
            ImageView image2 = baseView.findViewById(R.id.img3);
            TextView text0 = baseView.findViewById(R.id.txt1);
            TextView text1 = baseView.findViewById(R.id.txt2);
            TextView text2 = baseView.findViewById(R.id.txt3);
            TextView quotaUsedText0 = baseView.findViewById(R.id.txt_quota_1);
            quotaUsedText0.setVisibility(View.GONE);
            TextView quotaUsedText1 = baseView.findViewById(R.id.txt_quota_2);
            quotaUsedText1.setVisibility(View.GONE);
            TextView quotaUsedText2 = baseView.findViewById(R.id.txt_quota_3);
            quotaUsedText2.setVisibility(View.GONE);

            View view0 = baseView.findViewById(R.id.view_left);
            View view1 = baseView.findViewById(R.id.view_right);


            LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) view0.getLayoutParams();
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view1.getLayoutParams();

            GaugeProgressBarVertical gaugeProgressBar0 = baseView.findViewById(R.id.subject1);
            GaugeProgressBarVertical gaugeProgressBar1 = baseView.findViewById(R.id.subject2);
            GaugeProgressBarVertical gaugeProgressBar2 = baseView.findViewById(R.id.subject3);

            AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(selectedSubject.icon),image0, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
            text0.setText(selectedSubject.subject_name);

            // Each tile gets the same fixed gauge settings; no per-subject score is read here.
            ArrayList<GaugeProgressBar.GaugeData> mTanyaMarksSubject01AnkList = new ArrayList<>();
            mTanyaMarksSubject01AnkList.add(new GaugeProgressBar.GaugeData(-90, 65.0f, R.color.graydd, R.color.orange1, R.color.orange2));

            gaugeProgressBar0.setProperties(mTanyaMarksSubject01AnkList, false, R.layout.item_gauge2);

            // Example with seven subjects: i=0 leaves 7, row of three, i goes to 3; then 4 remain
            // so this flag is set, row of two; then i=5 gives a row of two, for rows 3, 2, 2.
            boolean isSpecialLine = false;
            if(subjectWithGroups.size() - i==4){
                isSpecialLine = true;
            }
            // A second subject fills the middle slot, and the two spacer views get equal weight so
            // the pair sits evenly.
            if(i + 1<subjectWithGroups.size()){
                params0.weight = 0.5f;
                view0.setLayoutParams(params0);
                params1.weight = 0.5f;
                view1.setLayoutParams(params1);
                selectedSubject = subjectWithGroups.get(i  + 1);
                containerSubject1.setTag(selectedSubject);
                AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(selectedSubject.icon),image1, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                separator1.setVisibility(View.VISIBLE);
                containerSubject1.setVisibility(View.VISIBLE);
                text1.setText(selectedSubject.subject_name);

                ArrayList<GaugeProgressBar.GaugeData> ankDataList1 = new ArrayList<>();
                ankDataList1.add(new GaugeProgressBar.GaugeData(-90, 65.0f, R.color.graydd, R.color.orange1, R.color.orange2));
                gaugeProgressBar1.setProperties(ankDataList1, false, R.layout.item_gauge2);
                // A third slot is filled only when a third subject exists and this row is not the
                // special two-tile row; both spacers are hidden then.
                if(i + 2 < subjectWithGroups.size()){
                    if(!isSpecialLine){
                        view0.setVisibility(View.GONE);
                        view1.setVisibility(View.GONE);
                        selectedSubject = subjectWithGroups.get(i  + 2);
                        containerSubject2.setTag(selectedSubject);
                        AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(selectedSubject.icon),image2, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                        separator2.setVisibility(View.VISIBLE);
                        containerSubject2.setVisibility(View.VISIBLE);
                        text2.setText(selectedSubject.subject_name);
                        ArrayList<GaugeProgressBar.GaugeData> ankDataList2 = new ArrayList<>();
                        ankDataList2.add(new GaugeProgressBar.GaugeData(-90, 65.0f, R.color.graydd, R.color.orange1, R.color.orange2));
                        gaugeProgressBar2.setProperties(ankDataList2, false, R.layout.item_gauge2);
                        // Two extra subjects used here; with the loop's own step the next row
                        // starts three ahead.
                        i = i + 2;
                    }else{
                        // Special row or no third subject: one extra subject used, so the next row
                        // starts two ahead.
                        i = i + 1;
                    }
                }else
                    i = i + 1;
            }else
                i = i + 1;
            // One subject left alone in a row is still added, showing only its first slot.
            containerLayout.addView(baseView);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Parses the whole object with a plain Gson, which does not call this adapter again, then
     * parses performance_info on its own into performance_info_obj.
     */
    public static class TryoutChapterDeserializer implements JsonDeserializer<MAPIRespSoalTryoutChapter> {
        @Override
        public MAPIRespSoalTryoutChapter deserialize(JsonElement json, Type typeOfT,
                                                     JsonDeserializationContext context) throws JsonParseException {

            final JsonObject jsonObject = json.getAsJsonObject();

            Gson gson = new Gson();

            MAPIRespSoalTryoutChapter tryoutChapter =gson.fromJson(jsonObject.toString(), MAPIRespSoalTryoutChapter.class);
            try {
                // If performance_info is missing, getAsJsonObject returns null and toString
                // throws; if it is present but not an object, the cast throws; both end in the
                // catch below.
                JsonElement element = jsonObject.getAsJsonObject("performance_info");
                tryoutChapter.performance_info_obj = gson.fromJson(element.toString(), MAPIRespSoalTryoutChapter.PerformanceInfo.class);
            } catch (Exception e) {
                // A default PerformanceInfo is used so callers never see a null
                // performance_info_obj from this adapter.
                tryoutChapter.performance_info_obj = new MAPIRespSoalTryoutChapter.PerformanceInfo();
            }
            return  tryoutChapter;

        }
    }

    /**
     * Handles the calendar icon; it asks for upcoming papers for no particular subject and does
     * not read the icon's tag.
     */
    @Override
    public void onClick(View v) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", "" + login.content.user_id);
        map.put("student_type", "1");
        map.put("board_id", "" + login.content.customBoardId);
        map.put("class_id", "" + login.content.classId);
        map.put("action", "upcoming_paper_list");
        map.put("paper_type", "10");
        map.put("subject_id", "");

        // subject_id is not part of the checksum here
        String checksum = AppUtils.Md5Util.md5HashUpper(
                map.get("user_id"),
                map.get("student_type"),
                map.get("board_id"),
                map.get("class_id"),
                map.get("action"),
                map.get("paper_type"),
                "CHECKSUM_KEY_PLACEHOLDER",
                "CHECKSUM_SECRET_PLACEHOLDER");

        map.put("checksum", checksum);

        setLoading(true);
        // This request is parsed without TryoutChapterDeserializer, so performance_info_obj is not
        // filled by that adapter here.
        enqueueRequestSafely(getClass(),ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.learning.example/school_lms/public", "/api/v1.0/indoadvance", map,
                new TypeToken<MAPIRespSoalTryoutChapter>() {
                }.getType(), tryoutCallback));

    }

    /**
     * Shared callback for the calendar request; every method, shouldIgnoreStatus included, clears
     * the loading state.
     */
    public ApiRequests.ApiCallback<MAPIRespSoalTryoutChapter> tryoutCallback = new ApiRequests.ApiCallback<MAPIRespSoalTryoutChapter>() {

        @Override
        public void onFailure2(String message, String code) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            setLoading(false);
            return true;
        }

        @Override
        public void onSuccess(MAPIRespSoalTryoutChapter data) {
            setLoading(false);
            // The parsed response is passed on to the screen started by AppUtils.startBlank,
            // together with the code 71.
            AppUtils.startBlank(getBaseActivity(), 71, data);
        }
    };

    /**
     * The toolbar back icon set up in inflated arrives as android.R.id.home and is treated as a
     * back press.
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
}
