package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;

import api.ApiRequests;
import api.TestServer;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.ActivityBlankRotateSupport;
import id.mivinex.learningapp.base.ActivityBlankRotateSupportVideo;
import id.mivinex.learningapp.base.ActivityTransparent;
import id.mivinex.learningapp.base.ActivityVideoRotateSingleTop;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelLayoutWebView;
import id.mivinex.learningapp.model.ModelNotification;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalOnlineRecordedSessions;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

/** Each screen id opens in the host its callers start it in. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        // Answers nothing: every request gets a 404.
        server = new TestServer();
        MAPIRespAuthLogin user = new MAPIRespAuthLogin();
        user.content = new MAPIRespAuthLogin.Content();
        user.content.user_id = "101";
        user.content.user_type = "Student";
        TempStorage.put("user", user);
    }

    @After
    public void stop() {
        server.close();
    }

    /** The host that AppUtils' openers use for the id, as the callers open it. */
    private static Class<? extends Activity> host(int id) {
        if (Arrays.asList(17, 20, 23, 25, 31, 114, 115, 176, 501).contains(id)) return ActivityTransparent.class;
        if (Arrays.asList(54, 151).contains(id)) return ActivityBlankRotateSupport.class;
        if (Arrays.asList(32, 307, 309).contains(id)) return ActivityBlankRotateSupportVideo.class;
        if (id == 79) return ActivityVideoRotateSingleTop.class;
        return ActivityBlank.class;
    }

    private static ActivityBase open(int id, Object payload) {
        SavingsBank.saveParcelById(id, payload);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host(id)).putExtra("fragment", id).putExtra("object", id);
        ActivityBase activity = (ActivityBase) Robolectric.buildActivity(host(id), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FragmentFactory.instantiate(id).getClass(), activity.getShownFragment().getClass());
        assertFalse(activity.isFinishing());
        return activity;
    }

    @Test
    public void everyScreenIdHasADeclaredHost() throws Exception {
        for (int id = 0; id <= 1200; id++) {
            if (FragmentFactory.instantiate(id) == null) continue;
            // throws NameNotFoundException when the manifest lacks the host
            RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), host(id)), 0);
        }
    }

    @Test
    public void screensOpenInEachKindOfHostWithTheirCallersPayload() {
        Gson gson = new Gson();
        String local = ApiRequests.server;
        TextView message = open(23, new ModelNotification("Perubahan password berhasil")).findViewById(R.id.txt_success);
        assertEquals("Perubahan password berhasil", message.getText().toString());

        // ReportAnalysisFragment's non-difficulty report: the titled question list
        ModelLayoutSolriroHarianTest report = gson.fromJson("{\"mode\":1,\"chapter\":{\"chapter_name\":\"Bab 1\"},"
                + "\"mapiRespSoalSolriroHarianTest\":{\"paperJson\":{\"title\":\"Bab 1\"}},"
                + "\"mapiRespSoalDifficultyWiseQuestionAnalysisReport\":{\"allQuestion\":[]}}", ModelLayoutSolriroHarianTest.class);
        TextView title = open(161, report).findViewById(R.id.txt_subject);
        assertEquals("Bab 1", title.getText().toString());

        open(151, new ModelLayoutWebView(local + "/livechat", null));
        open(309, gson.fromJson("{\"lecture_path\":\"" + local + "/live.m3u8\"}", MAPIRespGTSDashboard.LiveSession.class));
        open(79, gson.fromJson("{\"chapter_name\":\"Bab 1\",\"chapter_video\":[{\"title\":\"Video 1\",\"video_path\":\""
                + local + "/v.mp4\"}]}", MAPIRespSoalOnlineRecordedSessions.class));
    }
}
