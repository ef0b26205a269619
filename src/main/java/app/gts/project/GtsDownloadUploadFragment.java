/*
 * Shows one project assignment and lets the student download its first attached file or upload a
 * cropped photo as their submission. A download tap goes through checkPermissionsAndDownload to
 * downloadFile. There, image extensions are fetched as a bitmap by Glide and saved as PNG, while
 * every other file type is fetched by Downloader into getDownloadDir. Both routes end in
 * showDownloadResult. An upload tap goes startCrop, then the crop activity, then onActivityResult,
 * then uploadPhoto, which posts a base64 JPEG and ends in uploadCallback. The lifecycle methods
 * pause, resume and cancel the Downloader request tracked in downloadId.
 */
package app.gts.project;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jsibbold.zoomage.ZoomageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import api.ApiRequests;
import api.ApiRequests.ApiCallback;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import downloader.DownloadListener;
import downloader.Downloader;
import downloader.Error;
import downloader.OnCancelListener;
import downloader.OnDownloadStartListener;
import downloader.PauseListener;
import downloader.Progress;
import downloader.ProgressListener;
import downloader.Status;
import pub.devrel.easypermissions.EasyPermissions;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.AppUtils.BundleJsonUtil;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqGTSUploadPhoto;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSWorksheetDetail;
import id.mivinex.learningapp.modelapi.MAPIRespGTSWorksheetDetail.Assigned;
import id.mivinex.learningapp.modelapi.MAPIRespUploadHomework;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Fragment whose view bindings and assignment are set in inflated, so the click handlers and
 * popups assume inflated has already run.
 */
public class GtsDownloadUploadFragment extends TrackerFragment implements View.OnClickListener{
    public TextView txtDownloadMedia;
    public TextView txtUploadMedia;
    public TextView txtHeaderParent;
    public TextView txtHeader;
    public TextView txtClassInfo;
    public TextView txtTeacher;
    public TextView txtDate;
    public Assigned assigned;
    public TextView txtPopup;
    public TextView btnDone;
    /**
     * Id returned by Downloader for the non-image download. It is reset to 0 on completion, error
     * and cancel, and onPause and onResume use it to pause or resume that request.
     */
    public int downloadId = 0;
    /**
     * One progress dialog shared by both download routes. It is dismissed from the Glide and
     * Downloader callbacks, so those callbacks rely on it being non-null once a download has
     * started.
     */
    public ProgressDialog progressDialog2;
    public ZoomageView imgContent;
    public ImageView imgPopupIcon;
    public TextView txtLocation ;
    public ImageView imgClosePopup;
    public LinearLayout layoutDownload;

    /**
     * Only the image route sets this to true, but both routes return early while it is true. The
     * image callbacks and onResume set it back to false.
     */
    public boolean downloadInProgress = false;

    /**
     * Both outcomes clear the loading state that startCrop and onActivityResult turned on. Only
     * success opens the popup; a failure just hides the spinner. shouldIgnoreStatus returns true
     * to the ApiRequests layer.
     */
    public ApiCallback<MAPIRespUploadHomework> uploadCallback = new ApiCallback<MAPIRespUploadHomework>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
        @Override
        public void onSuccess(MAPIRespUploadHomework mapiRespUploadHomework) {
            setLoading(false);
            showUploadSuccess();
        }

