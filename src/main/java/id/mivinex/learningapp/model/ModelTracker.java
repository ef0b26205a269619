/*
 * Lists tracked events, each mapped to a fixed lowercase name string that is read through
 * trackerName.
 */
package id.mivinex.learningapp.model;

public enum ModelTracker {

    /**
     * Constant names and tracker strings differ, for example GENERAL_LOGIN maps to "login", so use
     * trackerName rather than name().
     */
    GENERAL_LOGIN("login"),
    GENERAL_REGISTER_BUTTON("reg_button"),
    GENERAL_REGISTER_SUCCESS("reg_success"),

    KPREG_LEARN("kpreg_learn"),
    KPREG_PRACTICE("kpreg_practice"),
    KPREG_TEST("kpreg_test"),
    KPREG_RAPOR("kpreg_rapor"),

    LMS_JADWAL_KELAS("lms_jadwalkelas"),
    LMS_MATERI_SEKOLAH("lms_materisekolah"),
    LMS_UJIAN_MONITORING("lms_ujianmonitoring"),
    LMS_PR_PROJEK("lms_pr"),

    SOAL_UH_TEST("soal_uh_test"),
    SOAL_US_TEST("soal_us_test"),
    SOAL_AKM_TEST("soal_akm_test"),
    SOAL_QUIZ("soal_quiz");

    public final String trackerName;

    ModelTracker(String trackerName) {
        this.trackerName = trackerName;
    }

}
