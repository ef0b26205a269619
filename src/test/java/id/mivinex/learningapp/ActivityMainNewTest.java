package id.mivinex.learningapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import api.ApiRequests;
import api.TestServer;
import app.content.CacheHelper;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.Savings$Bank;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespReport;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainNewTest {
    private HttpServer server;
    private String realServer;

    private void answer(String path, String json) {
        server.createContext(path, ex -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/", "{\"status\":\"1\"}");
        answer("/api/v1.1/boardclasslists", "{\"status\":\"1\",\"content\":[{\"subjects\":[{\"subject_name\":\"Matematika\"}]}]}");
        answer("/api/v1.0/subscriptionlist", "{\"status\":\"1\",\"lists\":[{\"class_id\":\"7\",\"board_id\":\"3\",\"subject_ids\":\"all\"}]}");
        answer("/api/mobile/tp/events", "{\"status\":\"1\",\"home_banner\":[{\"picture\":\"\",\"action\":0},{\"picture\":\"\",\"action\":0}]}");
        server.start();
        realServer = ApiRequests.server;
        ApiRequests.server = "http://127.0.0.1:" + server.getAddress().getPort();

        TempStorage.init(RuntimeEnvironment.getApplication());
        MAPIRespAuthLogin user = new MAPIRespAuthLogin();
        user.content = new MAPIRespAuthLogin.Content();
        user.content.user_id = "101";
        user.content.user_type = "Student";
        user.content.classId = "7";
        user.content.customBoardId = "3";
        TempStorage.put("user", user);
    }

    @After
    public void stop() {
        ApiRequests.server = realServer;
        server.stop(0);
    }

    /** The home fills the dashboard and subscription caches, shows the event banners, and its Soal entry opens the Soal loader (131). */
    @Test
    public void loadsTheCachesShowsTheBannersAndOpensTheScreens() throws Exception {
        ActivityMainNew home = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        ViewPager banners = home.findViewById(R.id.pager_banner);
        long deadline = System.currentTimeMillis() + 10000;
        while ((CacheHelper.getDashboardData() == null || CacheHelper.getSubscriptionList() == null || banners.getAdapter() == null)
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Matematika", CacheHelper.getDashboardData().content.get(0).subjects.get(0).subject_name);
        assertEquals("all", CacheHelper.getSubscriptionList().lists.get(0).subject_ids);
        assertEquals(2, banners.getAdapter().getCount());

        home.findViewById(R.id.btn_home_soal).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityBlank.class.getName(), next.getComponent().getClassName());
        assertEquals(131, next.getIntExtra("fragment", 0));
    }

    /** The report entry fetches the learning report and opens it (18) with it. */
    @Test
    public void theReportEntryOpensTheFetchedReport() {
        answer("/api/v1.1/subjectwiseprogressreportindo", "{\"status\":\"1\",\"brief_report\":{\"subject_wise_progress\":[{\"subject_name\":\"IPA\"}]}}");
        ActivityMainNew home = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        home.findViewById(R.id.btn_home_report).performClick();
        TestServer.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(18, report.getIntExtra("fragment", 0));
        assertEquals("IPA", Savings$Bank.loadParcelById(report.getIntExtra("object", 0), MAPIRespReport.class).brief_report.subject_wise_progress.get(0).subject_name);
    }
}
