package ui.intro;

import android.view.View;
import android.widget.ImageView;

import id.mivinex.learningapp.R;

import app.content.TrackerFragment;

/**
 * IntroFragment class - class to handle intro views
 */
public class IntroFragment extends TrackerFragment {

    /**
     * Integer representing the resource id of the image
     */
    public int imageResId;
    /**
     * Integer representing the resource id of the background image
     */
    public int backgroundResId;
    /**
     * Integer representing the resource id of the logo, 0 for none
     */
    public int logoResId;
    /**
     * ImageView for the image
     */
    public ImageView imageView;
    /**
     * ImageView for the logo
     */
    public ImageView logoView;
    /**
     * ImageView for the background
     */
    public ImageView backgroundView;

    /**
     * The instance of IntroFragment
     * @param backgroundResId The background resource id
     * @param imgResId The image resource id
     * @param logoResId The logo resource id
     * @return The instance of IntroFragment
     */
    public static IntroFragment newInstance(int backgroundResId, int imgResId, int logoResId) {
        IntroFragment fragment = new IntroFragment();
        // These ids are read only in inflated, so they must be set before the view is created.
        fragment.imageResId = imgResId;
        fragment.backgroundResId = backgroundResId;
        fragment.logoResId = logoResId;

        return fragment;
    }

    /**
     * This method is called when the view has been inflated
     * @param v$ The view
     */
    @Override
    public void inflated(View v$) {
        super.inflated(v$);
        imageView = (ImageView) v$.findViewById(R.id.img);
        logoView = (ImageView) v$.findViewById(R.id.img_logo);
        // The background ImageView is found by the id parent, taken from a library's R class
        // rather than the app's.
        backgroundView = (ImageView) v$.findViewById(R.id.parent);
        backgroundView.setImageResource(backgroundResId);
        imageView.setImageResource(imageResId);
        // Zero means no logo, and the logo view then keeps whatever the layout gives it.
        if (logoResId != 0)
            logoView.setImageResource(logoResId);
    }

    /**
     * This method return the layout resource id
     * @return The layout resource id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_intro;
    }
}
