/*
 * Hosts the login fragments in R.id.container and passes lifecycle events, activity results and
 * permission results to a SocialSignInHelper and to the current TrackerFragment. onCreate builds
 * the helper, calls initCallbackManager and signOut2 on it, then shows LoginFragment. Later
 * fragments come in through showFragment. The helper's sign-in outcomes are posted on the default
 * EventBus as ModelFunctionFirebase.Success or Fail, so only subscribers on that bus see them.
 */
package id.mivinex.learningapp.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import id.mivinex.learningapp.R;
import auth.SocialSignInHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelFunctionFirebase;
import registration.LoginFragment;

/**
 * Hosts the login fragments and relays sign-in results over the event bus.
 */
public class ActivityLogin extends ActivityBase implements SocialSignInHelper.LoginCallback {

    public SocialSignInHelper presenter;

    public SocialSignInHelper getPresenter() {
        return presenter;
    }

    public TrackerFragment currentFragment;

    /**
     * The fragment is recorded first, so that activity results, back presses and permission
     * results reach it. Each call adds a back-stack entry, and every fragment uses the same "ZERO"
     * tag.
     */
    public void showFragment(TrackerFragment fragment) {
        currentFragment = fragment;

        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.replace(R.id.container, fragment, "ZERO");
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onLoginSuccess(String providerId, String uid, String email, String displayName, String phoneNumber, String periodStamp, String photoUrl) {
        EventBus.getDefault().post(new ModelFunctionFirebase.Success(providerId, uid, email, displayName, phoneNumber, periodStamp, photoUrl));
    }

    @Override
    public void onLoginError(int code, String phoneNumber) {
        EventBus.getDefault().post(new ModelFunctionFirebase.Fail(code, phoneNumber));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new SocialSignInHelper(this, this);
        presenter.initCallbackManager();

        presenter.signOut2();

        setContentView(R.layout.activity_login);

        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        // This first fragment is not put on the back stack, unlike those added by showFragment.
        currentFragment = LoginFragment.create();
        ft.replace(R.id.container, currentFragment, "ZERO");
        ft.commit();
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug("onActivityResult:ACTIVITYLOGIN:" + requestCode + ":" + resultCode);
        presenter.handleActivityResult(requestCode, resultCode, data);
        // Results go to the helper first and then to currentFragment; the else branch only logs.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            AppUtils.logDebug("onActivityResult:ACTIVITYLOGIN:FRAGMENTNULL:" + requestCode + ":" + resultCode);
        }
    }

    @Override
    public void onPause() {
        // The helper's onStop and onStart are tied to pause and resume, not to the activity's own
        // stop and start.
        presenter.onStop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onStart();
    }

    @Override public void onBackPressed() {
        // Back is swallowed whenever the current fragment's allowsBackNavigation returns false.
        if (currentFragment.allowsBackNavigation()) {
            super.onBackPressed();
        }
    }

    public boolean permissionGranted = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only request code 999 is handled, and only when the first permission was granted. In
            // that case the device id is stored in SavingsBank and the result is passed on to the
            // current fragment. A denial leaves permissionGranted false, and the fragment is not
            // told.
            case 999:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;

                    SavingsBank.setImei(AppUtils.getDeviceId(getActivity()));

                    currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

}
