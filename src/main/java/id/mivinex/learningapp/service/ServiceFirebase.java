package id.mivinex.learningapp.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import com.android.volley.toolbox.Volley;

import api.ApiRequests;

import id.mivinex.learningapp.base.ActivitySplash;
import id.mivinex.learningapp.base.Savings$Bank;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.io.IOException;

/**
 * Shows a big-picture notification for incoming messages when the saved setting allows it;
 * otherwise messages are only logged.
 */
public class ServiceFirebase extends FirebaseMessagingService {

    public ServiceFirebase() {
        // The callback is created but never kept or used.
        new ApiRequests.ResultCallback2<ModelAPIResp.Success>() {
            @Override
            public void onSuccess(ModelAPIResp.Success response) {
            }

            @Override
            public void onFailure2(String status, String message) {
            }
        };
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Volley.newRequestQueue(this);
        id.mivinex.learningapp.base.AppUtils.logDebug("OnMessageReceived From: " + remoteMessage.getFrom());
        id.mivinex.learningapp.base.AppUtils.logDebug("OnMessageReceived From: " + remoteMessage.getData().size());
        id.mivinex.learningapp.base.AppUtils.logDebug("OnMessageReceived From: " + remoteMessage.getNotification().getTitle());
        id.mivinex.learningapp.base.AppUtils.logDebug("OnMessageReceived From: " + remoteMessage.getNotification().getBody());
        id.mivinex.learningapp.base.AppUtils.logDebug("OnMessageReceived From: " + new Gson().toJson(remoteMessage.getNotification()));
        // When this returns false, nothing is shown and the message is only logged.
        if (Savings$Bank.isShowNotif()) {
            // A notification id is taken from Savings$Bank for each message that is shown.
            int notificationId = Savings$Bank.nextNotifId();
            // Tapping the notification opens ActivitySplash.
            Intent intent = new Intent(this, ActivitySplash.class);
            // The image URL is added to the body text and also passed on its own below, e.g. "Quiz
            // ready" becomes "Quiz ready image link <url>".
            String body = remoteMessage.getNotification().getBody()+" image link "+remoteMessage.getNotification().getImageUrl().toString();

            id.mivinex.learningapp.base.AppUtils.logDebug("ini body"+body);
            try {
                // An IOException from this call is only printed, and the message is then dropped.
                id.mivinex.learningapp.base.AppUtils.showBigPictureNotification(this, intent,  "topics/global", notificationId, ActivitySplash.class, remoteMessage.getNotification().getTitle(), body, remoteMessage.getNotification().getImageUrl().toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new token is only logged; this class does not send it anywhere.
        id.mivinex.learningapp.base.AppUtils.logDebug("TOKENFB:" + s);
    }
}
