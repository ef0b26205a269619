/*
 * Runs on the UI thread and asks the timer task's fragment to load the package for the coin count
 * the task captured.
 */
package payment.confirm;

public class CoinRetryRunnable implements Runnable {
    private final CoinInputTimerTask timerTask;

    public CoinRetryRunnable(CoinInputTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.fragment.loadPackage(timerTask.value);
    }
}
