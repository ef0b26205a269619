package id.mivinex.learningapp.base;

import android.content.Intent;

/**
 * Video host started single-top: a new start while it is on top comes in through onNewIntent
 * and shows the newly requested screen.
 */
public class ActivityVideoRotateSingleTop extends ActivityBlankRotateSupportVideo {

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        app.content.TrackerFragment fragment = app.content.FragmentFactory.instantiate(intent.getIntExtra("fragment", 0));
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(id.mivinex.learningapp.R.id.container, fragment)
                    .commit();
        }
    }
}
