package listeners;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives what the Nordalia client gets for the app: custom actions from the server and FCM
 * push messages.
 */
public interface PushListener {

    /**
     * Called with the args of a custom_action, as a JSON string.
     */
    void onCustomActionReceived(String args);

    void onPushMessageReceived(RemoteMessage remoteMessage);
}
