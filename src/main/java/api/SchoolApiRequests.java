/*
 * Builds signed POST requests for the school learning API. Each method fills a string map from the
 * stored login user and, where given, the selected profile position. It then computes a checksum
 * from a fixed subset of those values plus a key and secret, adds it as the checksum parameter,
 * and passes the map to ApiRequests.postJsonWithServer with one shared base URL and path. The
 * action parameter tells the operations apart, and the TypeToken tells Gson which response model
 * to build for the callback. The built Request is returned to the caller.
 */
package api;

import com.google.gson.reflect.TypeToken;

import com.android.volley.Request;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSAddStudentImpartus;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkWorksheet;
import id.mivinex.learningapp.modelapi.MAPIRespGTSRecordedSessionList;

import java.util.HashMap;

public class SchoolApiRequests {

    /**
     * Requests the weekly schedule for the profile at selectedProfilePosition. Unlike the other
     * methods, board_id comes from the user's custom board rather than a fixed value.
     */
    public static Request<?> getWeeklySchedule(ActivityBase activityBase, int selectedProfilePosition,
                                               ApiRequests.ApiCallback<MAPIRespGTSDashboard> apiCallBack) {
        // Requires a stored user: a null user or content throws NullPointerException on the next
        // line.
        MAPIRespAuthLogin userData = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with an empty string turns each value into text, so a null object is sent
        // as the string 'null' rather than left out.
        params.put("user_id", userData.content.user_id + "");
        params.put("student_type", "2");
        params.put("board_id", userData.content.customBoardId + "");
        params.put("class_id", userData.content.classId + "");
        params.put("custom_subject_flag", "1");
        params.put("action", "get_upcoming_schedule_v2_school");
        params.put("section_name", SavingsBank.getSectionName(selectedProfilePosition) + "");
        params.put("school_id", SavingsBank.getSchoolId(selectedProfilePosition) + "");
        params.put("section_id", SavingsBank.getSectionId(selectedProfilePosition) + "");
        params.put("video_category", "1");

        // Values are read back from the map, so the checksum covers exactly the strings being
        // sent.
        String user_id = params.get("user_id");
        String student_type = params.get("student_type");
        String board_id = params.get("board_id");
        String class_id = params.get("class_id");
        String action = params.get("action");

        // Argument order is part of the signature: user, student type, board, class, action, then
        // key and secret. Section, school, flags and video category are sent but not covered by
        // the checksum.
        String checksum = AppUtils.Md5Util.md5HashUpper(user_id, student_type, board_id, class_id, action,
                "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SECRET");
        // Added only after hashing, so the checksum never covers itself.
        params.put("checksum", checksum + "");

        // The anonymous TypeToken subclass keeps the generic response type at runtime for Gson.
        return ApiRequests.postJsonWithServer(activityBase,
                "https://assessment.lms.example/school_lms/public",
                "/api/v1.0/weeklyv2",
                params,
                new TypeToken<MAPIRespGTSDashboard>() {
                }.getType(),
                apiCallBack);
    }

    /**
     * Registers the current user as a student of the given master class with the given presenter
     * URL. It uses the same endpoint as the other requests and is told apart by its action.
     */
    public static Request<?> addImpartusStudent(ActivityBase activityBase,String presenterUrl,String masterClassId,
                                                ApiRequests.ApiCallback<MAPIRespGTSAddStudentImpartus> apiCallBack) {
        AppUtils.logDebug("impartus getDataLiveTeaching do apii"+presenterUrl+" - "+ masterClassId);
        MAPIRespAuthLogin userData = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("student_id", userData.content.user_id + "");
        params.put("student_name", userData.content.display_name + "");
        params.put("master_class_id", masterClassId+"");
        params.put("presenter_url", presenterUrl + "");
        params.put("action", "add_impartus_user");

        String student_id = params.get("student_id");
        String master_class_id = params.get("master_class_id");

        // Only student id and master class id are signed here. The action, display name and
        // presenter URL are sent unsigned.
        String checksum = AppUtils.Md5Util.md5HashUpper(student_id, master_class_id,
                "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SECRET");
        params.put("checksum", checksum + "");

        return ApiRequests.postJsonWithServer(activityBase,
                "https://assessment.lms.example/school_lms/public",
                "/api/v1.0/weeklyv2",
                params,
                new TypeToken<MAPIRespGTSAddStudentImpartus>() {
                }.getType(),
                apiCallBack);
    }

    /**
     * Lists recorded sessions for one subject in the selected profile's school and section.
     * board_id is fixed to 443, and is_custom_rack is passed through as text.
     */
    public static Request<?> getRecordedSessionList(ActivityBase activityBase, int selectedProfilePosition, String is_custom_rack,
                                                    String subject_id, ApiRequests.ApiCallback<MAPIRespGTSRecordedSessionList> apiCallBack) {
        MAPIRespAuthLogin userData = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userData.content.user_id + "");
        params.put("student_type", "2");
        params.put("board_id", "443");
        params.put("class_id", userData.content.classId + "");
        // subject_id is sent as given; a null becomes the text 'null', and that same text is what
        // gets signed.
        params.put("subject_id", subject_id + "");
        params.put("action", "goto_school_recorded_session_list");
        params.put("is_custom_rack", "" + is_custom_rack);
        params.put("school_id", SavingsBank.getSchoolId(selectedProfilePosition) + "");
        params.put("section_id", SavingsBank.getSectionId(selectedProfilePosition) + "");
        params.put("video_category", "1");

