/*
 * Builds JSON request bodies from the logged-in user held by SavingsBank, serialised with Gson
 * from a HashMap, so key order in the output follows HashMap iteration and not insertion.
 * getUserInfoJson sends profile fields only. buildWeeklyBody adds fixed flags and section values
 * looked up by page index. It then adds a checksum computed over five of its own entries plus two
 * fixed key strings.
 */
package id.mivinex.learningapp.flutter;

import com.google.gson.Gson;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

import java.util.HashMap;

public class CarouselBodyBuilder {

    /**
     * Each value is joined onto an empty string, so every field is sent as text and a null field
     * becomes the text "null". SavingsBank.getUser() must return a user here, since its content is
     * read without a check.
     */
    public String getUserInfoJson () {
        final MAPIRespAuthLogin mapiRespAuthLogin = SavingsBank.getUser();
        final HashMap<String, Object> firebaseBody = new HashMap<>();
        firebaseBody.put("id_user", ""+mapiRespAuthLogin.content.user_id);
        firebaseBody.put("phone", ""+mapiRespAuthLogin.content.mobile);
        firebaseBody.put("name", ""+mapiRespAuthLogin.content.display_name);
        firebaseBody.put("id_class", ""+mapiRespAuthLogin.content.classId);
        firebaseBody.put("name_class", ""+mapiRespAuthLogin.content.class_name);
        firebaseBody.put("city", ""+mapiRespAuthLogin.content.city);
        firebaseBody.put("state", ""+mapiRespAuthLogin.content.state);
        return new Gson().toJson(firebaseBody);
    }

    /**
     * Builds the json body for the guru weekly module, signed with a checksum.
     * @param action value sent as "action"
     * @return json body
     */
    public String buildWeeklyBody (String action, int pageIndex) {
        final MAPIRespAuthLogin mapiRespAuthLogin = SavingsBank.getUser();
        final HashMap<String, Object> gsonMap = new HashMap<>();
        gsonMap.put("user_id", ""+mapiRespAuthLogin.content.user_id);
        gsonMap.put("student_type", "2");
        gsonMap.put("board_id", ""+mapiRespAuthLogin.content.customBoardId);
        gsonMap.put("class_id", ""+mapiRespAuthLogin.content.classId);
        gsonMap.put("custom_subject_flag", "1");
        gsonMap.put("action", ""+action);
        // All three section lookups use the same pageIndex; the only caller in this document
        // passes 1.
        gsonMap.put("section_name", ""+SavingsBank.getSectionName(pageIndex));
        gsonMap.put("school_id", ""+SavingsBank.getSchoolId(pageIndex));
        gsonMap.put("section_id", ""+SavingsBank.getSectionId(pageIndex));
        gsonMap.put("video_category", "1");
        // The checksum reads back the strings just stored, so it hashes exactly what is sent:
        // user_id, student_type, board_id, class_id and action, in that order, then the two fixed
        // key strings. Section, school and video values are not part of it.
        gsonMap.put("checksum", ""+ AppUtils.Md5Util.md5HashUpper((String) gsonMap.get("user_id"), (String) gsonMap.get("student_type"), (String) gsonMap.get("board_id"), (String) gsonMap.get("class_id"),
                (String) gsonMap.get("action"), "YOUR_CHECKSUM_KEY_1", "YOUR_CHECKSUM_KEY_2") );
        return new Gson().toJson(gsonMap);
    }
}
