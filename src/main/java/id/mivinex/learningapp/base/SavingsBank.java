/*
 * Keeps the app's session and screen state in TempStorage as a key-value store, with one static
 * getter, setter or clearer for each fixed key; some keys take a suffix such as a package id,
 * parcel key or item id. Most values go in as objects, while parcels and several flutter_ keys
 * hold Gson JSON strings that are parsed again on read. The consume methods read a one-shot flag
 * or mark and then clear or overwrite it, so the second call sees the reset value. The login,
 * reset-password and logout paths keep the stored user in step with the user id set on the calling
 * ActivityBase.
 */
package id.mivinex.learningapp.base;

import android.content.Context;
import android.text.format.DateFormat;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import id.mivinex.learningapp.model.ModelAvatar;
import id.mivinex.learningapp.model.ModelNordalia;
import id.mivinex.learningapp.model.ModelNotificationFCM;
import id.mivinex.learningapp.model.ModelNotificationFlash;
import id.mivinex.learningapp.model.ModelPOSTGET;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespAuthResetPassword;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;
import id.mivinex.learningapp.modelapi.MAPIRespCountryList;
import id.mivinex.learningapp.modelapi.MAPIRespCoupon;
import id.mivinex.learningapp.modelapi.MAPIRespCreditCardBINS;
import id.mivinex.learningapp.modelapi.MAPIRespGTSTakeTestDetail;
import id.mivinex.learningapp.modelapi.MAPIRespInstallmentPeriod;
import id.mivinex.learningapp.modelapi.MAPIRespListPaymentMethod;
import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;
import id.mivinex.learningapp.modelapi.MAPIRespServerUrlCDN;
import id.mivinex.learningapp.modelapi.MAPIRespSubjectsByPackage;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaMarksReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.constants.ApiConstants;
import app.content.AppInfo;
import app.content.CacheHelper;
import storage.TempStorage;

public class SavingsBank {
    /**
     * The key is "package" followed by the plan id, so each plan has its own entry; a fresh empty
     * response is the default when nothing is stored under it.
     */
    public static MAPIRespSubjectsByPackage getSubjectsByPackage(String packagePlanId) {
        return TempStorage.getOrDefault("package" + packagePlanId, new MAPIRespSubjectsByPackage());
    }

    public static void setSubjectsByPackage(String packagePlanId, MAPIRespSubjectsByPackage subjects) {
        TempStorage.put("package" + packagePlanId, subjects);
    }

    // True when more than five seconds have passed since the last saved pause
    public static boolean isPauseExpired() {
        // With nothing saved, the default of 3 is not zero and now minus 3 is far above 5000, so
        // the result is true. Only an explicit saved 0 returns false. For example, a save at 10000
        // ms gives false at 15000 and true at 15001.
        long savePause = TempStorage.getOrDefault("savepause", 3L).longValue();
        long now = Calendar.getInstance().getTimeInMillis();
        long diff = now - savePause;
        if (savePause == 0L) {
            return false;
        }
        if (diff > 5000) {
            return true;
        }
        return false;
    }

    /**
     * Records the current epoch millis that isPauseExpired measures against.
     */
    public static void setSavePauseTime() {
        TempStorage.put("savepause", Calendar.getInstance().getTimeInMillis());
    }

    public static String getParentChildClassName() {
        return TempStorage.getOrDefault("user_parent_child_class_name", null);
    }

    /**
     * Only the string is stored under the shared key; getParentChildClassName returns null until
     * this has run.
     */
    public static void setParentChildClassName(String data, ActivityBase act) {
        TempStorage.put("user_parent_child_class_name", data);
    }

    public static String getParentChildId() {
        return TempStorage.getOrDefault("user_parent_child_id", null);
    }

    public static void setParentChildId(String data, ActivityBase act) {
        TempStorage.put("user_parent_child_id", data);
    }

    /**
     * Writes the value under both "imei" and "flutter_imei", so getStoredImei and getImeiOrFetch
     * return the same id after this call.
     */
    public static void setImei(String imei) {
        TempStorage.put("imei", imei);
        setFlutterImei(imei);
    }

