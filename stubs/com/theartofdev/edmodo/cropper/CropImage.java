// Stand-in for the CropImage entry point of Android-Image-Cropper (com.theartofdev.edmodo.cropper,
// not served): starts CropImageActivity for a result (pick an image, crop it, get the saved crop's
// Uri back) and reads that result. Request and result codes are the library's (203, 204).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String CROP_IMAGE_EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result CropImageActivity put into data, or null when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(CROP_IMAGE_EXTRA_ERROR));
    }

    /** Options of one crop, and its start. */
    public static final class ActivityBuilder {
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        ActivityBuilder() {
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_GUIDELINES, guidelines.name());
            return intent;
        }

        /** The result comes to fragment.onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** What CropImageActivity hands back. */
    public static final class ActivityResult extends CropImageView.CropResult {
        ActivityResult(Uri uri, Exception error) {
            super(uri, error);
        }
    }
}
