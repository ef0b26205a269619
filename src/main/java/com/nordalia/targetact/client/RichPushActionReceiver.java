package com.nordalia.targetact.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the taps inside a rich push (carousel and slider arrows, GIF play). Each intent
 * carries a full push payload with the new state (selectedImage, imageSwitch, play_gif), which is
 * shown again in place of the old notification.
 */
public class RichPushActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final Bundle payload = intent.getExtras();
        if (payload == null) {
            return;
        }
        // The handler may download images, which the main thread must not do.
        final PendingResult pendingResult = goAsync();
        new Thread() {
            @Override
            public void run() {
                try {
                    new PushNotificationHandler(context.getApplicationContext()).handlePushMessage(payload);
                } finally {
                    pendingResult.finish();
                }
            }
        }.start();
    }
}
