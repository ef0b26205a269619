package app.lpt.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.model.ModelLayoutUpdateProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Loopback;

/** Screen 29, an LPT chapter: it shows the chapter with its three tabs and reports the progress a finished activity hands back. */
@RunWith(RobolectricTestRunner.class)
public class LptChapterFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/api/v1.0/addprogressreport", "{\"status\":\"1\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aFinishedActivitysProgressIsReported() {
        ActivityBlank host = Loopback.open(29, new Gson().fromJson("{\"subject\":{\"subject_name\":\"IPA\"},"
                + "\"chapter\":{\"id\":12,\"chapter_name\":\"Cahaya\"},\"content\":{\"header_bg\":\"\"}}", ModelExpectationLPTChapter.class));
        LptChapterFragment chapter = (LptChapterFragment) host.getShownFragment();
        assertEquals("Cahaya", ((TextView) host.findViewById(R.id.txt_chapter)).getText().toString());
        assertEquals(3, chapter.pagerAdapter.getCount());

        // What the Get-Set-Go questions (48) hand back when left.
        ModelLayoutUpdateProgress progress = new ModelLayoutUpdateProgress(RuntimeEnvironment.getApplication(), "12", "48", "5");
        host.onActivityResult(48, Activity.RESULT_OK, new Intent().putExtra("object", new Gson().toJson(progress)));
        Loopback.until(() -> server.received.stream().anyMatch(r -> r.startsWith("/api/v1.0/addprogressreport")));
        String sent = server.received.stream().filter(r -> r.startsWith("/api/v1.0/addprogressreport")).findFirst().get();
        assertTrue(sent, sent.contains("\"container_id\":\"12\"") && sent.contains("\"user_id\":\"101\""));
    }
}
