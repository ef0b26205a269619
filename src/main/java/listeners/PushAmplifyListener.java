package listeners;

import android.os.Bundle;

/**
 * Receives push amplify messages after the Nordalia client has handled them.
 */
public interface PushAmplifyListener {

    void onPushAmplifyMessageReceived(Bundle data);
}