    // Rebuilds the event code map when it is missing or incomplete
    public static void initNordaliaEvents() {
        // The map is built and stored only when the entry is absent or its size differs from the
        // checked count; otherwise the stored map is kept and only logged.
        ModelNordalia mapNordalia = TempStorage.get("nordalia_event");
        if (mapNordalia == null || mapNordalia.map.size() != 126) {
            AppUtils.logDebug("mapNordalia" + ":INITIALIZED");
            // Anonymous HashMap subclass filled in an instance initializer; the whole map is
            // wrapped in one ModelNordalia and stored under "nordalia_event".
            HashMap<String, String> map = new HashMap<String, String>() {
                {
                    put("ikjstt", "subs_regular_1bln");
                    put("38wti3", "subs_regular_3bln");
                    put("1q92ak", "subs_regular_6bln");
                    put("g9feh0", "subs_regular_12bln");
                    put("ewu0e3", "subs_soal_1bln");
                    put("a322wd", "subs_soal_3bln");
                    put("bmm5gw", "subs_soal_6bln");
                    put("et691t", "subs_soal_12bln");
                    put("p9jox9", "sign_resetpassword_otp_verified");
                    put("yf3hsp", "ecommerce_purchase");
                    put("qpojvj", "sign_in");
                    put("r7txwu", "sign_out");
                    put("2031y5", "signup_otp_fill");
                    put("32ynqs", "signup_otp_fail");
                    put("53jr65", "signup_otp_submit");
                    put("lf4wyy", "signup_usercreated");
                    put("mq9xeq", "sign_up_otp_verified");
                    put("acjvs7", "tanya_ask_attempt");
                    put("85wul8", "tanya_home");
                    put("64u0pv", "voucher_check");
                    put("gpjb5v", "voucher_redeem");
                    put("qllaeb", "ecommerce_packagelist");
                    put("yd5cdd", "ecommerce_packagelist_confirm");
                    put("xddqdv", "sign_otp_retry");
                    put("yct78x", "sign_resetpassword_success");
                    put("xdj5hv", "sign_resetpassword_attempt");
                    put("xs2m1w", "soal_home");
                    put("xuves7", "soal_ebanner_1");
                    put("369hdc", "soal_ebanner_2");
                    put("ypmgbb", "soal_ebanner_3");
                    put("g1l7qq", "soal_ebanner_4");
                    put("kw4f3p", "soal_ebanner_5");
                    put("utbcxv", "soal_home_calendar");
                    put("1wwn6z", "soal_home_report");
                    put("sjw0bj", "soal_home_report_uh");
                    put("hf5f6t", "soal_home_report_un");
                    put("jwndht", "soal_home_report_us");
                    put("wi3xov", "soal_home_report_to");
                    put("av5p4q", "soal_home_report_uh_testagain");
                    put("jngxue", "soal_home_report_un_testagain");
                    put("1nxgjz", "soal_home_report_us_testagain");
                    put("4fqxl1", "soal_home_report_to_testagain");
                    put("guysr9", "soal_home_uh");
                    put("i1yqmh", "soal_home_us");
                    put("oirn6b", "soal_home_un");
                    put("qrqn52", "soal_home_to");
                    put("dpijfb", "soal_home_quiz");
                    put("87irck", "soal_home_uh_subject");
                    put("ppkzhk", "soal_home_uh_learn");
                    put("geifki", "soal_home_uh_learn_content");
                    put("2tterm", "soal_home_uh_practice");
                    put("sj8omq", "soal_home_uh_practice_content");
                    put("big9xi", "soal_home_uh_test");
                    put("mhu29f", "soal_home_uh_test_report");
                    put("njfocr", "soal_home_uh_test_report_detail");
                    put("k2w76e", "soal_home_us_subject");
                    put("866s0e", "soal_home_us_uts");
                    put("hlr05o", "soal_home_us_uas");
                    put("5g736t", "soal_home_us_uts_content");
                    put("hrp6mx", "soal_home_us_uas_content");
                    put("o0y3cy", "soal_home_us_uts_content_report");
                    put("p4bryw", "soal_home_us_uas_content_report");
                    put("cbs1tk", "soal_home_us_uts_content_report_detail");
                    put("jy1djm", "soal_home_us_uas_content_report_detail");
                    put("fdhuv1", "soal_home_un_subject");
                    put("u7mj4t", "soal_home_un_content");
                    put("rhopcc", "soal_home_un_report");
                    put("79qcjk", "soal_home_un_report_detail");
                    put("330mnm", "soal_home_quiz_single_subject");
                    put("vcfaao", "soal_home_quiz_single_content");
                    put("acmifg", "soal_home_quiz_single_report");
                    put("7gyjbn", "soal_home_quiz_single_report_detail");
                    put("k24mka", "soal_home_quiz_multi_friendlist");
                    put("sgbfk3", "soal_home_quiz_multi_friendlist_challenge");
                    put("c32qh0", "soal_home_quiz_multi_challenge");
                    put("puwa6m", "soal_home_quiz_multi_add");
                    put("60h8bz", "soal_home_quiz_multi_add_challenge");
                    put("i4pza4", "soal_home_quiz_multi_random");
                    put("8j0ly3", "soal_home_quiz_multi_subject");
                    put("fk292m", "soal_home_quiz_multi_content");
                    put("axryrl", "soal_home_quiz_multi_report");
                    put("lck3w8", "soal_home_quiz_multi_report_detail");
                    put("e3d8ey", "soal_home_to_subject");
                    put("utxbvw", "soal_home_to_content");
                    put("rp0wkg", "soal_home_to_live");
                    put("hqaft9", "soal_home_to_history");
                    put("y92bp8", "soal_home_to_report");
                    put("id3mh3", "soal_home_to_report_detail");
                    put("8cs3ra", "flash_dismiss");
                    put("wcrf55", "flash_click");
                    put("3lmykh", "profile_view");
                    put("rdy21s", "profile_edit");
                    put("ptdfba", "profile_changeclass");
                    put("h1a7va", "lpt_subject");
                    put("y6cx6e", "lpt_chapter");
                    put("56ruz8", "lpt_learn");
                    put("sipplw", "lpt_learn_learningobjective");
                    put("diy3u3", "lpt_learn_concept");
                    put("9491mk", "lpt_learn_conceptadventure");
                    put("943ehc", "lpt_learn_ebook");
                    put("oshf5v", "lpt_learn_materi");
                    put("wpdg42", "lpt_learn_animasi");
                    put("xdx5qm", "lpt_practice");
                    put("ysxvbj", "lpt_practice_hots");
                    put("vag3ug", "lpt_practice_tanyajawab");
                    put("qucpqh", "lpt_practice_vbq");
                    put("ocb0d4", "lpt_practice_dradalin");
                    put("xvwrmp", "lpt_practice_dradalin_memorymatch");
                    put("i0ol6b", "lpt_practice_dradalin_truefalse");
                    put("kibpuk", "lpt_practice_dradalin_draganddrop");
                    put("u4gufs", "lpt_practice_dradalin_bubbles");
                    put("c5iqlh", "lpt_practice_dradalin_mindgame");
                    put("kf7h9q", "lpt_practice_dradalin_tickandcross");
                    put("z4mdrw", "lpt_practice_lormevo");
                    put("914q0t", "lpt_practice_worksheet");
                    put("u9zpw9", "lpt_test");
                    put("nyllja", "lpt_test_mcq");
                    put("if2w3e", "lpt_test_adaptive");
                    put("r42tr7", "lpt_test_essay");
                    put("igcz3c", "notification_list");
                    put("emala9", "notification_click");
                    put("3wmgc5", "notification_pop_click");
                    put("yh8jrr", "lpt_report");
                    put("fvhqwu", "lpt_report_insight_high");
                    put("xe1c6j", "lpt_report_insight_low");
                    put("wgq9ne", "lpt_report_progress");
                    put("xg7cmy", "lpt_report_progress_subject");
                    put("517wir", "lpt_report_progress_subject_detailprogress");
                    put("eu796p", "lpt_report_progress_subject_detailscore");
                    put("reapa1", "lpt_report_progress_subject_learnnow");
                    put("tg7fyo", "gts_home");
                    put("f2sjf1", "gts_calendar");
                    put("dwpl9t", "gts_calendar_video");
                    put("832zrw", "gts_live_video");
                    put("x13m7e", "gts_more_live_session");
                    put("gns4u6", "gts_more_live_session_video");
                    put("nm2aq0", "gts_record");
                    put("2xe2d1", "gts_record_filter_date");
                    put("7ql6vu", "gts_record_video");
                    put("lyf928", "gts_homework");
                    put("isdhhw", "gts_homework_subject");
                    put("h9rorm", "gts_homework_subject_filter_date");
                    put("qzzf55", "gts_homework_subject_sychn");
                    put("mtxqme", "gts_homework_subject_download");
                    put("ugzodp", "gts_homework_subject_upload");
                    put("jg2ejd", "gts_homework_subject_reupload");
                    put("3rgahw", "gts_project");
                    put("mvh273", "gts_project_subject");
                    put("j28z0i", "gts_project_subject_filter_date");
                    put("r4pkol", "gts_project_subject_sychn");
                    put("ap1umk", "gts_project_subject_download");
                    put("ujorj4", "gts_project_subject_upload");
                    put("sgddlv", "gts_project_subject_reupload");
                    put("u6laoo", "gts_ujian");
                    put("1vo20h", "gts_ujian_live");
                    put("x90lts", "gts_ujian_history");
                    put("hz9l46", "gts_ujian_history_analysis");
                    put("2tpoo0", "gts_ujian_history_analysis_detail");
                }
            };

            AppUtils.logDebug("mapNordalia" + ":INITIALIZED:" + map.size());
            TempStorage.put("nordalia_event",
                    new ModelNordalia(map));
        }

        // Reads the entry back after the optional rebuild, so this always logs the map that later
        // readers get.
        AppUtils.logDebug("mapNordalia" + ":" + ((ModelNordalia) TempStorage.get("nordalia_event")).map.size());
    }

