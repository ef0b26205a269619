// Stand-in for the CropImageView of Android-Image-Cropper (com.theartofdev.edmodo.cropper, not
// served): an image fitted into the view under a CropOverlayView, whose window is cut out of the
// bitmap by getCroppedImage(); with the Guidelines choice and the CropResult a crop hands back.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageView extends FrameLayout {

    /** When the rule-of-thirds lines show in the crop window. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    /** The outcome of a crop: the saved image, or the error that stopped it. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final ImageView imageView;
    private final CropOverlayView overlay;
    private final Matrix imageMatrix = new Matrix();
    private Bitmap bitmap;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay = new CropOverlayView(context);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setGuidelines(Guidelines guidelines) {
        overlay.setGuidelines(guidelines);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        overlay.setCropWindowRect(new RectF());
        fitImage(getWidth(), getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitImage(right - left, bottom - top);
        }
    }

    /** Scales the image to fit the view, centred, and tells the overlay where it lies. */
    private void fitImage(int width, int height) {
        if (bitmap == null || width == 0 || height == 0) {
            return;
        }
        imageMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        imageView.setImageMatrix(imageMatrix);
        float[] corners = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        imageMatrix.mapPoints(corners);
        overlay.setBounds(corners, width, height);
    }

    /** The part of the bitmap under the crop window, or null before an image is shown. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF rect = overlay.getCropWindowRect();
        inverse.mapRect(rect);
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(bitmap.getWidth(), Math.round(rect.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(rect.bottom));
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
