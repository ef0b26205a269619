package notification;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import api.TestServer;

import com.google.gson.Gson;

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

/** Screen 160, the notifications the home opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTabFragmentTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/api/v1.0/userlogstatus", "{\"status\":\"1\"}")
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

    /** The server's notifications are listed under a header per day, without the hidden type 10. */
    @Test
    public void theNotificationsAreListedByDay() {
        ActivityBlank screen = TestServer.open(160, new Object());
        List<Fragment> pages = screen.getShownFragment().getChildFragmentManager().getFragments();
        NotificationFragment3 list = (NotificationFragment3) pages.stream().filter(f -> f instanceof NotificationFragment3).findFirst().get();
        TestServer.until(() -> list.adapter.items.size() > 0);

        List<String> rows = new ArrayList<>();
        for (ListItem item : list.adapter.items) {
            rows.add(item instanceof DateHeaderItem2 ? ((DateHeaderItem2) item).text : ((NotificationItem) item).notification.notification_text);
        }
        assertEquals(List.of("2024-03-01", "Tryout dibuka", "Kuis baru", "2024-02-28", "Selamat datang"), rows);
    }
}