    /**
     * Without a stored report the counter always grows. With a report it grows only while
     * parentask_lpt is -1 or higher. Example: stored 4 and no report gives 5; stored 4 and
     * parentask_lpt -2 leaves 4. A missing counter starts from 0.
     */
    public static void incrementParentAskLastPt() {
        long curr = getParentAskLastPt();
        MAPIRespTanyaMarksReport report = getTmReport();
        if (report != null) {
            if (report.parentask_lpt > -1) {
                TempStorage.put("parentAskLPT", curr + 1);
            }
        } else {
            TempStorage.put("parentAskLPT", curr + 1);
        }
    }

    /**
     * Returns the stored flag, which is true when unset, and then writes true.
     */
    public static boolean consumeTutorialGuru1() {
        boolean result = TempStorage.getOrDefault("tutorial_guru1", true).booleanValue();
        TempStorage.put("tutorial_guru1", true);
        return result;
    }

    /**
     * Builds the login shape from a reset-password reply by round-tripping user_details through
     * JSON into a Content object. Only content is set on the new wrapper. It is stored under the
     * same "user" key as saveUserLogin, so getUser returns whichever ran last.
     */
    public static void saveUserFromResetPassword(MAPIRespAuthResetPassword response, ActivityBase act) {
        MAPIRespAuthLogin user = new MAPIRespAuthLogin();
        user.content = new Gson().fromJson(new Gson().toJson(response.user_details), MAPIRespAuthLogin.Content.class);
        act.setUserId(user.content.user_id);
        TempStorage.put("user",
                user);
    }

