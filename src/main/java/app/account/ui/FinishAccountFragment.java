/*
 * Shows the account-finished screen and then logs the user out on its own. onCreate posts a task
 * to a main-thread handler. After 3000 ms that task records a tracking event, clears the session
 * through SavingsBank and opens ActivitySplash with the back stack cleared. onDestroy removes the
 * task, so destroying the fragment before the delay ends cancels the logout and the redirect.
 */
package app.account.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.ActivitySplash;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;

public class FinishAccountFragment extends TrackerFragment {

    /**
     * Bound to the main looper, so the task runs on the UI thread, where it starts an activity.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so that onDestroy can remove exactly this posted callback.
     */
    private Runnable mLogoutTask;

    public static FinishAccountFragment newInstance( ) {

        FinishAccountFragment fragment = new FinishAccountFragment();

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_finish_account;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.logDebug("NPLOG ON FINISH TO LOGOUT");

        // After a short delay, clear the session and go back to the splash screen
        mLogoutTask = new Runnable(){
            @Override
            public void run() {
                trackEvent("r7txwu");
                SavingsBank.clearSession(getActivityForLogout(FinishAccountFragment.this));
                AppUtils.openActivityClearTop(getActivityForRedirect(FinishAccountFragment.this), ActivitySplash.class);
            }
        };
        mHandler.postDelayed(mLogoutTask, 3000);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mLogoutTask);
        super.onDestroy();
    }

    /**
     * This helper and getActivityForRedirect both return the fragment's base activity. The
     * runnable uses them for the logout call and the redirect call.
     */
    public static ActivityBase getActivityForLogout(FinishAccountFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase getActivityForRedirect(FinishAccountFragment fragment) {
        return fragment.getBaseActivity();
    }
}
