package com.nordalia.targetact.client;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened when a Nordalia push notification or one of its buttons is tapped: counts the open,
 * removes the notification and starts the push target, then finishes.
 */
public class GcmActivityShower extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String runId = intent.getStringExtra("__run_id");
        String traceId = intent.getStringExtra("__trace_id");
        Bundle pushBody = intent.getBundleExtra("__push_body");

        if ("true".equals(intent.getStringExtra("animated_banner"))) {
            PushNotificationHandler.cancelAnimation();
        }
        // The handler posts every notification under the push tag and the run id.
        if (runId != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(intent.getStringExtra("__push_tag"), Integer.parseInt(runId));
        }
        PushNotificationHandler.removeCachedBitmaps(traceId);

        // onPushOpened reads the device from the intent; the handler keeps it in the push body.
        if (intent.getStringExtra("device") == null && pushBody != null) {
            intent.putExtra("device", pushBody.getString("device"));
        }
        try {
            if (!NordaliaClient.getInstance().isInitialized()) {
                NordaliaClient.getInstance().initializeWithSession(this, false);
            }
            NordaliaClient.getInstance().onPushOpened(intent);
        } catch (CompanyIdNotInManifestException e) {
            NordaliaClient.logError(this, "NordaliaClient", "Push open not counted, client not initialized", e);
        }

        try {
            startActivity(targetIntent(intent));
        } catch (ActivityNotFoundException e) {
            NordaliaClient.logError(this, "NordaliaClient", "Unable to open push target", e);
        }
        finish();
    }

    /**
     * typeofaction "1" opens activity as a URL, as the in-app messages do; otherwise activity
     * names the class to start. Without a usable target the app is launched. The key-values in
     * kvs (a JSON object) go to the target as extras.
     */
    public final Intent targetIntent(Intent intent) {
        String activity = intent.getStringExtra("activity");
        Intent target = null;
        if (activity != null && !activity.trim().isEmpty()) {
            if ("1".equals(intent.getStringExtra("typeofaction"))) {
                target = new Intent(Intent.ACTION_VIEW, Uri.parse(activity));
            } else {
                try {
                    target = new Intent(getApplicationContext(), Class.forName(activity));
                } catch (ClassNotFoundException e) {
                    NordaliaClient.logError(this, "NordaliaClient", "Push target class not found: " + activity, e);
                }
            }
        }
        if (target == null) {
            target = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (target == null) {
                target = new Intent();
            }
        }
        String kvs = intent.getStringExtra("kvs");
        if (kvs != null && !kvs.trim().isEmpty()) {
            try {
                JSONObject keyValues = new JSONObject(kvs);
                Iterator<String> keys = keyValues.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    target.putExtra(key, keyValues.getString(key));
                }
            } catch (JSONException e) {
                NordaliaClient.logError(this, "NordaliaClient", "Push kvs is not a JSON object: " + kvs, e);
            }
        }
        return target;
    }
}
