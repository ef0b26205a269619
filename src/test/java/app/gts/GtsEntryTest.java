package app.gts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.TextView;

import java.time.Duration;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.Gson;

import app.content.CacheHelper;
import app.test.TestListFragment;
import cysania.GtsSubjectRecordingFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelHWProjGTS;
import id.mivinex.learningapp.model.ModelTeldaVia;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import teldavia.GtsLiveOtherClassFragment;

import testing.Loopback;
import testing.Pull;
import testing.Tap;

/** Screen 133, the school entry: a registered student gets the school dashboard (300), whose homework and project entries list them (179), whose recorded subject lists its sessions (304), and whose live classes (303) and exams (306) open theirs; anyone else is told and sent back. */
@RunWith(RobolectricTestRunner.class)
public class GtsEntryTest {
    private static final String DASHBOARD = "{\"status\":\"1\",\"live_sessions\":[],\"recorded_subject_list\":[{\"subject_id\":\"9\",\"subject_name\":\"IPA\",\"is_custom_rack\":\"1\"}],\"worksheets\":{},\"home_works\":{\"submitted_homeworks\":\"2\",\"pending_homeworks\":\"1\"}}";
    private static final String RECORDED = "{\"status\":\"1\",\"subject_id\":\"9\",\"subject_name\":\"IPA\",\"subject_list\":[{\"subject_video\":["
            + "{\"video_id\":\"1\",\"title\":\"Sel\",\"lecture_date_time_ios\":\"2024-03-05 08:00:00\"},"
            + "{\"video_id\":\"2\",\"title\":\"Jaringan\",\"lecture_date_time_ios\":\"2024-03-06 08:00:00\"}]}]}";
    private static final String UPCOMING = "{\"status\":\"1\",\"currentTime\":\"2024-03-05 09:00:00\",\"upcoming_test\":[{\"assign_auto_id\":\"77\","
            + "\"paper_id\":\"8\",\"paper_name\":\"UTS IPA\",\"paper_duration\":\"90\",\"paper_start_time\":\"2024-03-05 08:00:00\","
            + "\"paper_end_time\":\"2024-03-05 10:00:00\",\"subject_id\":\"9\"}]}";
    private static final String PREVIOUS = "{\"status\":\"1\",\"previous_test\":[{\"assign_auto_id\":\"66\",\"paper_id\":\"5\",\"paper_name\":\"UH IPA\","
            + "\"subject_id\":\"9\",\"paper_start_time\":\"2024-02-05 08:00:00\"}]}";
    private Loopback server;
    private String schoolId = "5";
    private String liveSessions = "[]";

    @Before
    public void serve() throws Exception {
        server = new Loopback()
                .answer("/api/v1.0/userlogstatus", body -> "{\"status\":\"1\",\"school_details\":{\"school_id\":\"" + schoolId
                        + "\",\"section_id\":\"6\",\"section\":\"7A\"},\"school_at_home\":{}}")
                .answer("/school_lms/public/api/v1.0/weeklyv2", body -> body.contains("homework_worksheet_list") || body.contains("take_test_detail")
                        ? "{\"status\":\"1\"}" : body.contains("recorded_session_list") ? RECORDED : body.contains("upcoming_paper") ? UPCOMING
                        : body.contains("previous_paper") ? PREVIOUS : DASHBOARD.replace("\"live_sessions\":[]", "\"live_sessions\":" + liveSessions))
                .answer("/school_lms/public/api/v1.0/indoadvance", "{\"status\":\"1\",\"paper_id\":\"5\"}");
        server.answer("/exam/enter-exam", 500, "{}");
        CacheHelper.cacheDashboardData(new Gson().fromJson("{\"content\":[{\"subjects\":[{\"subject_id\":\"7\"},{\"subject_id\":\"12\"}]}]}",
                MAPIRespDashboarData.class));
    }

    @After
    public void stop() {
        server.close();
    }

    /** The school entry (133) hands a registered student the dashboard (300). */
    private static ActivityBlank dashboard() {
        ActivityBlank entry = Loopback.open(133, "");
        return next(entry, 300);
    }

    /** The screen the activity starts next, which must be the given id, set up. */
    private static ActivityBlank next(ActivityBlank from, int id) {
        Loopback.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(id, intent.getIntExtra("fragment", 0));
        return Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
    }

