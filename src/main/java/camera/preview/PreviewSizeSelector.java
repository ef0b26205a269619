package camera.preview;

import android.graphics.Rect;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.journeyapps.barcodescanner.Size;

/**
 * Base class for strategies that choose a preview size.
 */
public abstract class PreviewSizeSelector {
  public static final String TAG = "i";

  /**
   * Sort the list of preview sizes in order of preference, with the first element
   * being the most preferred. The list is returned unsorted when no viewfinder size is given.
   * @param previewSizes the supported preview sizes
   * @param viewfinderSize the size of the viewfinder
   * @return the sorted list of preview sizes
   */
  public List<Size> sortPreviews(List<Size> previewSizes,
                                 final Size viewfinderSize) {
    // With no viewfinder there is nothing to score against, so the caller's order stands.
    if (viewfinderSize == null) {
      return previewSizes;
    }
    // Sorts the caller's list in place, so the returned list is the same object that was passed
    // in.
    Collections.sort(previewSizes, new Comparator<Size>() {
      @Override
      public int compare(Size a, Size b) {
        float aScore = getSizeScore(a, viewfinderSize);
        float bScore = getSizeScore(b, viewfinderSize);
        // Arguments are reversed so that higher scores sort first.
        return Float.compare(bScore, aScore);
      }
    });
    return previewSizes;
  }

  /**
   * Choose the preferred preview size for the given viewfinder size.
   * @param previewSizes the set of possible camera preview sizes
   * @param viewfinderSize the size of the viewfinder; or null if unbound
   * @return the preview size to be used for the camera
   */
  public Size getBestPreview(List<Size> previewSizes, Size viewfinderSize) {
    List<Size> sortedPreviewSizes = sortPreviews(previewSizes, viewfinderSize);
    Log.i(TAG, "Viewfinder size: " + viewfinderSize);
    Log.i(TAG, "Preview in order of preference: " + sortedPreviewSizes);
    // An empty list throws IndexOutOfBoundsException. With a null viewfinder, this is simply the
    // first size supplied.
    return sortedPreviewSizes.get(0);
  }

  /**
   * Return a score for how well this preview size matches the viewfinder size.
   * Higher is better.
   */
  public abstract float getSizeScore(Size previewSize, Size viewfinderSize);

  /**
   * Return the framing rectangle for the given sizes.
   */
  public abstract Rect getFramingRect(Size viewfinderSize, Size previewSize);
}