        @Override
        public void onFailure2(String s, String message) {
            setLoading(false);

        }
    };

    public static GtsDownloadUploadFragment newInstance() {
        return new GtsDownloadUploadFragment();
    }

    /**
     * Turns loading on before the crop screen opens. The crop result comes back to this fragment's
     * onActivityResult, because the fragment is passed as the start target.
     */
    public final void startCrop(Assigned assigned) {
        setLoading(true);
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), this);
    }

    /**
     * When either storage permission is missing, this requests both under request code 111 and
     * returns without downloading.
     */
    public void checkPermissionsAndDownload(Assigned assignment){
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if(EasyPermissions.hasPermissions(getActivity(), permissions))
        {
            downloadFile(assignment);
        } else  {
            EasyPermissions.requestPermissions(getActivity(),"Need some permissions",111,permissions);
        }
    }

    // Images are loaded as bitmaps and saved to storage; other files go through the file downloader.
    public final void downloadFile(Assigned assignment) {
        // Only the first entry of file_detail is used, so the list must not be empty. A null URL
        // ends the download silently, with no dialog shown.
        if(assignment.file_detail.get(0).download_url == null){
            return;
        }
        String[] urlTokens = assignment.file_detail.get(0).download_url.split("\\.");
        if(urlTokens.length==0){
            return;
        }
        String extension = urlTokens[urlTokens.length-1];

        AppUtils.logDebug("extension::"+extension);
        // Case-insensitive match against six image extensions. Any other extension, including one
        // with no real extension, takes the Downloader route.
        if (extension.equalsIgnoreCase("png")
                || extension.equalsIgnoreCase("bmp")
                || extension.equalsIgnoreCase("jpg")
                || extension.equalsIgnoreCase("jpeg")
                || extension.equalsIgnoreCase("tif")
                || extension.equalsIgnoreCase("gif"))
        {
            if(downloadInProgress){
                return;
            }
            downloadInProgress = true;
            AppUtils.logDebug("DownloadMedia:"+assignment.file_detail.get(0).download_url);
            // A dialog that is still showing is dismissed and reused. Otherwise a fresh dialog
            // replaces the stored one, even if an earlier dialog exists but is hidden.
            if (progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
            } else {
                progressDialog2 = new ProgressDialog(getBaseActivity());
            }

            progressDialog2.setMessage("Mengunduh file " + assignment.title + "...");
            progressDialog2.setCancelable(false);
            progressDialog2.show();
            Glide.with(getBaseActivity())
                    .asBitmap()
                    .load(assignment.file_detail.get(0).download_url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The image is always saved as PNG, whatever the source format was.
                            // For example, title "Bab 1" with source "x.jpg" becomes "Bab 1.png".
                            String saveFilePath =              toFileName(assignment.title, "png");
                            AppUtils.logDebug("PRESAVE");
                            // The save helper returns null when it fails. What gets shown to the
                            // user is this Uri's path component, not a folder path.
                            Uri resultUri = AppUtils.saveBitmapToDownloads(getBaseActivity(),resource, Bitmap.CompressFormat.PNG,"image/png", saveFilePath);
                            progressDialog2.dismiss();
                            if(resultUri != null){
                             // Passing true keeps the popup button visible and makes it open the
                             // system Downloads view.
                             showDownloadResult(resultUri.getPath(),true);
                            }
                            else{
                                AppUtils.showOkDialogWithCallback(getBaseActivity(), "File gagal diunduh", null);
                            }
                            // Cleared here and on load failure, so a later tap can start a new
                            // image download.
                            downloadInProgress= false;

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            progressDialog2.dismiss();
                            downloadInProgress = false;
                            AppUtils.showOkDialogWithCallback(getBaseActivity(), "File gagal diunduh", null);
                        }
                    });
        }
        else{
            if(downloadInProgress){
                return;
            }
            // The file name uses the original extension in lower case. For example, title "Tugas"
            // with extension "PDF" becomes "Tugas.pdf", placed in the directory from
            // getDownloadDir.
            String filePath = toFileName(assignment.title, extension);
            String dirPath = getDownloadDir().getPath();
            AppUtils.logDebug("DIRPATH:" + dirPath);
            AppUtils.logDebug("FILEPATH:" + filePath);

            if (progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
            } else {
                progressDialog2 = new ProgressDialog(getBaseActivity());
            }
            progressDialog2.setMessage("Mengunduh file " + assignment.title + "...");
            progressDialog2.setCancelable(false);
            progressDialog2.show();

            // The id is stored so that onPause and onResume can control this request. The start,
            // pause and progress listeners are empty, so the dialog shows no progress while the
            // file downloads.
            downloadId = Downloader.newRequest(assignment.file_detail.get(0).download_url,
                    dirPath, filePath
            )
                    .build()
                    .setOnStartListener(new OnDownloadStartListener() {
                        @Override
                        public void onDownloadStart() {

                        }
                    })
                    .setOnPauseListener(new PauseListener() {
                        @Override
                        public void onPause() {

                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // A cancel, such as the cancelAll in onDestroy, resets the id and
                            // closes the dialog but shows no message.
                            downloadId = 0;
                            progressDialog2.dismiss();
                        }
                    })
                    .setOnProgressListener(new ProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {

                        }
                    })
                    .start(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            progressDialog2.dismiss();
                            downloadId = 0;
                            // Shows the directory rather than the full file path. Passing false
                            // hides the popup button.
                            showDownloadResult(dirPath, false);
                        }

                        @Override
                        public void onError(Error error) {
                            progressDialog2.dismiss();
                            downloadId = 0;
                            // The Downloader error is serialized to JSON for the debug log only.
                            // The user sees just a short toast.
                            AppUtils.logDebug("A:" + new Gson().toJson(error));
                            Toast.makeText(getBaseActivity(), "Download gagal", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Appends the lower-cased extension and turns both kinds of slash into underscores, so a title
     * cannot add folder levels. For example, ("Tugas A/B", "PDF") becomes "Tugas A_B.pdf".
     */
    private static String toFileName(String title, String extension) {
        String name = title + "." + extension.toLowerCase();
        return name.replace('/', '_').replace('\\', '_');
    }

    // On Android 10+ the app's media directory is used instead of the public Downloads folder.
    public File getDownloadDir() {
        File dirPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File[] dirs = getBaseActivity().getExternalMediaDirs();
            String downloadPath = "";
            for (File dir:dirs) {
                if(dir.getAbsolutePath().indexOf("/media/")>=0)
                {
                    downloadPath = dir.getAbsolutePath();
                }
            }
            dirPath = new File(downloadPath);
        } else {
            dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }

        return dirPath;
    }

    public final void showPreview(Assigned assigned) {
        // media_type is compared exactly and case-sensitively. "pdf" shows a PDF icon and "doc" or
        // "docx" shows a Word icon, both with zoom turned off and wrap-content size. Any other
        // type is loaded from the download URL as a zoomable image, with a fallback drawable.
        if (assigned.file_detail.get(0).media_type.contentEquals("pdf")) {
            imgContent.setZoomable(false);
            imgContent.requestLayout();
            imgContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.setImageResource(R.drawable.pdf_icon);
        } else if (assigned.file_detail.get(0).media_type.contentEquals("docx") ||
                assigned.file_detail.get(0).media_type.contentEquals("doc")) {
            imgContent.setZoomable(false);
            imgContent.requestLayout();
            imgContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.setImageResource(R.drawable.word_icon);
        } else {
            imgContent.setZoomable(true);
            AppUtils.loadImageNoPlaceholder(getBaseActivity(),assigned.file_detail.get(0).download_url,imgContent,  R.drawable.ic_kelaspintar);
        }
    }

    /**
     * Reuses the same popup layout as the download result, but changes the icon, the text and the
     * button action.
     */
    public final void showUploadSuccess() {
        AppUtils.logDebug("masuk popup upload berhasil");
        layoutDownload.setVisibility(View.VISIBLE);
        imgContent.setVisibility(View.VISIBLE);
        layoutDownload.bringToFront();
        imgPopupIcon.setImageResource(R.drawable.girl_ayo);
        txtPopup.setText("Project Kamu berhasil dikumpulkan");
        btnDone.setText("Kerjakan Project lainnya");
        // The button records the refresh flag through CacheHelper and then finishes the hosting
        // activity, which leaves this screen.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheHelper.cacheGtsRefreshProjHw();
                getBaseActivity().finish();
                layoutDownload.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the popup and rebinds the button each time it is called, so an earlier listener is
     * replaced. The listener captures allowOpenDownloads, so the action matches the visibility set
     * here.
     */
    public void showDownloadResult(String folderPath, boolean allowOpenDownloads){
        txtLocation.setText("Lokasi file : " + folderPath);
        if(allowOpenDownloads==false){
            btnDone.setVisibility(View.GONE);
        }
        else{
            btnDone.setVisibility(View.VISIBLE);
        }
        layoutDownload.setVisibility(View.VISIBLE);
        imgContent.setVisibility(View.VISIBLE);
        layoutDownload.bringToFront();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allowOpenDownloads){
                    startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
                }
                else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // getUriForFile needs a FileProvider declared under the package name plus
                        // ".provider" whose paths cover this directory. If none matches, it throws
                        // IllegalArgumentException.
                        Uri selectedUri = FileProvider.getUriForFile(getBaseActivity(),
                                getBaseActivity().getApplicationContext().getPackageName() + ".provider", getDownloadDir());
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        // Passes the download directory as the picker's starting location, along
                        // with read permission for that Uri.
                        intent.putExtra("android.provider.extra.INITIAL_URI", selectedUri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setDataAndType(selectedUri, "*/*");
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
                    }
                }
            }
            });

    }

    /**
     * Decodes the cropped image Uri into a bitmap and encodes it as a base64 JPEG. It then posts
     * that with the assignment's assign_auto_id and an empty third field. Loading stays on until
     * uploadCallback runs, and only a Glide load failure clears it here.
     */
    public final void uploadPhoto(Uri uri){
        Glide.with(getBaseActivity())
                .asBitmap()
                .load(uri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        String base64String = AppUtils.encodeBitmapJpeg(resource);
                        MAPIReqGTSUploadPhoto req = new MAPIReqGTSUploadPhoto(assigned.assign_auto_id, base64String, "");
                        String basePath = "https://assessment.lms.example/school_lms/public";
                        String path = "/api/v1.0/weeklyv2";
                        // The request is queued through the base fragment and tagged with this
                        // fragment's class. Its result arrives in the shared uploadCallback.
                        enqueueRequestSafely(GtsDownloadUploadFragment.this.getClass(),
                                ApiRequests.postJsonWithServer(getBaseActivity(), basePath, path,
                                        req, new TypeToken<MAPIRespUploadHomework>() {
                                        }.getType(), uploadCallback));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // An image that cannot be decoded only clears the spinner; no message is
                        // shown.
                        setLoading(false);
                    }
                });
    }

    /**
     * Binds every view and loads the assignment from SavingsBank by the int extra "object", which
     * defaults to 0. This replaces any value that onCreate restored.
     */
    @Override
    public void inflated(View v) {
        super.inflated(v);
        txtLocation = v.findViewById(R.id.txt_location);
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
        // The logged-in user is read here so the class name can be shown next to the assignment
        // title. A missing user or assignment would fail on that line.
        MAPIRespAuthLogin user = SavingsBank.getUser();
        int assignId = getBaseActivity().getIntent().getIntExtra("object", 0);
        assigned = SavingsBank.loadParcelById(assignId, MAPIRespGTSWorksheetDetail.Assigned.class);

        txtHeader = v.findViewById(R.id.txt_header_download_upload);
        txtHeader.setText("Project");
        // Padding is given in raw pixels, so the actual gap depends on screen density.
        txtHeader.setPadding(0, 33, 0, 0);
        txtClassInfo = v.findViewById(R.id.txt_class_bab_download_upload);
        txtHeaderParent = v.findViewById(R.id.txt_header_download_upload_parent);
        txtHeaderParent.setVisibility(View.GONE);

        txtClassInfo.setText(user.content.class_name + " - " + assigned.title);
        txtTeacher = v.findViewById(R.id.txt_teacher_download_upload);
        txtTeacher.setText("belum ada API");
        txtTeacher.setVisibility(View.GONE);
        layoutDownload = v.findViewById(R.id.linear_download);
        layoutDownload.setVisibility(View.GONE);
        imgContent = v.findViewById(R.id.img_content_homework_project);
        imgContent.setVisibility(View.VISIBLE);
        btnDone = v.findViewById(R.id.btn_done);
        imgPopupIcon = v.findViewById(R.id.junjungan);
        txtPopup = v.findViewById(R.id.txt_popup);
        imgClosePopup = v.findViewById(R.id.img_close_popup);
        imgClosePopup.setOnClickListener(this);
        String startDateString = assigned.start_date;
        // start_date is a string of seconds since the epoch, scaled to milliseconds; for example,
        // "86400" becomes 86400000 ms. A non-numeric value makes parseLong throw
        // NumberFormatException.
        Date startDate = new Date(Long.parseLong(startDateString) * 1000);
        txtDate = v.findViewById(R.id.txt_date_download_upload);
        txtDate.setText("" + DateFormat.getDateInstance().format(startDate));

        txtDownloadMedia = v.findViewById(R.id.txt_download_media);
        txtDownloadMedia.setText("Download Project");
        txtDownloadMedia.setOnClickListener(this);
        txtUploadMedia = v.findViewById(R.id.txt_upload_media);
        txtUploadMedia.setOnClickListener(this);
        txtUploadMedia.setText("Upload Project");

        // Runs last, so imgContent is already bound when the preview sets its image.
        showPreview(assigned);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled. Loading is turned on again here, and it stays on only
        // when the crop succeeded and the upload starts.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            AppUtils.logDebug("TMonActivityResult:A");
            setLoading(true);
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                AppUtils.logDebug("TMonActivityResult:B");
                uploadPhoto(result.getUri());

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                AppUtils.logDebug("TMonActivityResult:C");
                setLoading(false);
                result.getError();
                Toast.makeText(getBaseActivity(), "Gagal memotong gambar", Toast.LENGTH_SHORT).show();
            } else {
                AppUtils.logDebug("TMonActivityResult:D");
                setLoading(false);
            }
        }
    }
    @Override
    public void onClick(View v) {
        // One listener serves three views, told apart by id. The close icon only hides the popup
        // and does not finish the screen.
        switch (v.getId()) {
            case R.id.txt_download_media:

                checkPermissionsAndDownload(assigned);
                break;
            case R.id.txt_upload_media:
                startCrop(assigned);
                break;
            case R.id.img_close_popup:

                layoutDownload.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // When the field is still null, the assignment is restored from the JSON that
        // onSaveInstanceState stored under "KEY_SAVED".
        if (assigned == null) {
            assigned = BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", Assigned.class);
        }
    }
    @Override
    public void onDestroy() {
        // Cancels Downloader requests before the fragment is destroyed. That triggers onCancel,
        // which resets downloadId.
        Downloader.cancelAll();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itId = item.getItemId();
        // The toolbar's home arrow acts as the back button. Other menu items go to the superclass.
        if (itId == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        // Pauses the tracked request only while it is running. A downloadId of 0 means no request
        // is being tracked.
        if (Status.RUNNING == Downloader.getStatus(downloadId)) {
            Downloader.pause(downloadId);
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resets the download guard whenever the screen returns, then resumes the tracked request
        // only if onPause paused it.
        downloadInProgress = false;
        if (Status.PAUSED == Downloader.getStatus(downloadId)) {
            Downloader.resume(downloadId);
        }
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the assignment as JSON under the same key that onCreate reads.
        BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", assigned);
        setHasOptionsMenu(true);
        super.onSaveInstanceState(outState);
    }
    @Override
    public int getLayoutResId() {
        // Layout that inflated binds its views from.
        return R.layout.fragment_gts_download_upload_hp;
    }
}
