/*
 * Declares the callbacks through which an Activity hands its attach and detach steps, permission
 * and activity results, new intents, user-leave hints and saved-state bundles to an implementer,
 * which decides what each call does.
 */
package app.activityaware;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public interface ActivityBindingHandler {

    void attachToActivity(@NonNull ExclusiveAppComponent<Activity> activityPluginBinding, @NonNull Lifecycle lifecycle);
    /**
     * Kept apart from detachFromActivity so an implementer can tell a detach for a configuration
     * change from a final one.
     */
    void detachFromActivityForConfigChanges();
    void detachFromActivity();
    boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                       @NonNull int[] grantResults);
    boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    void onNewIntent(@NonNull Intent intent);
    void onUserLeaveHint();
    void onRestoreInstanceState(@Nullable Bundle bundle);
    void onSaveInstanceState(@NonNull Bundle bundle);

}
