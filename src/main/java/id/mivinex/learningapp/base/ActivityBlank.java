package id.mivinex.learningapp.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.FragmentFactory;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;

/**
 * Generic screen host: shows the screen whose id is in the "fragment" extra. The screen reads its
 * payload with SavingsBank.loadParcelById(getIntent().getIntExtra("object", 0), ...).
 */
public class ActivityBlank extends ActivityBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);

        // After a recreation (e.g. a rotation) the fragment manager restores the shown screen.
        if (savedInstanceState == null) {
            int screenId = getIntent().getIntExtra("fragment", 0);
            TrackerFragment fragment = FragmentFactory.instantiate(screenId);
            if (fragment == null) {
                AppUtils.logDebug("ActivityBlank:UNKNOWNSCREEN:" + screenId);
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    /**
     * Replaces the shown screen; Back returns to the previous one.
     */
    public void showFragment(TrackerFragment fragment) {
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens start other screens through this activity (AppUtils.startBlank*ForResult), so
        // the result goes on to the screen shown.
        TrackerFragment fragment = getShownFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TrackerFragment fragment = getShownFragment();
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
