package id.mivinex.learningapp.soal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import api.TestServer;
import app.content.CacheHelper;
import app.exam.ui.SemesterTestFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelSoalDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import storage.TempStorage;

import testing.Loopback;
import testing.Tap;

/** Screen 131, the loader the home's Soal entry opens. */
@RunWith(RobolectricTestRunner.class)
public class SoalDashboardFragmentTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        // Each assessment answer names the request it answers: its action and paper type.
        server = new Loopback()
                .answer("/api/v1.1/boardclasslists", "{\"status\":\"1\",\"content\":[]}")
                .answer("/api/v1.0/getdashboarddata", "{\"status\":\"1\",\"user_id\":\"5\"}")
                .answer("/school_lms/public/api/v1.0/indoadvance", 200, request -> {
                    JsonObject sent = new Gson().fromJson(request, JsonObject.class);
                    String type = sent.has("paper_type") ? sent.get("paper_type").getAsString() : "";
                    String papers = type.equals("19") ? "[{\"paper_title\":\"Literasi 1\",\"access_status\":1,\"essay\":1,"
                            + "\"question_answered\":\"8\",\"marks_obtained\":\"7\",\"max_marks\":\"10\",\"total_question\":10}]"
                            : type.equals("20") ? "[{\"paper_title\":\"Numerasi 1\",\"access_status\":1,\"essay\":1,"
                            + "\"question_answered\":\"5\",\"marks_obtained\":\"4\",\"max_marks\":\"10\",\"total_question\":10}]"
                            : type.equals("12") ? "[{\"paper_id\":\"1\",\"paper_title\":\"UAS 1\"},{\"paper_id\":\"2\",\"paper_title\":\"UAS 2\"}]" : "[]";
                    // No subject has a result yet in any service's performance report.
                    return "{\"status\":\"1\",\"message\":\"" + sent.get("action").getAsString() + type + "\",\"paper_list\":" + papers
                            + ",\"performance_info\":{\"subjects_performance_info\":[]}}";
                });
        TempStorage.put("user", new Gson().fromJson("{\"content\":{\"user_id\":\"5\",\"classId\":\"7\",\"class_name\":\"7\",\"customBoardId\":\"3\"}}", MAPIRespAuthLogin.class));
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * The loader fetches the dashboard and the four assessment lists in turn, hands all five to the dashboard (70) and
     * closes; the dashboard shows the papers taken with their scores, one row each. Switched in the report (153) to the
     * daily tests (UH), where no subject has a result, the report's "take a test" returns to the dashboard, which then
     * shows none of the earlier rows but its "no result yet" line, hidden while there were rows.
     */
    @Test
    public void theLoaderHandsEveryListToTheDashboard() {
        ActivityBlank loader = TestServer.open(131, new Object());
        TestServer.until(() -> shadowOf(loader).peekNextStartedActivity() != null);

        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(70, next.getIntExtra("fragment", 0));
        assertTrue(loader.isFinishing());
        ModelSoalDashboard model = SavingsBank.loadParcelById(70, ModelSoalDashboard.class);
        assertEquals("5", model.mapiRespSoalDashboardMain.user_id);
        assertEquals("paper_list19", model.responseLiterasi.message);
        assertEquals("paper_list20", model.responseNumerasi.message);

        ActivityBlank dashboard = Robolectric.buildActivity(ActivityBlank.class, next).setup().get();
        assertEquals("Literasi 1", ((TextView) dashboard.findViewById(R.id.txt_matpel1)).getText().toString());
        assertEquals("70", ((TextView) dashboard.findViewById(R.id.txt_nilai_matpel1)).getText().toString());
        assertEquals("Numerasi 1", ((TextView) dashboard.findViewById(R.id.txt_matpel2)).getText().toString());
        assertFalse(dashboard.findViewById(R.id.container_noreport).isShown() || dashboard.findViewById(R.id.tabDots).isShown());

        Tap.on(dashboard.findViewById(R.id.txt_lihat_matpel_lainnya));
        Intent toReport = shadowOf(dashboard).getNextStartedActivity();
        ActivityBlank report = Robolectric.buildActivity(ActivityBlank.class, toReport).setup().get();
        Tap.on(report.findViewById(R.id.btn_ujian));
        Tap.on(report.findViewById(R.id.container_uh));
        TestServer.until(() -> server.received.stream().filter(r -> r.contains("performance_report")).count() == 2);
        Tap.on(report.findViewById(R.id.container_noreport));
        shadowOf(dashboard).receiveResult(toReport, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        assertFalse(dashboard.findViewById(R.id.txt_matpel1).isShown() || dashboard.findViewById(R.id.txt_matpel2).isShown());
        Tap.on(dashboard.findViewById(R.id.container_noreport));
    }

    /** The dashboard (70) of the daily tests opens the tryouts (111), the quizzes (107) and its report (153); Back from the report leaves the report's numbers and subjects on it. */
    @Test
    public void theDashboardOpensItsScreensAndKeepsTheReportAfterIt() {
        SavingsBank.setLastReportCode(1);
        Gson gson = new Gson();
        MAPIRespSoalPaperList none = gson.fromJson("{\"paper_list\":[]}", MAPIRespSoalPaperList.class);
        ActivityBlank dashboard = TestServer.open(70, new ModelSoalDashboard(null, gson.fromJson("{\"performance_info_obj\":{\"total_test_attempted\":3,"
                + "\"total_average_percentage\":62.5,\"subjects_performance_info\":[{\"subject_name\":\"Matematika\",\"subject_percentage\":67,\"subject_icon\":\"m.png\"},"
                + "{\"subject_name\":\"IPA\",\"subject_percentage\":58,\"subject_icon\":\"i.png\"}]}}", MAPIRespSoalPerformanceReport.class), null, none, none));
        for (int[] button : new int[][] {{R.id.txt_tryout, 111}, {R.id.txt_quiz, 107}}) {
            Tap.on(dashboard.findViewById(button[0]));
            TestServer.until(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
            assertEquals(button[1], shadowOf(dashboard).getNextStartedActivity().getIntExtra("fragment", 0));
        }
        Tap.on(dashboard.findViewById(R.id.linear_main_soal));
        Intent toReport = shadowOf(dashboard).getNextStartedActivity();
        ActivityBlank report = Robolectric.buildActivity(ActivityBlank.class, toReport).setup().get();
        report.onBackPressed();
        shadowOf(dashboard).receiveResult(toReport, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        assertEquals("3 Matematika IPA", ((TextView) dashboard.findViewById(R.id.txt_nilai_rata2)).getText() + " "
                + ((TextView) dashboard.findViewById(R.id.txt_matpel1)).getText() + " " + ((TextView) dashboard.findViewById(R.id.txt_matpel2)).getText());
        assertTrue(dashboard.findViewById(R.id.txt_matpel2).isShown());
    }

    /** The semester subjects (102) load a subject's papers and open their tabs (103): with the free package only the first paper is open and shows its start; a locked one shows its lock and its name, and still takes a tap. */
    @Test
    public void theSemesterTabsShowTheOpenAndTheLockedPapers() {
        CacheHelper.cacheSubscriptionInfo(new Gson().fromJson("{\"is_soal_freepack_active\":1}", MAPIRespSubscriptionInformation.class));
        ActivityBlank subjects = TestServer.open(102, new Gson().fromJson("{\"content\":[{\"subjects\":[{\"subject_id\":\"4\",\"subject_name\":\"IPA\",\"icon\":\"\"}]}]}", MAPIRespSoalSubjectDasboard.class));
        Tap.on(((RecyclerView) subjects.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView);
        TestServer.until(() -> shadowOf(subjects).peekNextStartedActivity() != null);

        ActivityBlank tabs = Robolectric.buildActivity(ActivityBlank.class, shadowOf(subjects).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SemesterTestFragment uas = (SemesterTestFragment) tabs.getShownFragment().getChildFragmentManager().getFragments().get(1);
        View open = uas.recyclerView.findViewHolderForAdapterPosition(0).itemView, locked = uas.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(locked.findViewById(R.id.img_lock).isShown() && locked.findViewById(R.id.linear_start).isShown());
        assertFalse(locked.findViewById(R.id.txt_hasil_nilai).isShown());
        assertEquals("UAS 2", ((TextView) locked.findViewById(R.id.txt_paket_soal)).getText().toString());
        assertTrue(locked.findViewById(R.id.txt_paket_soal).isShown());
        assertTrue(open.findViewById(R.id.txt_mulai).isShown() && !open.findViewById(R.id.img_lock).isShown());
        assertEquals("Mulai", ((TextView) open.findViewById(R.id.txt_mulai)).getText().toString());
        // The tapped locked paper asks for a package under its lock's picture, a GIF that Glide decodes.
        Tap.on(((TabLayout) tabs.findViewById(R.id.tab)).getTabAt(1).view);
        Tap.slide(tabs.findViewById(R.id.pager));
        Tap.on(locked.findViewById(R.id.linear_start));
        Dialog popup = ShadowDialog.getLatestDialog();
        ImageView lock = popup.findViewById(R.id.img_lock);
        TestServer.until(() -> lock.getDrawable() != null);
        assertNotNull(lock.getDrawable());
        // The loaded lock leaves its buttons on the screen.
        Tap.on(popup.findViewById(R.id.btn_cancel));
        assertFalse(popup.isShowing());
    }
}
