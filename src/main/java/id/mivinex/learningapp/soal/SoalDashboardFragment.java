/*
 * Builds the question dashboard by chaining five requests: dashboard data, performance report,
 * upcoming papers, then paper lists of type 19 and type 20. Each callback keeps the responses
 * received so far and passes them, with its own, to the next fetch method. FinalPaperCallback
 * bundles all five into one ModelSoalDashboard, starts the next screen and finishes the host
 * activity. A failure at any step stops the chain, turns loading off and shows an OK dialog that
 * finishes the activity. The four assessment requests send a string map signed with an uppercase
 * MD5 checksum, and their responses are parsed by custom Gson deserializers.
 */
package id.mivinex.learningapp.soal;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;

import app.content.AppInfo;
import app.content.TrackerFragment;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelSoalDashboard;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDashboardMain;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the dashboard data in a chain of requests: dashboard, performance report,
 * upcoming papers, paper list (type 19), paper list (type 20), then opens the result screen.
 */
public class SoalDashboardFragment extends TrackerFragment {

    /**
     * Read from SavingsBank when the fragment is constructed. fetchPaperList and
     * fetchResultPapers read the user again instead of using this field.
     */
    public MAPIRespAuthLogin authLogin;

    public static SoalDashboardFragment newInstance() {
        return new SoalDashboardFragment();
    }

    public SoalDashboardFragment() {
        // The user is read once here. fetchDashboard, fetchPerformanceReport and
        // fetchUpcomingPapers later use this snapshot.
        authLogin = SavingsBank.getUser();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The whole chain runs again on every resume, so coming back to this screen sends all five
        // requests again.
        fetchDashboard();
        trackEvent("agya2ow");
    }

    /**
     * The first step of the chain. It passes the dashboard response on as the first value carried
     * through the later steps.
     */
    public class DashboardCallback implements ApiRequests.ApiCallback<MAPIRespSoalDashboardMain> {
        @Override
        public void onSuccess(MAPIRespSoalDashboardMain body) {
            fetchPerformanceReport(body);
        }

        @Override
        public void onFailure2(String status, String message) {
            setLoading(false);
            // Finishing the activity from the dialog means any failed step leaves the screen
            // instead of showing partial data.
            id.mivinex.learningapp.base.AppUtils.showOkDialogWithCallback(getBaseActivity(), "Tidak dapat mengambil data", () -> getActivity().finish());
        }

        @Override
        public boolean shouldIgnoreStatus() {
            // Returns true, as do all five callbacks in this class.
            return true;
        }
    }

    /**
     * Carries the dashboard response until the upcoming-papers request is sent.
     */
    public class PerformanceCallback implements ApiRequests.ApiCallback<MAPIRespSoalPerformanceReport> {

        public MAPIRespSoalDashboardMain dashboard;

        public PerformanceCallback(MAPIRespSoalDashboardMain dashboard) {
            this.dashboard = dashboard;
        }

        @Override
        public void onSuccess(MAPIRespSoalPerformanceReport body) {
            fetchUpcomingPapers(dashboard, body);
        }