    /** The text of the shown OK dialog, which is then closed with its OK. */
    private static String told() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.txt)).getText().toString();
        Tap.on(dialog.findViewById(R.id.btn_ok));
        return text;
    }

    @Test
    public void aRegisteredStudentGetsTheSchoolDashboardAndItsHomework() {
        ActivityBlank entry = Loopback.open(133, "");
        Loopback.until(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertEquals(300, shadowOf(entry).getNextStartedActivity().getIntExtra("fragment", 0));
        assertTrue(entry.isFinishing());

        ActivityBlank main = Loopback.open(300, SavingsBank.loadParcelById(300, MAPIRespGTSDashboard.class));
        assertEquals("Kelas 7", ((TextView) main.findViewById(R.id.txt_class_gts)).getText().toString());
        Tap.on(main.findViewById(R.id.linear_pr));
        Loopback.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent homework = shadowOf(main).getNextStartedActivity();
        assertEquals(179, homework.getIntExtra("fragment", 0));
        assertEquals("1", SavingsBank.loadParcelById(179, ModelHWProjGTS.class).valuePending);
        assertTrue(server.received.get(server.received.size() - 1).contains("7,12"));
        // With no live class the dashboard says so; its projects are listed by the project service.
        assertTrue(main.findViewById(R.id.linear_empty).getHeight() > 0);
        Tap.on(main.findViewById(R.id.linear_project));
        Loopback.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(179, shadowOf(main).getNextStartedActivity().getIntExtra("fragment", 0));
        assertTrue(server.received.get(server.received.size() - 1).contains("\"service_id\":\"17\""));

        // Pulling the dashboard down starts its refresh (the spinner calls onRefresh when its animation ends, which
        // Robolectric does not draw).
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 50; y <= 410; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
        assertTrue(swipe.isRefreshing());
    }

    /** The dashboard's recorded subject opens its sessions (304): a picked day is where the picker reopens, and each refresh asks for the school's sessions. */
    @Test
    public void theRecordedSessionsKeepThePickedDayAndTheSchool() {
        ActivityBlank entry = Loopback.open(133, "");
        Loopback.until(() -> shadowOf(entry).peekNextStartedActivity() != null);
        // Taken, so that the next started screen waited for below is the sessions' and not this dashboard.
        assertEquals(300, shadowOf(entry).getNextStartedActivity().getIntExtra("fragment", 0));
        ActivityBlank main = Loopback.open(300, SavingsBank.loadParcelById(300, MAPIRespGTSDashboard.class));
        Tap.on(main.findViewById(R.id.container_subject0));
        Loopback.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityBlank sessions = Robolectric.buildActivity(ActivityBlank.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GtsSubjectRecordingFragment recording = (GtsSubjectRecordingFragment) sessions.getShownFragment();

        Tap.on(sessions.findViewById(R.id.img_calender_recording));
        recording.datePickerDialog.updateDate(2024, 2, 6);
        Tap.on(recording.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recording.recyclerView.getAdapter().getItemCount());
        Tap.on(sessions.findViewById(R.id.img_calender_recording));
        DatePicker picker = recording.datePickerDialog.getDatePicker();
        assertEquals("2024-2-6", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        assertFalse(sessions.findViewById(R.id.container_live).isShown());
        // A day without sessions says so.
        recording.datePickerDialog.updateDate(2024, 2, 7);
        Tap.on(recording.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sessions.findViewById(R.id.container_empty).getHeight() > 0);

        for (int refresh = 1; refresh <= 2; refresh++) {
            int sent = server.received.size();
            Pull.down(sessions.findViewById(R.id.swipeRefresh));
            Loopback.until(() -> server.received.size() > sent && !recording.loading);
            String request = server.received.get(sent);
            assertTrue(request, request.contains("\"school_id\":\"5\"") && request.contains("\"is_custom_rack\":\"1\""));
        }
    }

    /** A coming live class: its banner and its row among the other classes (303) tell when it airs, a running one is marked, and a day without classes says so. */
    @Test
    public void theLiveClassesTellWhenTheyAirAndFilterByDay() {
        String session = "{\"session_id\":\"3\",\"subject_id\":\"9\",\"subject_name\":\"IPA\",\"title\":\"Sel\",\"presenter_url\":\"\",\"duration\":\"45\","
                + "\"current_server_time\":\"2024-03-05 08:10:00\",";
        liveSessions = "[" + session + "\"date_time\":\"2099-01-01 08:00:00\"}," + session + "\"date_time\":\"2024-03-05 08:00:00\"}]";
        ActivityBlank main = dashboard();
        Tap.on(((GtsMainFragment) main.getShownFragment()).liveViewPager.findViewById(R.id.container));
        assertTrue(told().startsWith("Kelas akan tayang dalam"));

        Tap.on(main.findViewById(R.id.txt_see_more_sessaon));
        ActivityBlank others = next(main, 303);
        GtsLiveOtherClassFragment list = (GtsLiveOtherClassFragment) others.getShownFragment();
        assertTrue(list.sessionList.getChildAt(1).findViewById(R.id.container_live).getHeight() > 0);
        Tap.on(others.findViewById(R.id.linear_content));
        assertTrue(told().startsWith("Kelas akan tayang dalam"));
        Tap.on(others.findViewById(R.id.linear_date));
        list.datePicker.updateDate(2024, 2, 6);
        Tap.on(list.datePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.emptyLayout.getHeight() > 0);
    }

    /** A live class with a presenter link (303) whose registration comes back without an attendee leaves the list usable. */
    @Test
    public void aRegistrationWithoutAnAttendeeLeavesTheLiveClassesUsable() {
        server.answer("/liveclassapi/api/drive/get", "{\"status\":\"1\",\"data\":{\"message\":\"tidak ada\"}}");
        liveSessions = "[{\"session_id\":\"3\",\"subject_id\":\"9\",\"subject_name\":\"IPA\",\"title\":\"Sel\",\"presenter_url\":\"https://kelas.example/3\","
                + "\"duration\":\"45\",\"current_server_time\":\"2024-03-05 08:10:00\",\"date_time\":\"2024-03-05 08:00:00\"}]";
        ActivityBlank main = dashboard();
        Tap.on(main.findViewById(R.id.txt_see_more_sessaon));
        ActivityBlank others = next(main, 303);
        GtsLiveOtherClassFragment list = (GtsLiveOtherClassFragment) others.getShownFragment();
        Tap.on(others.findViewById(R.id.linear_content));
        Loopback.until(() -> server.received.get(server.received.size() - 1).contains("add_impartus_user") && !list.loading);
        assertFalse(list.loading);
        assertFalse(others.isFinishing());
    }

    /** The other classes (303) opened without any: a refresh that brings one lists it and offers its subject. */
    @Test
    public void aRefreshListsTheClassesThatCame() {
        dashboard();
        ActivityBlank others = Loopback.open(303, new ModelTeldaVia(2, new Gson().fromJson(DASHBOARD, MAPIRespGTSDashboard.class)));
        GtsLiveOtherClassFragment list = (GtsLiveOtherClassFragment) others.getShownFragment();
        int sent = server.received.size();
        liveSessions = "[{\"session_id\":\"3\",\"subject_id\":\"9\",\"subject_name\":\"IPA\",\"title\":\"Sel\",\"presenter_url\":\"\","
                + "\"duration\":\"45\",\"current_server_time\":\"2024-03-05 08:10:00\",\"date_time\":\"2099-01-01 08:00:00\"}]";
        Pull.down(others.findViewById(R.id.swipeRefresh));
        Loopback.until(() -> server.received.size() > sent && !list.loading);
        assertTrue(list.sessionList.isShown() && !list.emptyLayout.isShown());
        assertEquals(2, list.subjectSpinner.getAdapter().getCount());
    }

    /** The dashboard's exams (306): a running exam's intro (182) asks to enter it, and a past exam's history opens its result (154). */
    @Test
    public void theExamsStartARunningOneAndOpenAPastResult() {
        ActivityBlank main = dashboard();
        Tap.on(main.findViewById(R.id.linear_ujian));
        ActivityBlank exams = next(main, 306);
        Tap.on(exams.findViewById(R.id.linear_mulai_live));
        ActivityBlank intro = next(exams, 182);
        Tap.on(intro.findViewById(R.id.txt_mulai_test));
        Loopback.until(() -> server.received.get(server.received.size() - 1).startsWith("/exam/enter-exam"));
        assertTrue(server.received.get(server.received.size() - 1).contains("\"assign_auto_id\":\"77\""));

        Tap.on(((TabLayout) exams.findViewById(R.id.tab)).getTabAt(1).view);
        Tap.slide(exams.findViewById(R.id.pager));
        for (Fragment page : exams.getShownFragment().getChildFragmentManager().getFragments()) {
            // The history has no running or coming exams, so it shows neither's heading.
            assertTrue(((TestListFragment) page).mode == 0 || !page.getView().findViewById(R.id.img_bulet_live).isShown()
                    && !page.getView().findViewById(R.id.img_bulet_pending).isShown());
        }
        Tap.on(exams.findViewById(R.id.linear_start_tryout));
        Loopback.until(() -> shadowOf(exams).peekNextStartedActivity() != null);
        assertEquals(154, shadowOf(exams).getNextStartedActivity().getIntExtra("fragment", 0));
    }

    /** A running exam's row among the exams (306) stops counting down to its start once that start has passed. */
    @Test
    public void aRunningExamsRowDropsItsCountdownToTheStart() {
        ActivityBlank main = dashboard();
        Tap.on(main.findViewById(R.id.linear_ujian));
        ActivityBlank exams = next(main, 306);
        assertTrue(exams.findViewById(R.id.days_left).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(exams.findViewById(R.id.days_left).isShown());
        assertTrue(exams.findViewById(R.id.linear_mulai_live).isEnabled());
    }

    @Test
    public void aStudentWithNoSchoolIsToldAndSentBack() {
        schoolId = "";
        ActivityBlank entry = Loopback.open(133, "");
        Loopback.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString().startsWith("Anda belum terdaftar"));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertTrue(entry.isFinishing());
    }
}