    /**
     * Sets the activity's user id before storing. The caller must pass a response whose content is
     * not null, because its user_id is read directly.
     */
    public static void saveUserLogin(MAPIRespAuthLogin user, ActivityBase act) {
        act.setUserId(user.content.user_id);
        TempStorage.put("user",
                user);
    }

    public static MAPIRespAuthLogin getUser() {
        return TempStorage.getOrDefault("user", null);
    }

    /**
     * Strings go in as they are and any other value is turned into Gson JSON, so loadParcel can
     * always parse the stored text with the class it is given. Keys share the "parcel" prefix.
     */
    public static final void saveParcel(String key, Object val) {
        if (val instanceof String) {
            TempStorage.put("parcel" + key,
                    (String) val);
        } else {
            TempStorage.put("parcel" + key,
                    new Gson().toJson(val));
        }
    }

    /**
     * An absent entry and the empty JSON object "{}" both give null, so a parcel saved from an
     * object with no non-null fields reads back as missing.
     */
    public static final <T> T loadParcel(String key, Class<T> clazz) {
        String str = TempStorage.<String>get("parcel" + key);
        if (str == null || str.equals("{}")) return null;
        return new Gson().fromJson(str, clazz);
    }

    /**
     * The int key becomes its decimal string, so id 5 lands under "parcel5", the same slot as
     * saveParcel("5", ...).
     */
    public static final void saveParcelById(int key, Object val) {
        saveParcel("" + key, val);
    }

    public static final <T> T loadParcelById(int key, Class<T> clazz) {
        return loadParcel("" + key, clazz);
    }

    /**
     * Paired with consumeForceReload as a one-shot signal.
     */
    public static final void markForceReload() {
        TempStorage.put("forceReload",
                true);
    }

    public static ModelPOSTGET getPostGet() {
        return TempStorage.getOrDefault("postget", new ModelPOSTGET());
    }

    /**
     * Nothing is recorded unless ApiConstants.flagDefault is true. The list is read, appended and
     * then written back, which stores the new default object when none existed before.
     */
    public static void addPostGetItem(ModelPOSTGET.Item item) {
        if (!ApiConstants.flagDefault) {
            return;
        }

        ModelPOSTGET response = getPostGet();
        response.items.add(item);
        TempStorage.put("postget",
                response);
    }

    /**
     * Removing the key after the read means only the first call after markForceReload sees true;
     * later calls get false.
     */
    public static final boolean consumeForceReload() {
        boolean result = TempStorage.getOrDefault("forceReload", false).booleanValue();
        TempStorage.remove("forceReload");
        return result;
    }

    public static final String getMobilePhone() {
        return TempStorage.get("mobilePhone");
    }

    public static final void setMobilePhone(String val) {
        TempStorage.put("mobilePhone",
                val);
    }

    public static void setAuthName(String val) {
        TempStorage.put("key_auth_name",
                val);
    }

    public static void setAllBoard(MAPIRespAllBoardList val) {
        TempStorage.put("allBoard",
                val);
    }

    public static MAPIRespAllBoardList getAllBoard() {
        return TempStorage.get("allBoard");
    }

