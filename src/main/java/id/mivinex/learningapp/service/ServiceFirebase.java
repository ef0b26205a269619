package id.mivinex.learningapp.service;

import android.content.Intent;
import android.text.format.DateFormat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import api.ApiRequests;

import id.mivinex.learningapp.base.ActivitySplash;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelNotificationFCM;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * Adds each incoming message to the push history that the notifications' Info tab lists, and
 * shows a big-picture notification for it when the saved setting allows it.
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
        id.mivinex.learningapp.base.AppUtils.logDebug("OnMessageReceived From: " + remoteMessage.getFrom());
        id.mivinex.learningapp.base.AppUtils.logDebug("OnMessageReceived From: " + remoteMessage.getData().size());
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : null;
        String text = notification != null ? notification.getBody() : null;
        String imageUrl = notification != null && notification.getImageUrl() != null ? notification.getImageUrl().toString() : null;
        id.mivinex.learningapp.base.AppUtils.logDebug("OnMessageReceived From: " + title);
        id.mivinex.learningapp.base.AppUtils.logDebug("OnMessageReceived From: " + text);
        id.mivinex.learningapp.base.AppUtils.logDebug("OnMessageReceived From: " + new Gson().toJson(notification));
        // The history row: the message data (p1..p17), the day and time received, title and body;
        // the newest row comes first.
        HashMap<String, String> row = new HashMap<>(remoteMessage.getData());
        Date now = new Date();
        row.put("tgl", String.valueOf(DateFormat.format("yyyy-MM-dd", now)));
        row.put("time", String.valueOf(DateFormat.format("HH:mm", now)));
        row.put("title", title);
        row.put("body", text);
        ModelNotificationFCM history = SavingsBank.getFcmNotif();
        history.notifications.add(0, row);
        SavingsBank.setFcmNotif(history);
        // When this returns false, nothing is shown.
        if (SavingsBank.isShowNotif()) {
            // A notification id is taken from SavingsBank for each message that is shown.
            int notificationId = SavingsBank.nextNotifId();
            // Tapping the notification opens ActivitySplash.
            Intent intent = new Intent(this, ActivitySplash.class);
            // The image URL, when there is one, is added to the body text and also passed on its
            // own below, e.g. "Quiz ready" becomes "Quiz ready image link <url>".
            String body = text+(imageUrl != null ? " image link "+imageUrl : "");

            id.mivinex.learningapp.base.AppUtils.logDebug("ini body"+body);
            try {
                // An IOException from this call is only printed, and the message is then dropped.
                id.mivinex.learningapp.base.AppUtils.showBigPictureNotification(this, intent,  "topics/global", notificationId, ActivitySplash.class, title, body, imageUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Stored as the latest device id, which the login sends as reg_id.
        id.mivinex.learningapp.base.AppUtils.logDebug("TOKENFB:" + token);
        SavingsBank.setLatestDeviceId(token);
    }
}
