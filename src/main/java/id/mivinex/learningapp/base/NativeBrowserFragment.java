/*
 * Fragment that hands a stored URL to an outside browser and then closes its host activity.
 * inflated looks up a ModelNativeBrowser by the int id in the launching intent's "object" extra,
 * opens its url and finishes the activity. onSaveInstanceState and onCreate carry that model
 * through the saved-state bundle as JSON under "KEY_SAVED".
 */
package id.mivinex.learningapp.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.TrackerFragment;
import id.mivinex.learningapp.model.ModelNativeBrowser;

public class NativeBrowserFragment extends TrackerFragment {

    public ModelNativeBrowser browserModel;

    public static NativeBrowserFragment newInstance() {
        return new NativeBrowserFragment();
    }

    @Override
    public void inflated(View view) {

        // The id falls back to 0 when the intent carries no "object" extra.
        browserModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelNativeBrowser.class);
        AppUtils.openUrlInBrowser(getBaseActivity(), "" + browserModel.url);
        getBaseActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (browserModel == null) {
            // Saved state is read only while the model is still null, so a model that is already
            // set is not overwritten.
            browserModel = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", ModelNativeBrowser.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", browserModel);
        super.onSaveInstanceState(outState);
    }
}