    public static void setSelectedBoard(MAPIRespAllBoardList.Content val) {
        TempStorage.put("selectedBoard",
                val);
    }

    public static MAPIRespAllBoardList.Content getSelectedBoard() {
        return TempStorage.get("selectedBoard");
    }

    public static void setSelectedClass(MAPIRespAllBoardList.Content.Classes.Options val) {
        TempStorage.put("selectedClass",
                val);
    }

    public static MAPIRespAllBoardList.Content.Classes.Options getSelectedClass() {
        return TempStorage.get("selectedClass");
    }

    // Drops what was stored for the previous class: the selected class and the last report pair
    public static void clearClassData() {
        TempStorage.remove("selectedClass");
        TempStorage.remove("soal_lastcodereport");
        TempStorage.remove("soal_lastservicereport");
    }

    public static void setServerUrlCdn(MAPIRespServerUrlCDN val) {
        TempStorage.put("ServerURLCDN",
                val);
    }

    public static MAPIRespServerUrlCDN getServerUrlCdn() {
        return TempStorage.get("ServerURLCDN");
    }

    public static void setTanyaToken(String val) {
        TempStorage.put("flutter_tanya_token",
                val);
    }

    public static String getTanyaToken() {
        return TempStorage.get("flutter_tanya_token");
    }

    public static void setLmsToken(String val) {
        TempStorage.put("flutter_lms_token",
                val);
    }

    /**
     * Unlike getTanyaToken, this gives an empty string rather than null once the token is unset or
     * cleared.
     */
    public static String getLmsToken() {
        return TempStorage.getOrDefault("flutter_lms_token", "");
    }

    public static void clearLmsToken() {
        TempStorage.remove("flutter_lms_token");
    }

    public static String getSocketDeviceId() {
        return TempStorage.getOrDefault("deviceidsocket", "");
    }

    public static void setSocketDeviceId(String val) {
        TempStorage.put("deviceidsocket",
                val);
    }

    public static String getLatestDeviceId() {
        return TempStorage.get("deviceidLatest");
    }

    public static void setLatestDeviceId(String val) {
        TempStorage.put("deviceidLatest",
                val);
    }

    public static void setSentDeviceId(String val) {
        TempStorage.put("deviceidSent",
                val);
    }

    /**
     * No latest id means no change. A latest id that was never sent counts as a change. Otherwise
     * the two strings are compared exactly. For example, latest "a" and sent "a" give false, and
     * latest "a" with nothing sent gives true.
     */
    public static boolean isDeviceIdChanged() {
        String latest = TempStorage.get("deviceidLatest");
        String sent = TempStorage.get("deviceidSent");
        if (latest == null) {
            return false;
        }
        if (sent == null) {
            return true;
        }

        return !sent.equals(latest);
    }

    public static String getStoredImei() {
        return TempStorage.getOrDefault("imei", "");
    }

    public static void setBundleMark(String key, String val) {
        TempStorage.put("bundle_mark" + key, val);
    }

    /**
     * A one-shot mark: the value for "bundle_mark" plus the key is returned once and removed, and
     * a second call gives null.
     */
    public static String consumeBundleMark(String key) {
        String result = TempStorage.getOrDefault("bundle_mark" + key, null);
        TempStorage.remove("bundle_mark" + key);

        return result;
    }

    public static void setFirebaseToken(String val) {
        TempStorage.put("firebasetoken",
                val);
    }

    /**
     * Returns null for any input; the argument is not read.
     */
    public static String stubString(String val) {
        return null;
    }

    public static void setFirstLoginProfile(boolean val) {
        TempStorage.put("first_login_profile",
                val);
    }

    /**
     * A null or empty stored id is replaced by the Android id, which is saved under "flutter_imei"
     * so later calls reuse it. The "imei" key is not touched here.
     */
    public static String getImeiOrFetch(Context context) {
        String val = TempStorage.get("flutter_imei");
        if (val == null || val.isEmpty()) {
            val = AppInfo.getAndroidId(context);
            setFlutterImei(val);
            return val;
        }
        return val;
    }

    /**
     * Code 2 selects school_details and any other value selects school_at_home. The stored school
     * detail must exist, since it is dereferenced without a null check, and clearSession removes
     * it. The same holds for the section getters below.
     */
    public static String getSchoolId(int vc) {
        if (vc == 2)
            return getSchoolDetail().school_details.school_id;
        else
            return getSchoolDetail().school_at_home.home_school_id;
    }

    public static String getSectionId(int vc) {
        if (vc == 2)
            return getSchoolDetail().school_details.section_id;
        else
            return getSchoolDetail().school_at_home.home_section_id;
    }

    public static String getSectionName(int vc) {
        if (vc == 2)
            return getSchoolDetail().school_details.section;
        else
            return getSchoolDetail().school_at_home.home_section_name;
    }

