package app.util2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLog.getLogsForTag;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Util2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void namespacedContextKeepsItsDataApart() {
        NamespacedContext context = new NamespacedContext(app, "sdk", "sdkdir");
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("x", 1).commit();
        assertEquals(1, app.getSharedPreferences("sdk:prefs", Context.MODE_PRIVATE).getInt("x", 0));
        assertEquals(new File(app.getFilesDir(), "sdkdir"), context.getFilesDir());
        assertEquals(new File(new File(app.getDatabasePath("db").getParentFile(), "sdkdir"), "db"),
                context.getDatabasePath("db"));
    }

    @Test
    public void lifecycleHelperForwardsActivityEventsUntilUnregistered() {
        final List<String> events = new ArrayList<>();
        LifecycleHelper helper = new LifecycleHelper(app);
        helper.register(new LifecycleHelper.LifecycleListener() {
            @Override public void onActivityResumed(Activity activity) { events.add("resumed"); }
            @Override public void onActivityPaused(Activity activity) { events.add("paused"); }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause();
        helper.unregister();
        controller.resume();
        assertEquals(Arrays.asList("resumed", "paused"), events);
    }

    @Test
    public void loggerWritesFromItsLevelUp() {
        ShadowLog.setLoggable("kit", Log.ASSERT);
        AndroidLogger logger = new AndroidLogger(Log.ERROR);
        logger.warning("kit", "dropped");
        logger.error("kit", "written");
        assertEquals(1, getLogsForTag("kit").size());
        assertEquals("written", getLogsForTag("kit").get(0).msg);
    }
}
