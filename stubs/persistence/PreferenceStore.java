// Stand-in for Fabric's PreferenceStore (io.fabric.sdk.android.services.persistence, not served),
// under the name the callers use.
package persistence;

import android.content.SharedPreferences;

public interface PreferenceStore {

    SharedPreferences get();

    SharedPreferences.Editor edit();

    boolean save(SharedPreferences.Editor editor);
}
