/*
 * Static wrappers over the shared TempStorage key-value store that write, read, remove and consume
 * cached API responses and flags under fixed string keys. Each writer and its reader must build
 * the same key: cacheScoreTryout("9", x) stores under "cache_score_tryout_9", which
 * getScoreTryout("9") reads back. Several responses sit in numbered dashboard slots,
 * cache_dashboard1 to cache_dashboard4, rather than under keys named after their content. Boolean
 * flags are one-shot: a cache setter stores true, and the matching consume method reads the flag
 * and removes it.
 */
package app.content;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.ModelLayoutShiftGradeClass;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDashboardMain;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSubjectWiseProgressReport;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionInformation;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionList;

import java.util.ArrayList;
import java.util.HashMap;

import storage.TempStorage;

public class CacheHelper {


    public static void cacheGtsDashboard(MAPIRespGTSDashboard data) {
        TempStorage.put("cache_gts_dashboard", data);
    }

    /**
     * The key puts key first and data second, and the stored value is data itself. For example,
     * data "x" with key "5" is stored under "cache_gts_upcoming_ujian_5_x". getGtsUpcomingUjian
     * and clearGtsUpcomingUjian build the key the same way.
     */
    public static void cacheGtsUpcomingUjian(String data, String key) {
        TempStorage.put("cache_gts_upcoming_ujian_" + key + "_" + data, data);
    }

    /**
     * The parameter order is (key, data), while the matching getter takes only the key suffix.
     */
    public static void cacheScoreTryout(String key, String data) {
        TempStorage.put("cache_score_tryout_" + key, data);
    }

    /**
     * Sets a one-shot flag that only the next consumeUpdateProfileFlag call will see as true.
     */
    public static void cacheUpdateProfileFlag() {
        TempStorage.put("cache_update_profile", true);
    }

    public static void cacheGtsRefreshProjHw() {
        TempStorage.put("cache_gts_refreshprojhw", true);
    }

    public static void cacheGtsRefreshUjian() {
        TempStorage.put("cache_gts_refreshujian", true);
    }

    public static void cachePaperListAkm(String key, String data) {
        TempStorage.put("cache_paperlist_akm_" + key, data);
    }

    public static void cachePaperListUas(String key, String data) {
        TempStorage.put("cache_paperlist_uas_" + key, data);
    }

    public static void cachePaperListUn(String key, String data) {
        TempStorage.put("cache_paperlist_un_" + key, data);
    }

    public static void cachePaperListUts(String key, String data) {
        TempStorage.put("cache_paperlist_uts_" + key, data);
    }

    public static void cacheScoreTryoutPaperId(String key, String data) {
        TempStorage.put("cache_score_tryout_paperid_" + key, data);
    }

    public static void cacheChapterList(MAPIRespSoalChapterAndTopicList data) {
        TempStorage.put("cache_chapter_list", data);
    }

    /**
     * Each subject gets its own key, such as "cache_chapter_list_uh_12" for subject "12". These
     * entries are kept apart from the single cache_chapter_list entry.
     */
    public static void cacheChapterListUh(String subjectId, MAPIRespSoalChapterAndTopicList data) {
        TempStorage.put("cache_chapter_list_uh_" + subjectId, data);
    }

    /**
     * Dashboard data goes in slot 3. Slot 1 holds the progress report, slot 2 the subscription
     * information and slot 4 the subscription list.
     */
    public static void cacheDashboardData(MAPIRespDashboarData data) {
        TempStorage.put("cache_dashboard3", data);
    }

    public static void cacheWiseProgressReport(MAPIRespSubjectWiseProgressReport data) {
        TempStorage.put("cache_dashboard1", data);
    }

    public static void cacheSubscriptionInfo(MAPIRespSubscriptionInformation data) {
        TempStorage.put("cache_dashboard2", data);
    }

    public static void cacheSubscriptionList(MAPIRespSubscriptionList data) {
        TempStorage.put("cache_dashboard4", data);
    }

    public static void cacheShiftGradeClass(ModelLayoutShiftGradeClass data) {
        TempStorage.put("cache_shiftgrade_class", data);
    }

    /**
     * Maps each known service name to a numeric type and caches its service id.
     */
    public static void cacheSoalServices(ArrayList<MAPIRespSoalDashboardMain.DashboardComponent> data) {

        // The map is keyed by the type numbers 1 to 7 that getSoalServiceId looks up.
        HashMap<Integer, String> hashMap = new HashMap<>();

        // Names are compared ignoring case, so "uN" still maps to 2. Components with other names
        // are skipped. If two components share a name, the later one's id overwrites the earlier
        // one. A null list or null service_name throws a NullPointerException.
        for (MAPIRespSoalDashboardMain.DashboardComponent component : data) {
            if(component.service_name.equalsIgnoreCase("Solriro Harian")) {
                hashMap.put(1,component.getServiceId());
            } else if(component.service_name.equalsIgnoreCase("UN")) {
                hashMap.put(2,component.getServiceId());
            } else if(component.service_name.equalsIgnoreCase("Ujian Semester")) {
                hashMap.put(3,component.getServiceId());
            } else if(component.service_name.equalsIgnoreCase("Ujian Tengah Semester")) {
                hashMap.put(4,component.getServiceId());
            } else if(component.service_name.equalsIgnoreCase("quiz")) {
                hashMap.put(5,component.getServiceId());
            } else if(component.service_name.equalsIgnoreCase("tryout")) {
                hashMap.put(6,component.getServiceId());
            } else if(component.service_name.equalsIgnoreCase("Asesmen Kompetensi Minimum")) {
                hashMap.put(7,component.getServiceId());
            }

        }

        // The whole map replaces any earlier one, so a type missing from this list is no longer
        // cached.
        TempStorage.put("cache_soal_service", hashMap);
    }

