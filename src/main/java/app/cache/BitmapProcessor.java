/*
 * Declares a bitmap transform together with a string key naming it.
 */
package app.cache;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    public String getKey();
    public Bitmap transform(Bitmap bitmap);
}