        @Override
        public void onFailure2(String status, String message) {
            setLoading(false);
            id.mivinex.learningapp.base.AppUtils.showOkDialogWithCallback(getBaseActivity(), "Tidak dapat mengambil data", () -> getActivity().finish());
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    /**
     * Receives the upcoming-papers response, typed as MAPIRespSoalTryoutChapter, and starts the
     * type-19 paper list request.
     */
    public class ChapterCallback implements ApiRequests.ApiCallback<MAPIRespSoalTryoutChapter> {

        public MAPIRespSoalDashboardMain dashboard;
        public MAPIRespSoalPerformanceReport performanceReport;

        public ChapterCallback(MAPIRespSoalDashboardMain dashboard, MAPIRespSoalPerformanceReport performanceReport) {
            this.dashboard = dashboard;
            this.performanceReport = performanceReport;
        }

        @Override
        public void onSuccess(MAPIRespSoalTryoutChapter body) {
            fetchPaperList(dashboard, performanceReport, body);
        }

        @Override
        public void onFailure2(String status, String message) {
            setLoading(false);
            id.mivinex.learningapp.base.AppUtils.showOkDialogWithCallback(getBaseActivity(), "Tidak dapat mengambil data", () -> getActivity().finish());
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    /**
     * Receives the type-19 paper list, which becomes paperList in the final step, and starts the
     * type-20 request.
     */
    public class PaperListCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {

        public MAPIRespSoalDashboardMain dashboard;
        public MAPIRespSoalPerformanceReport performanceReport;
        public MAPIRespSoalTryoutChapter chapter;

        public PaperListCallback(MAPIRespSoalDashboardMain dashboard, MAPIRespSoalPerformanceReport performanceReport, MAPIRespSoalTryoutChapter chapter) {
            this.dashboard = dashboard;
            this.performanceReport = performanceReport;
            this.chapter = chapter;
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperList body) {
            fetchResultPapers(dashboard, performanceReport, chapter, body);
        }

        @Override
        public void onFailure2(String status, String message) {
            setLoading(false);
            id.mivinex.learningapp.base.AppUtils.showOkDialogWithCallback(getBaseActivity(), "Tidak dapat mengambil data", () -> getActivity().finish());
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    /**
     * Its body is the type-20 list. It is the fifth and last value given to ModelSoalDashboard.
     */
    public class FinalPaperCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {

        public MAPIRespSoalDashboardMain dashboard;
        public MAPIRespSoalPerformanceReport performanceReport;
        public MAPIRespSoalTryoutChapter chapter;
        public MAPIRespSoalPaperList paperList;

        public FinalPaperCallback(MAPIRespSoalDashboardMain dashboard, MAPIRespSoalPerformanceReport performanceReport, MAPIRespSoalTryoutChapter chapter, MAPIRespSoalPaperList paperList) {
            this.dashboard = dashboard;
            this.performanceReport = performanceReport;
            this.chapter = chapter;
            this.paperList = paperList;
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperList body) {
            // The model's arguments are in chain order: dashboard, performance report, upcoming
            // papers, type-19 list, type-20 list.
            id.mivinex.learningapp.base.AppUtils.startBlankActivity(getActivity(), 70, new ModelSoalDashboard(dashboard, performanceReport, chapter, paperList, body));
            // Finishing after the start means Back from the new screen does not return to this
            // one.
            getActivity().finish();
        }

        @Override
        public void onFailure2(String status, String message) {
            setLoading(false);
            id.mivinex.learningapp.base.AppUtils.showOkDialogWithCallback(getBaseActivity(), "Tidak dapat mengambil data", () -> getActivity().finish());
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    /**
     * Sends a list of named parameters to a relative path through requestApiWithoutServer. No base
     * URL is passed here, unlike the postJson calls below.
     */
    public final void fetchDashboard() {
        ArrayList<MAPIReqBase> reqBases = new ArrayList<>();

        reqBases.add(new MAPIReqBase("user_id", authLogin.content.user_id));
        reqBases.add(new MAPIReqBase("action", "item_list"));
        reqBases.add(new MAPIReqBase("board_id", authLogin.content.customBoardId));
        reqBases.add(new MAPIReqBase("class_id", authLogin.content.classId));
        // This is the only parameter built with the three-argument constructor.
        reqBases.add(new MAPIReqBase("dashboard_version", "2", false));
        reqBases.add(new MAPIReqBase("app_name", AppInfo.getAppName(getActivity())));
        reqBases.add(new MAPIReqBase("platform_type", AppInfo.getPlatformName()));

        // The anonymous TypeToken subclass keeps the generic response type so it is known at
        // runtime.
        enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/getdashboarddata", reqBases, new TypeToken<MAPIRespSoalDashboardMain>() {
        }.getType(), new DashboardCallback()));
    }

    public void fetchPerformanceReport(MAPIRespSoalDashboardMain dashboard) {
        HashMap<String, String> params = new HashMap<>();

        // The "" + concatenation turns each value into a string, so a null field is sent as
        // "null".
        params.put("user_id", "" + authLogin.content.user_id);
        params.put("student_type", "1");
        params.put("board_id", "" + authLogin.content.customBoardId);
        params.put("class_id", "" + authLogin.content.classId);
        params.put("service_id", "" + SavingsBank.getLastServiceReport());
        params.put("action", "performance_report");

        AppUtils.logDebug("CP3");
        // The checksum is computed before it is put into the map, so it is not part of its own
        // input. Values are read back by key, so the HashMap's order does not matter. The hash
        // order is fixed: user_id, student_type, board_id, class_id, action, service_id, then the
        // two constant strings.
        params.put("checksum", "" + AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("service_id"), "YOUR_ASSESSMENT_KEY", "YOUR_ASSESSMENT_SECRET"));
        AppUtils.logDebug("CP4");

        GsonBuilder gsonBuilder = new GsonBuilder();
        // The custom deserializer fills performance_info_obj, which plain Gson parsing would leave
        // unset.
        gsonBuilder.registerTypeAdapter(MAPIRespSoalPerformanceReport.class, new PerformanceReportDeserializer());

        enqueueRequestSafely(getClass(), ApiRequests.postJson(gsonBuilder.create(), getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params, MAPIRespSoalPerformanceReport.class, new PerformanceCallback(dashboard)));
    }

    /**
     * The final request. It reads the user from SavingsBank again instead of using the authLogin
     * field.
     */
    public final void fetchResultPapers(MAPIRespSoalDashboardMain dashboard, MAPIRespSoalPerformanceReport performanceReport, MAPIRespSoalTryoutChapter chapter, MAPIRespSoalPaperList paperList) {
        HashMap<String, String> params = new HashMap<>();

        MAPIRespAuthLogin authLogin = SavingsBank.getUser();

        params.put("user_id", "" + authLogin.content.user_id);
        params.put("student_type", "1");
        params.put("board_id", "" + authLogin.content.customBoardId);
        params.put("class_id", "" + authLogin.content.classId);
        params.put("action", "paper_list");
        // Apart from "20" here, the parameters match fetchPaperList's "19". In the checksum,
        // paper_type takes the sixth place, which service_id holds in the performance request.
        params.put("paper_type", "20");
        params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), "YOUR_ASSESSMENT_KEY", "YOUR_ASSESSMENT_SECRET"));

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(MAPIRespSoalPaperList.class, new PaperListDeserializer());

        enqueueRequestSafely(getClass(), ApiRequests.postJson(gsonBuilder.create(), getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params, MAPIRespSoalPaperList.class, new FinalPaperCallback(dashboard, performanceReport, chapter, paperList)));
    }