    public static void cacheSubjectListDashboardNew(MAPIRespDashboarData.Content.Subject data) {
        TempStorage.put("cache_subject_list_dashboard_new", data);
    }


    public static void cacheSubjectListDashboard(MAPIRespSoalSubjectDasboard data) {
        TempStorage.put("cache_subject_list_dashboard", data);
    }
    /**
     * Slots 1 to 3 are cleared but slot 4, the subscription list, is kept; clearAllDashboardCaches
     * also removes slot 4.
     */
    public static void clearDashboardCaches() {
        TempStorage.remove("cache_dashboard1");
        TempStorage.remove("cache_dashboard2");
        TempStorage.remove("cache_dashboard3");
    }

    public static void clearAllDashboardCaches() {
        TempStorage.remove("cache_dashboard3");
        TempStorage.remove("cache_dashboard2");
        TempStorage.remove("cache_dashboard1");
        TempStorage.remove("cache_dashboard4");
    }

    public static void clearShiftGradeClass() {
        TempStorage.remove("cache_shiftgrade_class");
    }

    /**
     * Only removes the entry if data and key match the values used when it was cached.
     */
    public static void clearGtsUpcomingUjian(String data, String key) {
        TempStorage.remove("cache_gts_upcoming_ujian_" + key + "_" + data);
    }


    /**
     * Slot 1 holds the subject-wise progress report written by cacheWiseProgressReport.
     */
    public static MAPIRespSubjectWiseProgressReport getDashboard1() {
        return TempStorage.get("cache_dashboard1");
    }

    public static MAPIRespSubscriptionInformation getSubscriptionInformation() {
        return TempStorage.get("cache_dashboard2");
    }

    public static MAPIRespDashboarData getDashboardData() {
        return TempStorage.get("cache_dashboard3");
    }

    public static MAPIRespSubscriptionList getSubscriptionList() {
        return TempStorage.get("cache_dashboard4");
    }

    public static MAPIRespGTSDashboard getGtsDashboard() {
        return TempStorage.get("cache_gts_dashboard");
    }

    public static String getGtsUpcomingUjian(String data, String key) {
        return TempStorage.get("cache_gts_upcoming_ujian_" + key + "_" + data);
    }

    public static String getScoreTryout(String data) {
        return TempStorage.get("cache_score_tryout_" + data);
    }

    /**
     * A missing flag reads as false. Removing it after the read means only the first call after
     * cacheUpdateProfileFlag returns true.
     */
    public static boolean consumeUpdateProfileFlag() {
        boolean flag = (boolean) TempStorage.getOrDefault("cache_update_profile", false);
        TempStorage.remove("cache_update_profile");
        return flag;
    }

    /**
     * Same one-shot read-and-remove behavior, for the flag set by cacheGtsRefreshProjHw.
     */
    public static boolean consumeGtsRefreshProjHw() {
        boolean flag = (boolean) TempStorage.getOrDefault("cache_gts_refreshprojhw", false);
        TempStorage.remove("cache_gts_refreshprojhw");
        return flag;
    }

    /**
     * Same one-shot read-and-remove behavior, for the flag set by cacheGtsRefreshUjian.
     */
    public static boolean consumeGtsRefreshUjian() {
        boolean flag = (boolean) TempStorage.getOrDefault("cache_gts_refreshujian", false);
        TempStorage.remove("cache_gts_refreshujian");
        return flag;
    }

    public static String getPaperListAkm(String data) {
        return TempStorage.get("cache_paperlist_akm_" + data);
    }

    public static String getPaperListUas(String data) {
        return TempStorage.get("cache_paperlist_uas_" + data);
    }

    public static String getPaperListUn(String data) {
        return TempStorage.get("cache_paperlist_un_" + data);
    }

    public static String getPaperListUts(String data) {
        return TempStorage.get("cache_paperlist_uts_" + data);
    }

    public static String getScoreTryoutPaperId(String data) {
        return TempStorage.get("cache_score_tryout_paperid_" + data);
    }

    public static MAPIRespSoalSubjectDasboard getSubjectListDashboard() {
        return TempStorage.get("cache_subject_list_dashboard");
    }

    public static ModelLayoutShiftGradeClass getShiftGradeClass() {
        return TempStorage.get("cache_shiftgrade_class");
    }

    public static String getSoalServiceId(int serviceType) {

        AppUtils.logDebug("getSoalServiceId:"+serviceType);
        // With nothing cached, an empty map is used, so the method returns null. It also returns
        // null for any type number that cacheSoalServices did not store. For example, 2 returns
        // the id of the "UN" component.
        HashMap<Integer, String> serviceIds = TempStorage.getOrDefault("cache_soal_service",new HashMap<>());
        return serviceIds.get(serviceType);

    }

}