    public static void setReminderProfile(boolean val) {
        TempStorage.put("reminder_profile",
                val);
    }

    public static void setTimeLeftProfile(int val) {
        TempStorage.put("timeleft_profile",
                val);
    }

    public static void setBlacklistProfile(boolean val) {
        TempStorage.put("blacklist_profile",
                val);
    }

    public static String getDisplayName() {
        return TempStorage.getOrDefault("display_name", "");
    }

    public static ArrayList<ModelAvatar> getAvatars() {
        return TempStorage.getOrDefault("avatars", new ArrayList<>());
    }

    public static void setAvatars(ArrayList<ModelAvatar> avatars) {
        TempStorage.put("avatars",
                avatars);
    }

    // Puts the avatar first; an older copy in slots 1 to 3 is dropped
    public static ArrayList<ModelAvatar> addAvatar(String avatar, String nickname, String base64) {
        // The avatar and base64 fields are compared case-insensitively. A null argument never
        // matches, because equalsIgnoreCase(null) is false.
        ArrayList<ModelAvatar> avatars = getAvatars();

        // A match in slot 0 means the avatar is already first. The list is then returned without
        // writing anything.
        if (avatars.size() > 0) {
            if (avatars.get(0).avatar != null) {
                if (avatars.get(0).avatar.equalsIgnoreCase(avatar)) {
                    return avatars;
                }
            }

            if (avatars.get(0).base64 != null) {
                if (avatars.get(0).base64.equalsIgnoreCase(base64)) {
                    return avatars;
                }
            }

            // Only slots 1 to 3 are checked, in order, and at most one entry is removed: the first
            // slot that matches by avatar or by base64. For example, adding B to [A, B, C] removes
            // slot 1, and the insert below gives [B, A, C]. A copy beyond slot 3 stays.
            if (avatars.size() > 1) {
                if (avatars.get(1).avatar != null && avatars.get(1).avatar.equalsIgnoreCase(avatar)) {
                    avatars.remove(1);
                } else if (avatars.get(1).base64 != null && avatars.get(1).base64.equalsIgnoreCase(base64)) {
                    avatars.remove(1);
                } else if (avatars.size() > 2) {
                    if (avatars.get(2).avatar != null && avatars.get(2).avatar.equalsIgnoreCase(avatar)) {
                        avatars.remove(2);
                    } else if (avatars.get(2).base64 != null && avatars.get(2).base64.equalsIgnoreCase(base64)) {
                        avatars.remove(2);
                    } else if (avatars.size() > 3) {
                        if (avatars.get(3).avatar != null && avatars.get(3).avatar.equalsIgnoreCase(avatar)) {
                            avatars.remove(3);
                        } else if (avatars.get(3).base64 != null && avatars.get(3).base64.equalsIgnoreCase(base64)) {
                            avatars.remove(3);
                        }
                    }
                }
            }
        }

        // The new entry always goes to index 0. The list is then copied into a fresh ArrayList,
        // and that copy is both stored and returned.
        avatars.add(0, new ModelAvatar(avatar, nickname, base64));

        ArrayList<ModelAvatar> result = new ArrayList<>();
        for (ModelAvatar item : avatars) {
            result.add(item);
        }
        TempStorage.put("avatars",
                result);

        return result;
    }

    /**
     * Only the "card" category, compared case-insensitively, is stored as not fresh; every other
     * category marks the choice fresh. category_code must not be null.
     */
    public static void setPaymentMethod(MAPIRespListPaymentMethod.Available.Detail detail) {
        if (detail.category_code.equalsIgnoreCase("card")) {
            TempStorage.put("paymentMethodFresh", false);
        } else {
            TempStorage.put("paymentMethodFresh", true);
        }
        TempStorage.put("paymentMethod", detail);
    }

    /**
     * Attaches the pending fresh flag to the stored detail and then resets it to false. So only
     * the first read after setPaymentMethod with a non-card method sees fresh true.
     */
    public static MAPIRespListPaymentMethod.Available.Detail getPaymentMethod() {
        MAPIRespListPaymentMethod.Available.Detail res = (MAPIRespListPaymentMethod.Available.Detail) TempStorage.get("paymentMethod");

        if (res == null) {
            return res;
        }

        res.fresh = TempStorage.getOrDefault("paymentMethodFresh", false).booleanValue();

        TempStorage.put("paymentMethodFresh", false);

        return res;
    }

    public static void setPaymentMethodRemark(String val) {
        TempStorage.put("paymentMethodRemark",
                val);
    }

    public static String getPaymentMethodRemark() {
        return TempStorage.get("paymentMethodRemark");
    }

