/*
 * Shows the subjects of a homework or project listing as a grid of tappable tiles with submitted
 * and pending counts, and opens a detail screen for the subject that is tapped. The ModelHWProjGTS
 * held in model is the shared state. It is restored from saved state in onCreate or from storage
 * in inflated, its service name picks the homework branch or the project branch throughout, and
 * its mode selects the school data and tracking tokens. renderSubjects builds rows whose tiles
 * lead through subjectClickListener to loadSubjectDetail, which posts a checksummed request; the
 * request's callback starts a detail activity for result. When that activity returns,
 * onActivityResult reloads the dashboard, and dashboardCallback copies fresh counts into model and
 * the count views.
 */
package app.homework;

import android.content.Intent;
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

import api.ApiRequests;
import api.SchoolApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.base.view.GaugeProgressBarVertical;
import id.mivinex.learningapp.model.ModelHWProjGTS;
import id.mivinex.learningapp.model.ModelHWProjGTSHomeworkDetail;
import id.mivinex.learningapp.model.ModelHWProjGTSProjectDetail;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkDetail;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkWorksheet;
import id.mivinex.learningapp.modelapi.MAPIRespGTSWorksheetDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HwProjSubjectFragment extends TrackerFragment {

    /**
     * Looked up in inflated. updateCounts writes to the two count views, so it must not run before
     * inflated has set them.
     */
    public TextView headerText;
    public TextView headerHwpj;
    public TextView collectedText;
    public TextView notCollectedText;

    public LinearLayout subjectContainer;

    /**
     * Copied from the model in inflated. Any value other than "Homework" is treated as a project
     * everywhere in this class, and because contentEquals is used the comparison is
     * case-sensitive.
     */
    public String service;
    public ModelHWProjGTS model;

    /**
     * Subject of the most recently tapped tile, set by subjectClickListener just before
     * loadSubjectDetail runs.
     */
    public MAPIRespGTSHomeworkWorksheet.Subject selectedSubject;

    /**
     * Receives the dashboard requested by loadDashboard. It caches the whole response, then keeps
     * only the pair of counts that matches service.
     */
    public ApiRequests.ApiCallback<MAPIRespGTSDashboard> dashboardCallback = new ApiRequests.ApiCallback<MAPIRespGTSDashboard>() {

        @Override
        public void onSuccess(MAPIRespGTSDashboard result) {
            // Stores the full response first. The lines below read home_works or worksheets, so
            // the response must carry whichever of the two matches service.
            CacheHelper.cacheGtsDashboard(result);

            if (service.contentEquals("Homework")) {
                model.valuePending = result.home_works.pending_homeworks;
                model.valueSubmited = result.home_works.submitted_homeworks;
            } else {
                model.valuePending = result.worksheets.pending_worksheets;
                model.valueSubmited = result.worksheets.submitted_worksheets;
            }

            updateCounts();

            // Loading is cleared on both the success path and the failure path of the dashboard
            // reply.
            setLoading(false);
        }

        @Override
        public void onFailure2(String statusCode, String error) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };

    public View.OnClickListener subjectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked container holds its "new" badge view, which in turn holds the subject
            v = (View) v.getTag();

            // After the line above, v is the badge view. Its tag is the subject, and that same
            // badge is passed on as the container, so a successful detail callback hides the badge
            // rather than the whole tile.
            selectedSubject = (MAPIRespGTSHomeworkWorksheet.Subject) v.getTag();
            loadSubjectDetail(model.mapiRespGTSDashboard, service, selectedSubject, v);
        }
    };

    public static HwProjSubjectFragment newInstance() {

        return new HwProjSubjectFragment();
    }

    @Override
    public int getLayoutResId() {

        return R.layout.fragment_gts_hwproj_subject;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // If model is already set when onCreate runs, it is kept. Otherwise it is read back from
        // the JSON that onSaveInstanceState stored under "KEY_SAVED".
        if (model == null) {

            model = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", ModelHWProjGTS.class);
        }
    }


    @Override
    public void inflated(View root) {

        super.inflated(root);

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) root.findViewById(R.id.toolbar), R.drawable.back);

        // When no model was restored in onCreate, loads the stored object whose id came in the
        // activity intent's "object" extra (0 when absent).
        if (model == null) {
            model = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelHWProjGTS.class);
        }

        headerHwpj = root.findViewById(R.id.txt_header_hwpj);
        headerText = root.findViewById(R.id.txt_header);
        collectedText = root.findViewById(R.id.txt_value_collected);
        notCollectedText = root.findViewById(R.id.txt_value_not_collected);
        // model must be non-null from here on, since its nested response is read without a check.
        // service is taken before the header text is set because the header choice depends on it.
        service = model.mapiRespGTSHomeworkWorksheet.service_name;

        if (service.contentEquals("Homework")) {
            headerHwpj.setText("Pekerjaan Rumah");
        } else {
            headerHwpj.setText("Project");
        }

        subjectContainer = root.findViewById(R.id.container_gts_subject);

        // An absent or empty subject list hides both the prompt and the tile container instead of
        // rendering tiles. The counts are still shown by updateCounts below.
        if (model.mapiRespGTSHomeworkWorksheet.subjects == null || model.mapiRespGTSHomeworkWorksheet.subjects.size() <= 0) {
            headerText.setVisibility(View.GONE);
            subjectContainer.setVisibility(View.GONE);
        } else {
            // renderSubjects clears the container first, so calling it again rebuilds the rows
            // rather than appending to them.
            renderSubjects(model.mapiRespGTSHomeworkWorksheet.subjects);
            headerText.setText("Pilih Mata Pelajaran");
            headerText.setVisibility(View.VISIBLE);
            subjectContainer.setVisibility(View.VISIBLE);
        }

        updateCounts();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Saved as JSON under the same key that onCreate reads, so a recreated fragment restores
        // the model without going back to SavingsBank.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", model);
        setHasOptionsMenu(true);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only the toolbar's home button is handled here, as back navigation. Every other item
        // goes to the superclass.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        getActivity().onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, triggers a dashboard
        // reload. This lets the counts reflect changes made on the detail screens, which are
        // started with codes 183 and 184.
        loadDashboard();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Builds the form body for the tapped subject and posts it. The homework and project requests
     * differ in where board_id comes from, the flag key, action, service_id, the subject field
     * name, and whether rack_id is part of the checksum. Example: a Homework subject with rack_id
     * 12 and is_custom_rack "1" sends user_subject_list "12" and custom_subject_flag "1". The
     * callback receives the dashboard, rack name, subject and badge view, so it can open the
     * detail screen and clear the badge.
     */
    public final void loadSubjectDetail(MAPIRespGTSDashboard dashboard, String service, MAPIRespGTSHomeworkWorksheet.Subject subject, View container) {

        ArrayList<MAPIRespDashboarData.Content.Subject> subjectList = new ArrayList<>();
        // Reads the cached dashboard data. That cache must already be filled, since content is
        // iterated without a null check.
        for (MAPIRespDashboarData.Content content : CacheHelper.getDashboardData().content) {
            for (MAPIRespDashboarData.Content.Subject subjectItem : content.subjects) {
                subjectList.add(subjectItem);
            }
        }

        // Comma-separated ids of all dashboard subjects; not sent with the request
        String subjectIds = "";
        // A comma goes before every id after the first, so ids 5, 7, 9 give "5,7,9".
        for (int i = 0; i < subjectList.size(); i++) {
            if (!subjectIds.equalsIgnoreCase("")) {
                subjectIds += ",";
            }
            subjectIds += subjectList.get(i).subject_id;
        }

        if (service.contentEquals("Homework")) {
            // Mode 2 selects the first tracking token; every other mode value selects the second.
            if (model.mode == 2) {
                AppUtils.logDebug("adjust track ADJUST_gts_homework");
                trackEvent("ADJUST_TOKEN_GTS_HOMEWORK");
            } else {
                AppUtils.logDebug("adjust track ADJUST_guru_homework");
                trackEvent("ADJUST_TOKEN_GURU_HOMEWORK");
            }

            MAPIRespAuthLogin loginContent = SavingsBank.getUser();
            Map<String, String> postBody = new HashMap<>();
            postBody.put("student_id", loginContent.content.user_id + "");
            postBody.put("student_type", "2");
            postBody.put("board_id", "443");
            postBody.put("class_id", loginContent.content.classId + "");
            // "1" in any case sets the flag to "1"; null or any other value gives "0".
            if (subject.is_custom_rack != null && subject.is_custom_rack.equalsIgnoreCase("1")) {
                postBody.put("custom_subject_flag", "1");
            } else {
                postBody.put("custom_subject_flag", "0");
            }
            postBody.put("action", "homework_details_v2");
            postBody.put("service_id", "18");
            postBody.put("user_subject_list", subject.rack_id + "");
            postBody.put("school_id", SavingsBank.getSchoolId(model.mode) + "");
            postBody.put("section_id", SavingsBank.getSectionId(model.mode) + "");
            postBody.put("section_name", SavingsBank.getSectionName(model.mode) + "");
            // The checksum is the uppercase MD5 over six body fields, in this order, followed by
            // two constants. The fields must be in the map before this call, and changing any of
            // them afterwards leaves the checksum out of step with the body.
            String key = AppUtils.Md5Util.md5HashUpper(
                    postBody.get("student_id"),
                    postBody.get("student_type"),
                    postBody.get("board_id"),
                    postBody.get("class_id"),
                    postBody.get("action"),
                    postBody.get("service_id"),
                    "CHECKSUM_KEY_PLACEHOLDER",
                    "CHECKSUM_SALT_PLACEHOLDER"
            );
            // Put last, so the checksum is not part of its own input.
            postBody.put("checksum", "" + key);

            String url = "https://assessment.lms.example/school_lms/public";
            String dataUrl = "/api/v1.0/weeklyv2";
            Type type = new TypeToken<MAPIRespGTSHomeworkDetail>() {
            }.getType();

            // The response is parsed into MAPIRespGTSHomeworkDetail through the TypeToken above.
            // The callback gets is_custom_rack as its third argument and rack_name as its fourth.
            enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), url, dataUrl, postBody, type, new HomeworkDetailCallback(dashboard, service, subject.is_custom_rack, subject.rack_name, container, subject)));
        } else {
            if (model.mode == 2) {
                AppUtils.logDebug("adjust track ADJUST_gts_project_subject");
                trackEvent("ADJUST_TOKEN_GTS_PROJECT");
            } else {
                AppUtils.logDebug("adjust track ADJUST_guru_project_subject");
                trackEvent("ADJUST_TOKEN_GURU_PROJECT");
            }

            MAPIRespAuthLogin loginContent = SavingsBank.getUser();
            Map<String, String> postBody = new HashMap<>();
            postBody.put("student_id", loginContent.content.user_id + "");
            postBody.put("student_type", "2");
            // Unlike the homework branch, board_id comes from the user's customBoardId, and the
            // flag goes under the key is_custom_rack.
            postBody.put("board_id", loginContent.content.customBoardId + "");
            postBody.put("class_id", loginContent.content.classId + "");
            if (subject.is_custom_rack != null && subject.is_custom_rack.equalsIgnoreCase("1")) {
                postBody.put("is_custom_rack", "1");
            } else {
                postBody.put("is_custom_rack", "0");
            }
            postBody.put("action", "worksheet_homework_details_v2");
            postBody.put("service_id", "17");
            postBody.put("rack_id", subject.rack_id + "");
            postBody.put("school_id", SavingsBank.getSchoolId(model.mode) + "");
            postBody.put("section_id", SavingsBank.getSectionId(model.mode) + "");
            postBody.put("section_name", SavingsBank.getSectionName(model.mode) + "");
            // Uses the same checksum scheme as the homework branch, but rack_id is added after
            // service_id, so the project checksum covers seven body fields.
            String key = AppUtils.Md5Util.md5HashUpper(
                    postBody.get("student_id"),
                    postBody.get("student_type"),
                    postBody.get("board_id"),
                    postBody.get("class_id"),
                    postBody.get("action"),
                    postBody.get("service_id"),
                    postBody.get("rack_id"),
                    "CHECKSUM_KEY_PLACEHOLDER",
                    "CHECKSUM_SALT_PLACEHOLDER"
            );
            postBody.put("checksum", "" + key);

            String url = "https://assessment.lms.example/school_lms/public";
            String dataUrl = "/api/v1.0/weeklyv2";
            Type type = new TypeToken<MAPIRespGTSWorksheetDetail>() {
            }.getType();

            // is_custom_rack is passed as the third argument and rack_id as the fifth. The
            // callback stores the fifth as customRackId and hands it to the project detail model.
            enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), url, dataUrl, postBody, type, new WorksheetDetailCallback(dashboard, service, subject.is_custom_rack, subject.rack_name, subject.rack_id, container, subject)));
        }
    }

    /**
     * Example trace: 5 subjects give rows of three, then two. 7 subjects give three, two, two,
     * because at i = 3 exactly four remain. 4 subjects give two and two, and 1 subject gives a
     * single tile. A row's first subject always fills container1, while the second and third tiles
     * are set VISIBLE only in the branches that fill them.
     */
    public final void renderSubjects(ArrayList<MAPIRespGTSHomeworkWorksheet.Subject> subjects) {

        subjectContainer.removeAllViews();

        // Each row shows up to three subjects; when exactly four remain they are split into two rows of two
        for (int i = 0; i < subjects.size(); i++) {
            MAPIRespGTSHomeworkWorksheet.Subject subject = subjects.get(i);

            View itemLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_gts_subject_project, null);
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View separator1 = itemLayout.findViewById(R.id.separator1);
            View separator2 = itemLayout.findViewById(R.id.separator2);

            final View container1 = itemLayout.findViewById(R.id.container_subject0);
            final View container2 = itemLayout.findViewById(R.id.container_subject1);
            final View container3 = itemLayout.findViewById(R.id.container_subject2);

            container1.setOnClickListener(subjectClickListener);
            container2.setOnClickListener(subjectClickListener);
            container3.setOnClickListener(subjectClickListener);

            View newImg1 = itemLayout.findViewById(R.id.img_new1);
            View newImg2 = itemLayout.findViewById(R.id.img_new2);
            View newImg3 = itemLayout.findViewById(R.id.img_new3);

            // Only container1 gets this tag chain unconditionally; container2 and container3 get
            // it only when they are filled below.
            newImg1.setTag(subject);
            container1.setTag(newImg1);

            ImageView subjectImage1 = itemLayout.findViewById(R.id.img1);
            ImageView subjectImage2 = itemLayout.findViewById(R.id.img2);
            ImageView subjectImage3 = itemLayout.findViewById(R.id.img3);

            TextView subjectText1 = itemLayout.findViewById(R.id.txt1);
            TextView subjectText2 = itemLayout.findViewById(R.id.txt2);
            TextView subjectText3 = itemLayout.findViewById(R.id.txt3);

            View viewLeft = itemLayout.findViewById(R.id.view_left);
            View viewRight = itemLayout.findViewById(R.id.view_right);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) viewLeft.getLayoutParams();
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) viewRight.getLayoutParams();

            GaugeProgressBar subjectBar1 = (GaugeProgressBarVertical) itemLayout.findViewById(R.id.subject1);
            GaugeProgressBar subjectBar2 = (GaugeProgressBarVertical) itemLayout.findViewById(R.id.subject2);
            GaugeProgressBar subjectBar3 = (GaugeProgressBarVertical) itemLayout.findViewById(R.id.subject3);

            AppUtils.loadImageWithError(getBaseActivity(), subject.rack_icon, subjectImage1, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
            subjectText1.setText(subject.rack_name);

            ArrayList<GaugeProgressBar.GaugeData> list1 = new ArrayList<GaugeProgressBar.GaugeData>();
            // Every tile gets the same fixed gauge data and colors; nothing in it comes from the
            // subject.
            list1.add(new GaugeProgressBar.GaugeData(-90, 65f, R.color.graydd, R.color.orange1, R.color.orange2));
            subjectBar1.setProperties(list1, false, R.layout.item_gauge2);

            // isNew is compared without a null check, so each subject must carry it. Only "1" (in
            // any case) shows the badge, and a successful detail request hides the badge again.
            if (subject.isNew.equalsIgnoreCase("1")) {
                newImg1.setVisibility(View.VISIBLE);
            }

            // Computed from the row's starting index before i is advanced. It is true when this
            // row starts with exactly four subjects left, which caps the row at two tiles.
            boolean lastThreeAreFour = (subjects.size() - i) == 4;
            // When a second subject exists, both side views get a weight of 0.5. A lone tile
            // leaves their weights as inflated from the layout.
            if (i + 1 < subjects.size()) {
                params1.weight = 0.5f;
                viewLeft.setLayoutParams(params1);
                params2.weight = 0.5f;
                viewRight.setLayoutParams(params2);

                MAPIRespGTSHomeworkWorksheet.Subject subject2 = subjects.get(i + 1);
                newImg2.setTag(subject2);
                container2.setTag(newImg2);

                AppUtils.loadImageWithError(getBaseActivity(), subject2.rack_icon, subjectImage2, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                separator1.setVisibility(View.VISIBLE);
                container2.setVisibility(View.VISIBLE);
                subjectText2.setText(subject2.rack_name);

                ArrayList<GaugeProgressBar.GaugeData> list2 = new ArrayList<GaugeProgressBar.GaugeData>();
                list2.add(new GaugeProgressBar.GaugeData(-90, 65f, R.color.graydd, R.color.orange1, R.color.orange2));
                subjectBar2.setProperties(list2, false, R.layout.item_gauge2);

                if (subject2.isNew.equalsIgnoreCase("1")) {
                    newImg2.setVisibility(View.VISIBLE);
                }

                // Advancing i inside the loop consumes the subject just shown. Together with the
                // loop's own i++, a two-tile row moves i by 2 and a three-tile row moves it by 3.
                i = i + 1;

                if (i + 1 < subjects.size() && !lastThreeAreFour) {
                    // The side views are removed for a three-tile row.
                    viewLeft.setVisibility(View.GONE);
                    viewRight.setVisibility(View.GONE);

                    MAPIRespGTSHomeworkWorksheet.Subject subject3 = subjects.get(i + 1);
                    newImg3.setTag(subject3);
                    container3.setTag(newImg3);

                    AppUtils.loadImageWithError(getBaseActivity(), subject3.rack_icon, subjectImage3, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    separator2.setVisibility(View.VISIBLE);
                    container3.setVisibility(View.VISIBLE);
                    subjectText3.setText(subject3.rack_name);

                    ArrayList<GaugeProgressBar.GaugeData> list3 = new ArrayList<GaugeProgressBar.GaugeData>();
                    list3.add(new GaugeProgressBar.GaugeData(-90, 65f, R.color.graydd, R.color.orange1, R.color.orange2));
                    subjectBar3.setProperties(list3, false, R.layout.item_gauge2);

                    if (subject3.isNew.equalsIgnoreCase("1")) {
                        newImg3.setVisibility(View.VISIBLE);
                    }

                    i = i + 1;
                }

            }

            // Each row is appended in list order, one inflated item layout per row.
            subjectContainer.addView(itemLayout);
        }
    }

    /**
     * Requests the weekly schedule with the model's mode as the role. The reply goes to
     * dashboardCallback, which updates model and the count views.
     */
    public final void loadDashboard() {

        int role = model.mode;
        enqueueRequest(getClass(), SchoolApiRequests.getWeeklySchedule(getBaseActivity(), role, dashboardCallback));
    }

    public void updateCounts() {

        // Concatenating with "" writes the stored values out as text, exactly as they are held in
        // model.
        collectedText.setText("" + model.valueSubmited);
        notCollectedText.setText("" + model.valuePending);
    }

    /**
     * Handles the project detail reply for one tapped subject. It holds what it needs to build the
     * detail model and to clear that subject's badge.
     */
    public class WorksheetDetailCallback implements ApiRequests.ApiCallback<MAPIRespGTSWorksheetDetail> {
        public MAPIRespGTSDashboard dashboard;
        public String customRackName;
        public String customRackId;
        public View container;
        public MAPIRespGTSHomeworkWorksheet.Subject subjects;
        /**
         * "1" when the subject's is_custom_rack is "1" in any case, otherwise "0". It is passed
         * into the detail model.
         */
        public String ListenerProject;

        /**
         * The service and customRackId parameters are not stored. The field customRackId is filled
         * from customRackIds, which loadSubjectDetail passes as rack_id.
         */
        public WorksheetDetailCallback(MAPIRespGTSDashboard dashboard, String service, String customRackId, String customRackName, String customRackIds, View container, MAPIRespGTSHomeworkWorksheet.Subject subject) {
            this.dashboard = dashboard;
            this.customRackName = customRackName;
            this.customRackId = customRackIds;
            this.container = container;
            this.subjects = subject;

            if (subjects.is_custom_rack != null && subjects.is_custom_rack.equalsIgnoreCase("1")) {
                this.ListenerProject = "1";
            } else {
                this.ListenerProject = "0";
            }
        }

        @Override
        public void onSuccess(MAPIRespGTSWorksheetDetail result) {
            // All three lists are read with size(), so the response must contain them. When all
            // three are empty, a toast is shown and no screen is opened.
            if ((result.assigned.size() == 0) && (result.attempted.size() == 0) && (result.result.size() == 0)) {
                AppUtils.showStyledToast(getBaseActivity(), "Lembar kerja tidak tersedia");
                setLoading(false);
            } else {
                // consumeGtsRefreshProjHw is called only on the path that opens the detail screen.
                CacheHelper.consumeGtsRefreshProjHw();

                AppUtils.logDebug("masuk berhasil gts detail worksheet");
                AppUtils.logDebug("ListenerProject:" + ListenerProject);
                // Request code 184 is the project detail screen, and its return lands in
                // onActivityResult, which reloads the counts. The detail model gets the mode, the
                // dashboard captured when the request was made, a fixed "Project" service name,
                // the flag, the rack name, the result and the rack id.
                AppUtils.startBlankActivityForResult(getBaseActivity(), 184, 184, new ModelHWProjGTSProjectDetail(model.mode, dashboard, "Project", this.ListenerProject, customRackName, result, customRackId));
                setLoading(false);
                // Marks the subject as seen in memory and hides its badge. If renderSubjects
                // rebuilds the rows from the same list, the badge stays hidden, because isNew is
                // now "0".
                subjects.isNew = "0";
                container.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure2(String statusCode, String error) {
            AppUtils.logDebug("masuk gagal gts Home Work");
            // On failure only the loading state is cleared. The subject stays marked new and no
            // message is shown.
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    /**
     * Handles the homework detail reply. It mirrors WorksheetDetailCallback, but it keeps service
     * and does not keep a rack id.
     */
    public class HomeworkDetailCallback implements ApiRequests.ApiCallback<MAPIRespGTSHomeworkDetail> {
        public MAPIRespGTSDashboard dashboard;
        public String service;
        public String customRackName;
        public View container;
        public MAPIRespGTSHomeworkWorksheet.Subject subjects;
        public String ListenerHW;

        /**
         * customRackId is not stored; ListenerHW is derived from the subject's is_custom_rack
         * instead.
         */
        public HomeworkDetailCallback(MAPIRespGTSDashboard dashboard, String service, String customRackId, String customRackName, View container, MAPIRespGTSHomeworkWorksheet.Subject subject) {
            this.dashboard = dashboard;
            this.service = service;
            this.customRackName = customRackName;
            this.container = container;
            this.subjects = subject;

            if (subjects.is_custom_rack != null && subjects.is_custom_rack.equalsIgnoreCase("1")) {
                this.ListenerHW = "1";
            } else {
                this.ListenerHW = "0";
            }
        }

        @Override
        public void onSuccess(MAPIRespGTSHomeworkDetail result) {
            // A null or empty subject list counts as no homework: a toast is shown and no screen
            // is opened.
            if (result.subject == null || result.subject.size() == 0) {
                AppUtils.showStyledToast(getBaseActivity(), "PR tidak tersedia");
                setLoading(false);
            } else {
                CacheHelper.consumeGtsRefreshProjHw();

                // Request code 183 is the homework detail screen. Unlike the project branch, it
                // passes the service held by this callback and no rack id.
                AppUtils.startBlankActivityForResult(getBaseActivity(), 183, 183, new ModelHWProjGTSHomeworkDetail(model.mode, dashboard, service, this.ListenerHW, customRackName, result));
                setLoading(false);
                // Clears the badge the same way as the project callback.
                subjects.isNew = "0";
                container.setVisibility(View.GONE);
            }

        }

        @Override
        public void onFailure2(String statusCode, String error) {
            AppUtils.logDebug("masuk gagal gts detail Home Work");
            // Failure clears the loading state only; the badge and counts are left unchanged.
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

}
