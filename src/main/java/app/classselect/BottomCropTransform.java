package app.classselect;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BottomCropTransform extends BitmapTransformation {
    // scales to the target width keeping the aspect ratio, then keeps the top part
    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        float ratio = ((float) toTransform.getHeight()) / toTransform.getWidth();
        // Example: a 1000x500 source with outWidth 400 gives a ratio of 0.5, so the scaled image
        // is 400x200. If this height is below outHeight, the crop below keeps the whole scaled height.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(toTransform, outWidth, (int) (ratio * outWidth), false);
        return Bitmap.createBitmap(scaledBitmap, 0, 0, outWidth, Math.min(outHeight, scaledBitmap.getHeight()));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
