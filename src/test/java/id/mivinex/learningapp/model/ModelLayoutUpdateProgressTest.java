package id.mivinex.learningapp.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Loopback;

/** The progress an LPT activity hands back to the chapter, as it is posted. */
@RunWith(RobolectricTestRunner.class)
public class ModelLayoutUpdateProgressTest {
    private Loopback server;

    @Before
    public void user() throws Exception {
        server = new Loopback();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void theProgressCarriesTheUserTheContentAndTheTimeSpent() throws Exception {
        ModelLayoutUpdateProgress progress = new ModelLayoutUpdateProgress(RuntimeEnvironment.getApplication(), "12", "48", "5");
        progress.timeCreate = System.currentTimeMillis() - (3725 * 1000 + 900);
        JSONObject sent = new JSONObject(progress.getStringData());
        assertEquals("1:02:05", sent.getString("totalTime"));
        assertEquals("101", sent.getString("user_id"));
        assertEquals("3", sent.getString("board_id"));
        assertEquals("12", sent.getString("container_id"));
        assertEquals("5", sent.getString("content_id"));
        assertEquals(32, sent.getString("checksum").length());
    }
}
