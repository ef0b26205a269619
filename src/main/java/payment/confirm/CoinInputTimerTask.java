/*
 * Timer-thread task that, when it fires, looks up the fragment's host activity and, if one exists,
 * posts a CoinRetryRunnable to the UI thread.
 */
package payment.confirm;

import java.util.TimerTask;

import android.app.Activity;

public class CoinInputTimerTask extends TimerTask {

    final TopUpCoinFragment fragment;
    final int value;

    public CoinInputTimerTask(TopUpCoinFragment fragment, int value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void run() {
        Activity host = fragment.getHostActivity();
        if (host == null) return;
        host.runOnUiThread(new CoinRetryRunnable(this));
    }

}