        String user_id = params.get("user_id");
        String student_type = params.get("student_type");
        String board_id = params.get("board_id");
        String class_id = params.get("class_id");
        String action = params.get("action");
        String subject_ids = params.get("subject_id");

        // The subject id is the last signed field, after action. School, section, rack flag and
        // video category are not signed.
        String checksum = AppUtils.Md5Util.md5HashUpper(user_id, student_type, board_id, class_id,
                action, subject_ids
                , "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SECRET");
        params.put("checksum", checksum + "");

        return ApiRequests.postJsonWithServer(activityBase, "https://assessment.lms.example/school_lms/public",
                "/api/v1.0/weeklyv2", params,
                new TypeToken<MAPIRespGTSRecordedSessionList>() {
                }.getType(), apiCallBack);
    }

    /**
     * Lists homework worksheets for the given subject list using service_id 18.
     * getHomeworkWorksheetListAlt builds the same request with 17.
     */
    public static Request<?> getHomeworkWorksheetList(ActivityBase activityBase,
                                                      int selectedProfilePosition,
                                                      String user_subject_list, ApiRequests.ApiCallback<MAPIRespGTSHomeworkWorksheet> apiCallBack) {
        MAPIRespAuthLogin userData = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + userData.content.user_id);
        params.put("student_type", "2");
        params.put("board_id", "443");
        params.put("class_id", "" + userData.content.classId);
        params.put("action", "homework_worksheet_list");
        params.put("language_code", "01");
        params.put("custom_subject_flag", "1");
        params.put("service_id", "18");
        params.put("mentor_allocation_status", "2");
        params.put("user_subject_list", "" + user_subject_list);
        params.put("school_id", SavingsBank.getSchoolId(selectedProfilePosition) + "");
        params.put("section_id", SavingsBank.getSectionId(selectedProfilePosition) + "");
        params.put("section_name", SavingsBank.getSectionName(selectedProfilePosition) + "");
        String user_id = params.get("user_id");
        String student_type = params.get("student_type");
        String board_id = params.get("board_id");
        String class_id = params.get("class_id");
        String action = params.get("action");
        String service_id = params.get("service_id");

        // service_id is signed, so the two worksheet variants produce different checksums even for
        // the same user.
        String checksum = AppUtils.Md5Util.md5HashUpper(user_id, student_type, board_id, class_id,action,service_id,
                "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SECRET");
        params.put("checksum", checksum + "");

        return ApiRequests.postJsonWithServer(activityBase, "https://assessment.lms.example/school_lms/public",
                "/api/v1.0/weeklyv2", params,
                new TypeToken<MAPIRespGTSHomeworkWorksheet>() {
                }.getType(), apiCallBack);
    }

    /**
     * Same request as getHomeworkWorksheetList but with service_id 17. Map insertion order
     * differs, but a HashMap keeps no order, so only the service id changes what is sent.
     */
    public static Request<?> getHomeworkWorksheetListAlt(ActivityBase activityBase, int selectedProfilePosition,
                                                         String user_subject_list, ApiRequests.ApiCallback<MAPIRespGTSHomeworkWorksheet> apiCallBack) {
        MAPIRespAuthLogin userData = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + userData.content.user_id);
        params.put("student_type", "2");
        params.put("board_id", "443");
        params.put("class_id", "" + userData.content.classId);
        params.put("action", "homework_worksheet_list");
        params.put("custom_subject_flag", "1");
        params.put("language_code", "01");
        params.put("service_id", "17");
        params.put("mentor_allocation_status", "2");
        params.put("user_subject_list", "" + user_subject_list);
        params.put("school_id", SavingsBank.getSchoolId(selectedProfilePosition) + "");
        params.put("section_id", SavingsBank.getSectionId(selectedProfilePosition) + "");
        params.put("section_name", SavingsBank.getSectionName(selectedProfilePosition) + "");

        String user_id = params.get("user_id");
        String student_type = params.get("student_type");
        String board_id = params.get("board_id");
        String class_id = params.get("class_id");
        String action = params.get("action");
        String service_id = params.get("service_id");

        // Signed fields and their order match the other worksheet method: user, student type,
        // board, class, action, service id.
        String checksum = AppUtils.Md5Util.md5HashUpper(user_id, student_type, board_id,
                class_id,action,service_id, "YOUR_CHECKSUM_KEY", "YOUR_CHECKSUM_SECRET");
        params.put("checksum", "" + checksum);

        return ApiRequests.postJsonWithServer(activityBase, "https://assessment.lms.example/school_lms/public",
                "/api/v1.0/weeklyv2", params,
                new TypeToken<MAPIRespGTSHomeworkWorksheet>() {
                }.getType(), apiCallBack);

    }
}