    public static void setInstallment(MAPIRespCreditCardBINS val) {
        TempStorage.put("installment",
                val);
    }

    public static MAPIRespCreditCardBINS getInstallment() {
        return (MAPIRespCreditCardBINS) TempStorage.get("installment");
    }

    public static MAPIRespInstallmentPeriod getInstallmentDuration() {
        return TempStorage.get("installmentDuration");
    }

    public static void setCountryList(MAPIRespCountryList.Content val) {
        TempStorage.put("countryList",
                val);
    }

    public static MAPIRespCountryList.Content getCountryList() {
        return TempStorage.get("countryList");
    }

    /**
     * The list is stored inside an ArrayWrapper, and getCityList unwraps it again.
     */
    public static void setCityList(ArrayList<MAPIRespCityList.Content> val) {
        TempStorage.put("cityList",
                new MAPIRespCityList.ArrayWrapper(val));
    }

    /**
     * Returns null when no wrapper is stored, not an empty list.
     */
    public static ArrayList<MAPIRespCityList.Content> getCityList() {
        MAPIRespCityList.ArrayWrapper val = TempStorage.get("cityList");
        if (val == null) {
            return null;
        }
        return val.arrayList;
    }

    public static void setCouponPromo(MAPIRespCoupon val) {
        TempStorage.put("coupun_promo",
                val);
    }

    public static MAPIRespCoupon getCouponPromo() {
        return (MAPIRespCoupon) TempStorage.get("coupun_promo");
    }

    public static void clearCouponPromo() {
        TempStorage.remove("coupun_promo");
    }

    public static void setNotifFlash(ModelNotificationFlash val) {
        TempStorage.put("notifflash",
                val);
    }

    public static ModelNotificationFlash getNotifFlash() {
        return TempStorage.get("notifflash");
    }

    /**
     * Defaults to true while no "shownotif" value has been stored.
     */
    public static boolean isShowNotif() {
        return TempStorage.getOrDefault("shownotif", true);
    }

    /**
     * Stores today's date as a ddMMyyyy string in the device's default calendar. isMainDomainToday
     * compares against the same format, so it turns false once the local day changes.
     */
    public static void saveMainDomainToday() {
        TempStorage.put("mainDomain",
                String.valueOf(DateFormat.format("ddMMyyyy", Calendar.getInstance().getTime())));
    }

    /**
     * With nothing saved, the empty default never equals a formatted date, so the result is false.
     */
    public static boolean isMainDomainToday() {
        return TempStorage.getOrDefault("mainDomain",
                "").equalsIgnoreCase(String.valueOf(DateFormat.format("ddMMyyyy", Calendar.getInstance().getTime())));
    }

    public static LatLng getDefaultLocation() {
        //jakarta pusat,  indonesia
        LatLng defLatLng = new LatLng(-6.21462, 106.84513);
        return defLatLng;
    }

    public static void setSchoolDetail(MAPIRespLogAppInvoke val) {
        TempStorage.put("gts_schooldetail",
                val);
    }

    public static MAPIRespLogAppInvoke getSchoolDetail() {
        return TempStorage.get("gts_schooldetail");
    }

    /**
     * Stores the code together with the service id that CacheHelper maps it to, keeping the pair
     * in step for getLastReportCode and getLastServiceReport.
     */
    public static void setLastReportCode(int code) {
        TempStorage.put("soal_lastcodereport",
                code);
        String participant_reportId = CacheHelper.getSoalServiceId(code);
        AppUtils.logDebug("SERVICEID:" + participant_reportId);
        TempStorage.put("soal_lastservicereport",
                participant_reportId);
    }

    /**
     * Defaults to 7 when nothing is stored, matching the default service id below, which is also
     * derived from 7.
     */
    public static int getLastReportCode() {
        return TempStorage.getOrDefault("soal_lastcodereport", 7);
    }

    public static String getLastServiceReport() {
        return TempStorage.getOrDefault("soal_lastservicereport", CacheHelper.getSoalServiceId(7));
    }

    public static void setUjianTakeTest(String val) {
        TempStorage.put("flutter_ujian_take_test",
                val);
    }

    /**
     * Parses the stored JSON string on each call. When nothing is stored, Gson's fromJson returns
     * null for the null string.
     */
    public static MAPIRespGTSTakeTestDetail getUjianTakeTest() {
        Gson gsok = new Gson();
        String response = TempStorage.get("flutter_ujian_take_test");
        return gsok.fromJson(response, MAPIRespGTSTakeTestDetail.class);
    }

    public static void setTmReport(MAPIRespTanyaMarksReport val) {
        TempStorage.put("tmreport",
                val);
    }

    public static MAPIRespTanyaMarksReport getTmReport() {
        return TempStorage.getOrDefault("tmreport", null);
    }

