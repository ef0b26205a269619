package image.target;

import android.widget.ImageView;

import loader.Target;

/**
 * Target that receives a loaded image for an {@link ImageView}.
 */
public interface ImageTarget extends Target<ImageView> {
}
