package subscription;

import android.view.View;

import app.content.TrackerFragment;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.ModelPackages;

/**
 * Screen 54: "subscribe" on the MBG page. It opens the package list (8) on the MBG packages and
 * closes itself.
 */
public class MbgSubscribeFragment extends TrackerFragment {

    public static MbgSubscribeFragment newInstance() {
        return new MbgSubscribeFragment();
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(ModelPackages.PACKAGE_MBG));
        getBaseActivity().finish();
    }
}