    public final void fetchPaperList(MAPIRespSoalDashboardMain dashboard, MAPIRespSoalPerformanceReport performanceReport, MAPIRespSoalTryoutChapter chapter) {
        HashMap<String, String> params = new HashMap<>();

        // Like fetchResultPapers, this method reads the stored user again.
        MAPIRespAuthLogin authLogin = SavingsBank.getUser();

        params.put("user_id", "" + authLogin.content.user_id);
        params.put("student_type", "1");
        params.put("board_id", "" + authLogin.content.customBoardId);
        params.put("class_id", "" + authLogin.content.classId);
        params.put("action", "paper_list");
        params.put("paper_type", "19");
        params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), "YOUR_ASSESSMENT_KEY", "YOUR_ASSESSMENT_SECRET"));

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(MAPIRespSoalPaperList.class, new PaperListDeserializer());

        enqueueRequestSafely(getClass(), ApiRequests.postJson(gsonBuilder.create(), getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params, MAPIRespSoalPaperList.class, new PaperListCallback(dashboard, performanceReport, chapter)));
    }

    public void fetchUpcomingPapers(MAPIRespSoalDashboardMain dashboard, MAPIRespSoalPerformanceReport performanceReport) {
        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", "" + authLogin.content.user_id);
        params.put("student_type", "1");
        params.put("board_id", "" + authLogin.content.customBoardId);
        params.put("class_id", "" + authLogin.content.classId);
        params.put("action", "upcoming_paper_list");
        params.put("paper_type", "10");
        // subject_id is sent empty and is left out of the checksum, which hashes paper_type in its
        // place.
        params.put("subject_id", "");
        params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), "YOUR_ASSESSMENT_KEY", "YOUR_ASSESSMENT_SECRET"));

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Uses the chapter deserializer declared in SoalDashboardFragment2.
        gsonBuilder.registerTypeAdapter(MAPIRespSoalTryoutChapter.class, new SoalDashboardFragment2.TryoutChapterDeserializer());

        enqueueRequestSafely(getClass(), ApiRequests.postJson(gsonBuilder.create(), getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalTryoutChapter>() {
        }.getType(), new ChapterCallback(dashboard, performanceReport)));
    }

    /**
     * Parses with a new plain Gson that has no custom adapters, so parsing does not call this
     * deserializer again. Using context.deserialize for the same type would call it again.
     */
    public class PaperListDeserializer implements JsonDeserializer<MAPIRespSoalPaperList> {

        @Override
        public MAPIRespSoalPaperList deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            AppUtils.logDebug("KESINI:1");
            // If the root is not a JSON object, the exception here is not caught and leaves the
            // deserializer.
            JsonObject body = jsonElement.getAsJsonObject();
            Gson gson = new Gson();

            MAPIRespSoalPaperList model = gson.fromJson(body.toString(), MAPIRespSoalPaperList.class);

            try {
                AppUtils.logDebug("KESINI:2");
                // Only checks that "paper_list" is an object; the result is not used.
                body.getAsJsonObject("paper_list");
                AppUtils.logDebug("KESINI:3");
            } catch (Exception e) {
                AppUtils.logDebug("KESINI:4");
            }

            return model;
        }
    }

    /**
     * Parses the whole body, then parses performance_info on its own into performance_info_obj.
     */
    public class PerformanceReportDeserializer implements JsonDeserializer<MAPIRespSoalPerformanceReport> {

        @Override
        public MAPIRespSoalPerformanceReport deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            AppUtils.logDebug("KESINI:1");
            JsonObject body = jsonElement.getAsJsonObject();
            Gson gson = new Gson();

            MAPIRespSoalPerformanceReport model = gson.fromJson(body.toString(), MAPIRespSoalPerformanceReport.class);

            try {
                AppUtils.logDebug("KESINI:2");
                // A missing key gives null, and the toString call then throws. A non-object value
                // throws a cast exception. For example, {"performance_info": []} fails here. Both
                // cases go to the catch below.
                JsonElement rawJson = body.getAsJsonObject("performance_info");
                model.performance_info_obj = gson.fromJson(rawJson.toString(), MAPIRespSoalPerformanceReport.PerformanceInfo.class);
                AppUtils.logDebug("KESINI:3");
            } catch (Exception e) {
                // On any failure the field gets an empty PerformanceInfo, so after this method
                // performance_info_obj is never null.
                model.performance_info_obj = new MAPIRespSoalPerformanceReport.PerformanceInfo();
                AppUtils.logDebug("KESINI:4");
            }

            return model;
        }
    }
}