    public static void clearSession(ActivityBase act) {
        // The user id is cleared on the activity first. Only the keys removed below are dropped;
        // imei, payment, flutter_user and parent ask data stay. The device is marked logged out,
        // so the launcher opens the login; a new login clears the mark.
        act.setUserId(null);
        setLoggedOut(true);
        TempStorage.remove("user");
        TempStorage.remove("avatars");
        TempStorage.remove("flutter_tanya_token");
        TempStorage.remove("flutter_lms_token");
        // After this removal, getSchoolId, getSectionId and getSectionName cannot be used until
        // setSchoolDetail runs again.
        TempStorage.remove("gts_schooldetail");
        TempStorage.remove("deviceidsocket");
    }

    public static ModelNotificationFCM getFcmNotif() {
        return TempStorage.getOrDefault("fcmnotif", new ModelNotificationFCM());
    }

    public static void setFcmNotif(ModelNotificationFCM val) {
        TempStorage.put("fcmnotif",
                val);
    }

    /**
     * Snapshots three sources as JSON strings under flutter_ keys. A null school detail is written
     * as the JSON text "null".
     */
    public static void cacheDashboard() {
        Gson gson = new Gson();
        TempStorage.put("flutter_cache_dashboard2",
                gson.toJson(CacheHelper.getSubscriptionInformation()));
        TempStorage.put("flutter_cache_dashboard4",
                gson.toJson(CacheHelper.getSubscriptionList()));
        TempStorage.put("flutter_cache_school_detail",
                gson.toJson(getSchoolDetail()));
    }

    public static void setTmInfo(boolean val) {
        TempStorage.put("tminfo",
                val);
    }

    public static boolean isTmInfo() {
        return TempStorage.getOrDefault("tminfo", false);
    }

    public static void setFlutterImei(String val) {
        TempStorage.put("flutter_imei",
                val);
    }

    /**
     * Each item id has its own key, so items are flagged independently and unset ids read as false
     * in isFavoriteTj.
     */
    public static void setFavoriteTj(int val, boolean value) {
        TempStorage.put("favoritetj" + val,
                value);
    }

    public static boolean isFavoriteTj(int val) {
        return TempStorage.getOrDefault("favoritetj" + val, false);
    }

    public static void setFavoriteGsg(int val, boolean value) {
        TempStorage.put("favoritegsg" + val,
                value);
    }

    /**
     * Only the content part of the login response is stored, as a JSON string. clearSession leaves
     * this key in place.
     */
    public static void setFlutterUser(MAPIRespAuthLogin val) {
        TempStorage.put("flutter_user",
                new Gson().toJson(val.content));
    }

    public static boolean isLoggedOut() {
        return TempStorage.getOrDefault("state_logout", false);
    }

    public static void setLoggedOut(boolean val) {
        TempStorage.put("state_logout",
                val);
    }

    // Notification ids run from 1 to 1000 and then wrap around
    public static int nextNotifId() {
        // A missing counter starts at 0, so the first id is 1. A stored 1000 gives 1001, which
        // wraps to 1. The new value is stored before it is returned.
        int val = TempStorage.getOrDefault("notifid", 0) + 1;
        if (val > 1000) {
            val = 1;
        }
        TempStorage.put("notifid",
                val);
        return val;
    }

    /**
     * Returns the flag as it was and then sets it. The first call after clearParentAskInit gives
     * false and every later call gives true.
     */
    public static boolean consumeParentAskInit() {
        boolean val = TempStorage.getOrDefault("parentAskInit", false);
        markParentAskInit();

        return val;
    }

    public static void markParentAskInit() {
        TempStorage.put("parentAskInit",
                true);
    }

    public static void clearParentAskInit() {
        TempStorage.remove("parentAskInit");
    }

    public static void clearParentAskLastPt() {
        TempStorage.remove("parentAskLPT");
    }

    public static long getParentAskLastPt() {
        // A missing value reads as 0.
        long val = TempStorage.getOrDefault("parentAskLPT", 0L);

        return val;
    }

    /**
     * Zero counts as unset. The first call records the current millis, and later calls return that
     * same value until clearInstanceTime removes it.
     */
    public static long getOrCreateInstanceTime() {
        long val = TempStorage.getOrDefault("instance", 0L);

        if (val == 0) {
            val = Calendar.getInstance().getTimeInMillis();
            TempStorage.put("instance",
                    val);
        }

        return val;
    }

    public static void clearInstanceTime() {
        TempStorage.remove("instance");
    }

    /**
     * Reads the stored value, or 0 when the key is absent.
     */
    public static long getParentAsk() {
        long val = TempStorage.getOrDefault("parentAsk", 0L);

        return val;
    }

    public static void clearParentAsk() {
        TempStorage.remove("parentAsk");
    }
}
