// Stand-in for Fabric's PreferenceStoreImpl (io.fabric.sdk.android.services.persistence, not served),
// under the name the callers use: the private preferences file named after the kit's class.
package persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.core.CrashlyticsCore;

public class FilePreferenceStore implements PreferenceStore {

    private final SharedPreferences sharedPreferences;

    public FilePreferenceStore(CrashlyticsCore kit) {
        sharedPreferences = kit.getContext().getSharedPreferences(kit.getClass().getName(), Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences get() {
        return sharedPreferences;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return sharedPreferences.edit();
    }

    @Override
    public boolean save(SharedPreferences.Editor editor) {
        editor.apply();
        return true;
    }
}
