package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import api.TestServer;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.TempStorage;

import testing.Tap;

/** Screen 160, the notifications the home opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTabFragmentTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/api/v1.0/userlogstatus", "{\"status\":\"1\",\"shift_grade_details\":[{\"next_class\":\"11(XI)\",\"package_id\":\"7\"}]}")
                .answer("/api/v1.0/mysubscriptionslist", "[]")
                .answer("/api/v1.0/notifications", "{\"status\":\"1\",\"_embedded\":{\"notifications\":["
                        + "{\"created_date\":\"2024-03-01 12:00:00\",\"notification_text\":\"Tryout dibuka\"},"
                        + "{\"created_date\":\"2024-03-01 12:30:00\",\"notification_text\":\"Kuis baru\"},"
                        + "{\"created_date\":\"2024-03-01 13:00:00\",\"type_id\":\"10\",\"notification_text\":\"tersembunyi\"},"
                        + "{\"created_date\":\"2024-02-28 12:00:00\",\"notification_text\":\"Selamat datang\"}]}}");
        TempStorage.put("user", new Gson().fromJson("{\"content\":{\"user_id\":\"5\"}}", MAPIRespAuthLogin.class));
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * The server's notifications are listed under a header per day, without the hidden type 10, below the notice of a new
     * class, whose tap asks for the user's packages to move up (the class step, 114, follows).
     */
    @Test
    public void theNotificationsAreListedByDay() {
        ActivityBlank screen = TestServer.open(160, new Object());
        List<Fragment> pages = screen.getShownFragment().getChildFragmentManager().getFragments();
        NotificationFragment3 list = (NotificationFragment3) pages.stream().filter(f -> f instanceof NotificationFragment3).findFirst().get();
        TestServer.until(() -> list.adapter.items.size() > 0);

        List<String> rows = new ArrayList<>();
        for (ListItem item : list.adapter.items) {
            rows.add(item instanceof ShiftGradeItem ? ((ShiftGradeItem) item).shiftGradeDetail.next_class : item instanceof DateHeaderItem2 ? ((DateHeaderItem2) item).text : ((NotificationItem) item).notification.notification_text);
        }
        assertEquals(List.of("11(XI)", "2024-03-01", "Tryout dibuka", "Kuis baru", "2024-02-28", "Selamat datang"), rows);
        RecyclerView shown = list.recyclerView;
        TestServer.until(() -> shown.getChildCount() > 2);
        assertTrue(shown.getChildAt(2).findViewById(R.id.container).getHeight() > 0);
        Tap.on(shown.getChildAt(0).findViewById(R.id.container));
        TestServer.until(() -> server.received.stream().anyMatch(r -> r.startsWith("/api/v1.0/mysubscriptionslist ")));
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("/api/v1.0/mysubscriptionslist ")));
    }
}
