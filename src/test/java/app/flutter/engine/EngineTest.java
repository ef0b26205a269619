package app.flutter.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.shadows.ShadowLog.getLogsForTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Test
    public void defaultServicesShareOneNamedWorkerPool() throws Exception {
        EngineServices services = new EngineServices.EngineBuilder().build();
        assertSame(services.getExecutor(), services.getLoader().executorService);
        assertNull(services.getSettings());
        assertEquals("flutter-worker-0", services.getExecutor().submit(() -> Thread.currentThread().getName()).get());
    }

    @Test
    public void onlyWarningsAndErrorsReachTheLog() {
        EngineLog.debug("engine", "dropped");
        EngineLog.info("engine", "dropped");
        EngineLog.warn("engine", "warned");
        EngineLog.error("engine", "failed");
        assertEquals(2, getLogsForTag("engine").size());
        assertEquals("warned", getLogsForTag("engine").get(0).msg);
    }
}
