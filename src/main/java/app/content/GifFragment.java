/*
 * Fragment that shows the ferris_wheel drawable in its layout's image view.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

public class GifFragment extends TrackerFragment {

    public ImageView gifView;

    public static GifFragment newInstance() {
        GifFragment fragment = new GifFragment();
        return fragment;
    }

    @Override
    public void inflated(View root) {
        gifView = root.findViewById(R.id.img);
        // Runs from TrackerFragment.onCreateView through setupView, so the host is attached here
        // and must be an ActivityBase for getBaseActivity's cast.
        AppUtils.loadImageNoFade(getBaseActivity(), this.gifView, R.drawable.ferris_wheel);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gif;
    }
}
