package image.target;

import android.widget.ImageView;

import com.koushikdutta.async.future.Future;

/**
 * Target that receives a loaded image for an {@link ImageView}.
 */
public interface ImageTarget extends Future<ImageView> {
}
