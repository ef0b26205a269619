/*
 * Describes what a plugin can reach from its host Activity: adding and removing permission-result
 * and activity-result listeners, the Activity itself and its lifecycle, plus a nested listener for
 * saved-state bundles.
 */
package app.activityaware;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.plugin.PermissionResultListener;
import app.plugin.ActivityResultListener;

public interface ActivityPluginBinding {

    void addRequestPermissionsResultListener(@NonNull PermissionResultListener resultListener);

    void addActivityResultListener(@NonNull ActivityResultListener resultListener);

    void removeRequestPermissionsResultListener(@NonNull PermissionResultListener resultListener);

    void removeActivityResultListener(@NonNull ActivityResultListener resultListener);

    @NonNull
    Activity getActivity();

    /**
     * Typed only as Object, so a caller must cast it to the type it expects.
     */
    @NonNull
    Object getLifecycle();

    interface ActivityStateListener {
        void onRestoreInstanceState(@Nullable Bundle bundle);

        void onSaveInstanceState(@NonNull Bundle bundle);

    }
}
