package crash.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.crashlytics.android.core.CrashlyticsCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import persistence.FilePreferenceStore;
import persistence.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class CrashReportPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void optInIsCopiedOnceFromTheOldStore() {
        CrashlyticsCore kit = new CrashlyticsCore(context);
        PreferenceStore oldStore = new FilePreferenceStore(kit);
        oldStore.save(oldStore.edit().putBoolean("always_send_reports_opt_in", true));
        final SharedPreferences prefs = context.getSharedPreferences("new", Context.MODE_PRIVATE);
        OptInPreferences optIn = OptInPreferences.create(new PreferenceStore() {
            public SharedPreferences get() { return prefs; }
            public SharedPreferences.Editor edit() { return prefs.edit(); }
            public boolean save(SharedPreferences.Editor editor) { return editor.commit(); }
        }, kit);

        assertTrue(optIn.getOptInPreference());
        oldStore.save(oldStore.edit().putBoolean("always_send_reports_opt_in", false));
        assertTrue(optIn.getOptInPreference());
        optIn.setAlwaysSendReports(false);
        assertEquals(false, optIn.getOptInPreference());
    }

    @Test
    public void installIdFallsBackWhenTheAppHasNone() {
        final int[] asked = {0};
        CachedInstallId id = new CachedInstallId(context, () -> "fallback-" + ++asked[0]);
        assertEquals("fallback-1", id.getId());
        assertEquals("fallback-2", id.getId());
    }
}
