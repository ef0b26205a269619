/*
 * Lets the user change the profile photo by re-picking a recent avatar, choosing a built-in
 * template, or cropping an image through the cropper library. inflated loads the avatar history
 * kept by SavingsBank and shows its first four entries in the recent slots. Every path that
 * changes the photo ends in uploadProfilePhoto, which posts the encoded image and an avatar id.
 * AvatarUploadCallback then saves the returned URL as the user photo, reorders the history, and
 * finishes the activity with RESULT_OK. On failure, only the loading state is cleared.
 */
package app.account.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import api.ApiRequests;
import app.content.TrackerFragment;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelAvatar;
import id.mivinex.learningapp.modelapi.MAPIReqProfilePhotoUpdate;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespProfilePicture;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ProfileAvatarFragment extends TrackerFragment implements View.OnClickListener {
    /**
     * inflated sets a tag of true on each recent-slot button that has a history entry. onClick
     * ignores slots 2 to 4 while their tag is still null.
     */
    public View recentButton1;
    public View recentButton2;
    public View recentButton3;
    public View recentButton4;
    public View containerTemplate1;
    public View containerTemplate2;
    /**
     * The view id passed to checkCameraPermissionAndCapture. It is kept so
     * onRequestPermissionsResult can repeat that call after the user grants permissions.
     */
    public int pendingViewId;
    /**
     * Show the recent avatars. Slots 2 to 4 also serve as the bitmap source when the user re-picks
     * one of them.
     */
    public ImageView recentImage1;
    public ImageView recentImage2;
    public ImageView recentImage3;
    public ImageView recentImage4;
    /**
     * Template images that are read back as bitmaps and uploaded with the fixed ids 1 to 6.
     */
    public ImageView templateImage1;
    public ImageView templateImage2;
    public ImageView templateImage3;
    public ImageView templateImage4;
    public ImageView templateImage5;
    public ImageView templateImage6;

    public static ProfileAvatarFragment newInstance() {
        AppUtils.logDebug("FragmentProfileAvatar:newInstance");

        return new ProfileAvatarFragment();
    }

    /**
     * Loads the cropped image at uri as a Bitmap through Glide and uploads it as a new photo. Slot
     * index 0 means no recent slot was re-picked. Avatar id "0" marks a custom image, which
     * AvatarUploadCallback stores by the returned URL. A failed load only clears the loading state
     * that onActivityResult turned on.
     */
    public final void loadCroppedImage(Uri uri) {
        Glide.with(this.getBaseActivity())
            .asBitmap()
            .load(uri)
            .into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> imageTransition) {
                    uploadProfilePhoto(0, AppUtils.encodeBitmapPng(resource), "0");
                }

                // Nothing is held here, because the bitmap is used only inside onResourceReady.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    ProfileAvatarFragment.setLoading(ProfileAvatarFragment.this, false);
                }
            });
    }

    /**
     * Handles the server response for one pick. The fields record which recent slot was re-picked
     * (0 when none), the encoded image that was sent and the avatar id that was sent.
     */
    public class AvatarUploadCallback implements ApiRequests.ApiCallback<MAPIRespProfilePicture> {
        public int slotIndex;
        public String imageData;
        public String avatarId;

        public AvatarUploadCallback(int slotIndex, String imageData, String avatarId) {
            this.slotIndex = slotIndex;
            this.imageData = imageData;
            this.avatarId = avatarId;
        }

        @Override
        public void onSuccess(MAPIRespProfilePicture response) {
            // Appends "?r=" plus the current time in milliseconds, so each upload stores a
            // distinct URL string even when the server path repeats.
            response.url = response.url + "?r=" + (new Date()).getTime();
            MAPIRespAuthLogin user = SavingsBank.getUser();
            // Writes the new URL into the cached user and saves the login through the base
            // activity.
            user.content.user_photo = response.url;
            SavingsBank.saveUserLogin(user, ProfileAvatarFragment.getActivityForAvatar(ProfileAvatarFragment.this));
            ArrayList<ModelAvatar> avatars = SavingsBank.getAvatars();
            // Example: for history [A, B, C, D] and slotIndex 2, add(0, C) gives [C, A, B, C, D].
            // The old copy has moved one place right, hence the +1: remove(3) drops it, leaving
            // [C, A, B, D].
            if (this.slotIndex > 0) {
                // Move the chosen recent avatar to the front
                avatars.add(0, avatars.get(this.slotIndex));
                avatars.remove(this.slotIndex + 1);
                SavingsBank.setAvatars(avatars);
            } else {
                // For a template or custom upload, the loop finds the last entry whose id matches
                // avatarId, ignoring case. Id "0" never matches, so a custom image never replaces
                // an older entry. Example: ids [7, 3] with avatarId "3" give replaceIndex 1, and
                // that entry is removed before the new one is added.
                int replaceIndex = -1;
                int i = 0;
                Iterator<ModelAvatar> iterator = avatars.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().id.equalsIgnoreCase(this.avatarId) && !this.avatarId.equalsIgnoreCase("0")) {
                        replaceIndex = i;
                    }
                    i++;
                }
                if (replaceIndex > -1) {
                    avatars.remove(replaceIndex);
                }
                SavingsBank.setAvatars(avatars);
                // Custom images are stored by their server URL with no image data. Templates are
                // stored by id with the encoded bitmap and no URL.
                if (this.avatarId.equalsIgnoreCase("0")) {
                    SavingsBank.addAvatar(response.url, this.avatarId, null);
                } else {
                    SavingsBank.addAvatar(null, this.avatarId, this.imageData);
                }
            }
            // RESULT_OK tells the caller the photo changed.
            ProfileAvatarFragment.getActivityForResult(ProfileAvatarFragment.this).setResult(Activity.RESULT_OK);
            // The loading state is not turned off on success, since the activity finishes here.
            ProfileAvatarFragment.getActivityForFinish(ProfileAvatarFragment.this).finish();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String message, String message2) {
            ProfileAvatarFragment.setLoading(ProfileAvatarFragment.this, false);
        }
    }

    /**
     * Turns loading on before the crop screen opens. onActivityResult turns it off again unless
     * the crop succeeds.
     */
    public void startImageCrop() {
        setLoading(true);
        // Passing this fragment sends the result to this fragment's onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(getContext(), this);
    }

    /**
     * Request code 111 is the same one used in requestPermissions below and checked in
     * onRequestPermissionsResult.
     */
    @AfterPermissionGranted(111)
    public void checkCameraPermissionAndCapture(int id) {
        pendingViewId = id;
        // All three permissions must be held. If any one is missing, the else branch requests the
        // full set again.
        String perms[] = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            AppUtils.logDebug("hasPermissions");
            // Only the camera button starts cropping. Any other id is stored in pendingViewId but
            // starts nothing here.
            if (id == R.id.btn_camera) {
                startImageCrop();
            }
        } else {
            EasyPermissions.requestPermissions(getActivity(), "Need some permissions", 111, perms);
        }
    }

    /**
     * Builds the update request from the user's mobile number, the encoded image and the avatar
     * id. It enqueues a JSON POST to /api/v1.1/profilepicupdate from the UI thread, whichever
     * thread calls this method. slotIndex, imageData and avatarId reach AvatarUploadCallback
     * unchanged.
     */
    public void uploadProfilePhoto(final int slotIndex, final String imageData, final String avatarId) {
        final MAPIReqProfilePhotoUpdate request = new MAPIReqProfilePhotoUpdate(SavingsBank.getUser().content.mobile, imageData, avatarId);
        this.getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProfileAvatarFragment.startRequestActivity(ProfileAvatarFragment.this, ProfileAvatarFragment.class, ApiRequests.postJsonDefault(ProfileAvatarFragment.getActivityForUpload(ProfileAvatarFragment.this), "/api/v1.1/profilepicupdate", request, MAPIRespProfilePicture.class, new AvatarUploadCallback(slotIndex, imageData, avatarId)));
            }
        });
    }

    /**
     * Enqueues the request through the fragment's enqueueRequestSafely, passing activityClass
     * along with it.
     */
    public static void startRequestActivity(ProfileAvatarFragment fragment, Class activityClass, Request request) {
        fragment.enqueueRequestSafely(activityClass, request);
    }

    /**
     * Returns the fragment's base activity, which ApiRequests.postJsonDefault receives in
     * uploadProfilePhoto.
     */
    public static ActivityBase getActivityForUpload(ProfileAvatarFragment fragment) {
        return fragment.getBaseActivity();
    }


    @Override
    public void inflated(View v) {
        // Wires every button to this listener and caches the image views. It then loads the stored
        // history and fills the recent slots from it.
        v.findViewById(R.id.btn_bg).setOnClickListener(this);
        AppUtils.logDebug("FragmentProfileAvatar:inflated");


        v.findViewById(R.id.btn_template_1).setOnClickListener(this);
        v.findViewById(R.id.btn_template_2).setOnClickListener(this);
        v.findViewById(R.id.btn_template_3).setOnClickListener(this);
        v.findViewById(R.id.btn_template_4).setOnClickListener(this);
        v.findViewById(R.id.btn_template_5).setOnClickListener(this);
        v.findViewById(R.id.btn_template_6).setOnClickListener(this);
        v.findViewById(R.id.btn_template_7).setOnClickListener(this);
        v.findViewById(R.id.btn_template_8).setOnClickListener(this);
        this.recentButton1 = v.findViewById(R.id.btn_recent_1);
        this.recentButton2 = v.findViewById(R.id.btn_recent_2);
        this.recentButton3 = v.findViewById(R.id.btn_recent_3);
        this.recentButton4 = v.findViewById(R.id.btn_recent_4);
        this.recentButton1.setOnClickListener(this);
        this.recentButton2.setOnClickListener(this);
        this.recentButton3.setOnClickListener(this);
        this.recentButton4.setOnClickListener(this);
        this.containerTemplate1 = v.findViewById(R.id.container_template_1);
        this.containerTemplate2 = v.findViewById(R.id.container_template_2);
        this.recentImage1 = v.findViewById(R.id.img_recent_1);
        this.recentImage2 = v.findViewById(R.id.img_recent_2);
        this.recentImage3 = v.findViewById(R.id.img_recent_3);
        this.recentImage4 = v.findViewById(R.id.img_recent_4);
        this.templateImage1 = v.findViewById(R.id.img_template_1);
        this.templateImage2 = v.findViewById(R.id.img_template_2);
        this.templateImage3 = v.findViewById(R.id.img_template_3);
        this.templateImage4 = v.findViewById(R.id.img_template_4);
        this.templateImage5 = v.findViewById(R.id.img_template_5);
        this.templateImage6 = v.findViewById(R.id.img_template_6);
        ImageView templateImage7 = v.findViewById(R.id.img_template_7);
        ImageView templateImage8 = v.findViewById(R.id.img_template_8);
        v.findViewById(R.id.btn_camera).setOnClickListener(this);
        // Both template containers are made visible whenever the view is inflated.
        this.containerTemplate1.setVisibility(View.VISIBLE);
        this.containerTemplate2.setVisibility(View.VISIBLE);

        AppUtils.logDebug("FragmentProfileAvatar:CHECK1");

        MAPIRespAuthLogin user = SavingsBank.getUser();

        AppUtils.logDebug("FragmentProfileAvatar:CHECK2");

        ArrayList<ModelAvatar> avatars = SavingsBank.getAvatars();

        AppUtils.logDebug("FragmentProfileAvatar:CHECK3");

        // An empty history is seeded with the user's current photo URL and avatar id, so slot 1
        // shows the current photo.
        if (avatars.size() == 0) {
            avatars.add(new ModelAvatar(user.content.user_photo, "" + user.content.avtar_id, null));
        }

        AppUtils.logDebug("FragmentProfileAvatar:CHECK4");

        // Saved even when nothing changed, so a seeded entry is stored for later reads such as the
        // re-pick clicks and the upload callback.
        SavingsBank.setAvatars(avatars);

        AppUtils.logDebug("FragmentProfileAvatar:CHECK5");

        int i = 0;

        AppUtils.logDebug("FragmentProfileAvatar:for");

        // Fill the four recent-avatar slots; a tagged button has an avatar behind it
        for (ModelAvatar polaroid : avatars) {
            // i selects the slot. Entries past the fourth match no case and are skipped. Slot
            // buttons with no entry keep a null tag. If an entry has neither a URL nor image data,
            // its image view keeps its layout content.
            switch (i) {
                case 0:
                    this.recentButton1.setTag(true);
                    // The URL is preferred over inline image data.
                    if (polaroid.avatar != null) {
                        AppUtils.loadImageWithPlaceholder(this.getBaseActivity(), polaroid.avatar, this.recentImage1, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    } else if (polaroid.base64 != null) {
                        // Inline image data is stored as a Base64 string, so it is decoded to
                        // bytes before loading.
                        AppUtils.loadImageBytes(this.getBaseActivity(), Base64.decode(polaroid.base64, Base64.DEFAULT), this.recentImage1, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    }
                    break;
                case 1:
                    this.recentButton2.setTag(true);
                    if (polaroid.avatar != null) {
                        AppUtils.loadImageWithPlaceholder(ProfileAvatarFragment.getActivityForAvatar(this), polaroid.avatar, this.recentImage2, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    } else if (polaroid.base64 != null) {
                        AppUtils.loadImageBytes(ProfileAvatarFragment.getActivityForResult(this), Base64.decode(polaroid.base64, Base64.DEFAULT), this.recentImage2, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    }
                    break;
                case 2:
                    this.recentButton3.setTag(true);
                    if (polaroid.avatar != null) {
                        AppUtils.loadImageWithPlaceholder(ProfileAvatarFragment.getActivityForFinish(this), polaroid.avatar, this.recentImage3, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    } else if (polaroid.base64 != null) {
                        AppUtils.loadImageBytes(ProfileAvatarFragment.getActivityForFinish(this), Base64.decode(polaroid.base64, Base64.DEFAULT), this.recentImage3, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    }
                    break;
                case 3:
                    this.recentButton4.setTag(true);
                    if (polaroid.avatar != null) {
                        AppUtils.loadImageWithPlaceholder(ProfileAvatarFragment.getActivityForFinish(this), polaroid.avatar, this.recentImage4, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    } else if (polaroid.base64 != null) {
                        AppUtils.loadImageBytes(ProfileAvatarFragment.getActivityForFinish(this), Base64.decode(polaroid.base64, Base64.DEFAULT), this.recentImage4, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    }
                    break;
            }
            i++;
        }

        AppUtils.logDebug("FragmentProfileAvatar:after");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop screen's request code is handled. Every other code does nothing beyond
        // super.
        switch (requestCode) {
            // Result of the crop screen
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                AppUtils.logDebug("TMonActivityResult:A");
                setLoading(true);
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                // Loading stays on because loadCroppedImage leads to an upload.
                if (resultCode == Activity.RESULT_OK) {
                    AppUtils.logDebug("TMonActivityResult:B");
                    // The URI of the cropped file feeds loadCroppedImage, which decodes it and
                    // uploads it.
                    loadCroppedImage(result.getUri());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    AppUtils.logDebug("TMonActivityResult:C");
                    setLoading(false);
                    result.getError();
                } else {
                    AppUtils.logDebug("TMonActivityResult:D");
                    setLoading(false);
                }

                break;
        }
    }

    /**
     * Called by the Glide target and the upload callback to turn the loading state off.
     */
    public static void setLoading(ProfileAvatarFragment avatarFragment, boolean loading) {
        avatarFragment.setLoading(loading);
    }

    /**
     * This helper and the next two each return the fragment's base activity. They differ only in
     * which call sites use them.
     */
    public static ActivityBase getActivityForAvatar(ProfileAvatarFragment avatarFragment) {
        return avatarFragment.getBaseActivity();
    }

    public static ActivityBase getActivityForResult(ProfileAvatarFragment avatarFragment) {
        return avatarFragment.getBaseActivity();
    }

    public static ActivityBase getActivityForFinish(ProfileAvatarFragment avatarFragment) {
        return avatarFragment.getBaseActivity();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_profile_avatar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the background closes the screen without setting a result.
            case R.id.btn_bg:
                this.getBaseActivity().finish();
                return;
            case R.id.btn_camera:
                checkCameraPermissionAndCapture(v.getId());
                return;
            case R.id.btn_recent_1:
                // Slot 1 always holds the first history entry, so no tag check is needed before
                // closing.
                setLoading(true);
                // Slot 1 is already the current avatar, so nothing is uploaded.
                this.getBaseActivity().setResult(Activity.RESULT_CANCELED);
                this.getBaseActivity().finish();
                return;
            case R.id.btn_recent_2:
                // Slot 2 ignores taps until inflated has tagged it, that is, until the history had
                // a second entry.
                if (this.recentButton2.getTag() == null) {
                    return;
                }
                setLoading(true);
                // The Handler binds to the clicking thread's looper, so the upload starts 200 ms
                // later on the UI thread, after loading is on. The bitmap comes from the displayed
                // image, and the id from history entry 1, the entry inflated showed in this slot.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProfileAvatarFragment.this.uploadProfilePhoto(1, AppUtils.encodeBitmapPng(AppUtils.getBitmapFromImageView(ProfileAvatarFragment.this.recentImage2)), ((ModelAvatar) SavingsBank.getAvatars().get(1)).id);
                    }
                }, 200);
                return;
            case R.id.btn_recent_3:
                // Same flow as slot 2, using history entry 2 and recentImage3.
                if (this.recentButton3.getTag() == null) {
                    return;
                }
                setLoading(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProfileAvatarFragment.this.uploadProfilePhoto(2, AppUtils.encodeBitmapPng(AppUtils.getBitmapFromImageView(ProfileAvatarFragment.this.recentImage3)), ((ModelAvatar) SavingsBank.getAvatars().get(2)).id);
                    }
                }, 200);
                return;
            case R.id.btn_recent_4:
                // Same flow as slot 2, using history entry 3 and recentImage4.
                if (this.recentButton4.getTag() == null) {
                    return;
                }
                setLoading(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProfileAvatarFragment.this.uploadProfilePhoto(3, AppUtils.encodeBitmapPng(AppUtils.getBitmapFromImageView(ProfileAvatarFragment.this.recentImage4)), ((ModelAvatar) SavingsBank.getAvatars().get(3)).id);
                    }
                }, 200);
                return;
            default:
                // Templates upload with slot index 0 and a fixed id from "1" to "6". The callback
                // therefore removes any older history entry with that id before adding the new
                // one.
                switch (v.getId()) {
                    case R.id.btn_template_1:
                        setLoading(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ProfileAvatarFragment.this.uploadProfilePhoto(0, AppUtils.encodeBitmapPng(AppUtils.getBitmapFromImageView(ProfileAvatarFragment.this.templateImage1)), "1");
                            }
                        }, 200);
                        return;
                    case R.id.btn_template_2:
                        setLoading(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ProfileAvatarFragment.this.uploadProfilePhoto(0, AppUtils.encodeBitmapPng(AppUtils.getBitmapFromImageView(ProfileAvatarFragment.this.templateImage2)), "2");
                            }
                        }, 200);
                        return;
                    case R.id.btn_template_3:
                        setLoading(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ProfileAvatarFragment.this.uploadProfilePhoto(0, AppUtils.encodeBitmapPng(AppUtils.getBitmapFromImageView(ProfileAvatarFragment.this.templateImage3)), "3");
                            }
                        }, 200);
                        return;
                    case R.id.btn_template_4:
                        setLoading(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ProfileAvatarFragment.this.uploadProfilePhoto(0, AppUtils.encodeBitmapPng(AppUtils.getBitmapFromImageView(ProfileAvatarFragment.this.templateImage4)), "4");
                            }
                        }, 200);
                        return;
                    case R.id.btn_template_5:
                        setLoading(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ProfileAvatarFragment.this.uploadProfilePhoto(0, AppUtils.encodeBitmapPng(AppUtils.getBitmapFromImageView(ProfileAvatarFragment.this.templateImage5)), "5");
                            }
                        }, 200);
                        return;
                    case R.id.btn_template_6:
                        setLoading(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ProfileAvatarFragment.this.uploadProfilePhoto(0, AppUtils.encodeBitmapPng(AppUtils.getBitmapFromImageView(ProfileAvatarFragment.this.templateImage6)), "6");
                            }
                        }, 200);
                        return;
                    // Any other id does nothing.
                    default:
                        return;
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            // Only the first grant result is checked here. The repeated call checks all three
            // permissions again and asks once more if any is still missing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkCameraPermissionAndCapture(pendingViewId);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug("FragmentProfileAvatar:onResume");
    }
}
