package com.nordalia.targetact.client.pushamplify;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The push amplify device id of this install and the mapped message ids already shown.
 */
public class PushAmplifyIds {
    public static final String PREFS_NAME = "__nordalia_pushamplify";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_PROCESSED = "processed_ids";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored device id, or null before fetchDeviceId has made one.
     */
    public static String getDeviceId(Context context) {
        return getPrefs(context).getString(KEY_DEVICE_ID, null);
    }

    /**
     * The stored device id; a new random one is made and stored on first use.
     */
    public static synchronized String fetchDeviceId(Context context) {
        String deviceId = getDeviceId(context);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            getPrefs(context).edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    public static boolean isProcessed(Context context, String messageId) {
        return getPrefs(context).getStringSet(KEY_PROCESSED, new HashSet<String>()).contains(messageId);
    }

    public static synchronized void markProcessed(Context context, String messageId) {
        Set<String> processed = new HashSet<String>(getPrefs(context).getStringSet(KEY_PROCESSED, new HashSet<String>()));
        processed.add(messageId);
        getPrefs(context).edit().putStringSet(KEY_PROCESSED, processed).commit();
    }
}
