// Stand-in for Fabric's CommonUtils (io.fabric.sdk.android, not served), with the one member called:
// the Unity editor version that a Unity build writes into the app's string resources.
package io.fabric.sdk.android.services.common;

import android.content.Context;

public class CommonUtils {

    /** The "io.fabric.unity.crashlytics.version" string resource, or null when the app has none. */
    public static String resolveUnityEditorVersion(Context context) {
        int id = context.getResources().getIdentifier("io.fabric.unity.crashlytics.version", "string",
                context.getPackageName());
        return id != 0 ? context.getResources().getString(id) : null;
    }
}
