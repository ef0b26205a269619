/*
 * Shows the subscription screen. Once the layout is inflated, the subscribe button is wired to
 * open another screen through AppUtils.launchRotateBlank, and the back button image is tinted
 * white.
 */
package subscription;

import android.view.View;
import android.widget.ImageView;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

import app.content.TrackerFragment;

public class MbgMainFragment extends TrackerFragment implements View.OnClickListener {

    public ImageView backButton;

    public static MbgMainFragment newInstance() {
        return new MbgMainFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mbg_main;
    }

    @Override
    public void inflated(View view) {
        view.findViewById(R.id.btn_subscribe).setOnClickListener(this);
        // backButton only receives the tint here and has no click listener in this class.
        backButton = view.findViewById(R.id.btn_back);

        // The tint uses getBaseActivity, so this runs only while the fragment is attached.
        AppUtils.tintImage(backButton, getBaseActivity(), R.color.white);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_subscribe) {
            AppUtils.launchRotateBlank(getBaseActivity(), 54);
        }
    }
}
