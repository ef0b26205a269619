/*
 * Shows one worksheet's attached file, saves that file to the device, and can send a cropped photo
 * back to the server. inflated loads the worksheet from SavingsBank using the id in the host
 * activity's intent, then fills the header, date and preview. A tap on the download text passes a
 * storage permission check and reaches downloadFile, which saves image extensions through Glide
 * and all other files through Downloader. A crop started by startCropImage returns in
 * onActivityResult, which hands the cropped Uri to uploadPhoto, and that request reports to
 * uploadCallback. The busy flag, downloadId and progressDialog4 are shared by these paths and by
 * the lifecycle methods, which pause, resume and cancel the Downloader job.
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
import android.provider.DocumentsContract;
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
import app.content.TrackerFragment;
import downloader.Downloader;
import downloader.DownloadListener;
import downloader.Error;
import downloader.OnCancelListener;
import downloader.OnDownloadStartListener;
import downloader.PauseListener;
import downloader.Progress;
import downloader.ProgressListener;
import downloader.Status;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqGTSUploadPhoto;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSWorksheetDetail;
import id.mivinex.learningapp.modelapi.MAPIRespUploadHomework;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class WorksheetUploadFragment2 extends TrackerFragment implements View.OnClickListener {

    public ZoomageView imgContent;
    public TextView txtDate;
    public TextView txtTeacher;
    public TextView txtClassBab;
    public TextView txtDownloadMedia;
    public TextView txtUploadMedia;
    public TextView txtHeader;
    public TextView txtHeaderParent;
    public TextView btnDone;
    public TextView txtPopup;
    /**
     * Set in inflated from SavingsBank, or in onCreate from the saved bundle while still null, and
     * written back to the bundle in onSaveInstanceState.
     */
    public MAPIRespGTSWorksheetDetail.Result worksheet;
    public LinearLayout downloadLayout;
    public ImageView imgPopup, imgClosePopup;
    /**
     * One dialog serves both download branches: each start either dismisses a showing dialog or
     * creates a new one, then sets the message and shows it.
     */
    public ProgressDialog progressDialog4;
    /**
     * Blocks a second image download while Glide is loading; the Glide callbacks and onResume
     * clear it.
     */
    public boolean busy;
    /**
     * Id of the current Downloader job, 0 when there is none; onPause and onResume read its status
     * to pause or resume the job.
     */
    public int downloadId = 0;

    /**
     * Turns loading on and opens the crop screen with guidelines; passing this fragment routes the
     * result back to onActivityResult here.
     */
    public final void startCropImage(MAPIRespGTSWorksheetDetail.Result gts) {
        setLoading(true);
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(getContext(), this);
    }

    /**
     * Both storage permissions must be held for the download to start now; otherwise they are
     * requested with code 111 and this call downloads nothing.
     */
    public void onDownloadClick(MAPIRespGTSWorksheetDetail.Result gts) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
            downloadFile(gts);
        } else {
            EasyPermissions.requestPermissions(getActivity(), "Need some permissions", 111, permissions);
        }
    }

    /**
     * Picks how to save by the extension of the first file's URL. Image extensions are decoded by
     * Glide and re-encoded into Downloads; any other file is fetched by Downloader into
     * getDownloadDir. Only file_detail index 0 is used.
     */
    public final void downloadFile(MAPIRespGTSWorksheetDetail.Result gts) {

        if (gts.file_detail.get(0).download_url == null)
            return;

        // The extension is the text after the last dot, e.g. a URL ending in sheet.v2.JPG gives
        // JPG. split drops trailing empty strings, so the array is empty only for a URL made
        // solely of dots.
        String[] mEx = gts.file_detail.get(0).download_url.split("\\.");

        if (mEx.length == 0)
            return;

        String extension = mEx[mEx.length - 1];
        AppUtils.logDebug("extension:" + extension);

        // Six image extensions take the Glide path, compared without regard to case.
        if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("tif") || extension.equalsIgnoreCase("gif")) {
            if (busy) return;

            // busy is set before the asynchronous load, so a second tap returns early until a
            // Glide callback clears it.
            busy = true;
            AppUtils.logDebug("DownloadMedia:" + gts.file_detail.get(0).download_url);
            // A showing dialog is dismissed and shown again below with the new message; a dialog
            // that exists but is hidden is replaced by a new one.
            if (progressDialog4 != null && progressDialog4.isShowing()) {
                progressDialog4.dismiss();
            } else {
                progressDialog4 = new ProgressDialog(getBaseActivity());
            }
            progressDialog4.setMessage("Mengunduh file " + gts.title + "...");
            progressDialog4.setCancelable(false);
            progressDialog4.show();

            Glide
                    .with(getBaseActivity())
                    .asBitmap()
                    .load(gts.file_detail.get(0).download_url)
                    .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Only jpg and jpeg keep their format. png, bmp, tif and gif are
                                // all re-encoded as PNG and named .png, e.g. title Bab 1 with gif
                                // gives Bab 1.png.
                                boolean jpeg = extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg");
                                String filename = downloadFileName(gts.title, jpeg ? extension : "png");

                                // save it to disk
                                Uri saveTo = AppUtils.saveBitmapToDownloads(getBaseActivity(), resource, jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, jpeg ? "image/jpeg" : "image/png", filename);
                                progressDialog4.dismiss();
                                // A null Uri from saveBitmapToDownloads counts as a failed save.
                                if (saveTo != null) {
                                    showDownloadDonePopup(true);
                                } else {
                                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "File gagal diunduh", null);
                                }
                                busy = false;
                            }

                            // Nothing to release here: the bitmap is used only inside
                            // onResourceReady.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed load dismisses the dialog, shows the failure message
                                // and frees busy, so the user can retry.
                                progressDialog4.dismiss();
                                AppUtils.showOkDialogWithCallback(getBaseActivity(), "File gagal diunduh", null);
                                busy = false;
                            }
                    });
        } else {
            // This branch only reads busy, so it returns early while a Glide image save is
            // running.
            if (busy) return;

            String filename = downloadFileName(gts.title, extension);
            // The target directory depends on the Android version; see getDownloadDir.
            String dirPath = getDownloadDir().getPath();

            AppUtils.logDebug("DIRPATH:" + dirPath);
            AppUtils.logDebug("FILEPATH:" + filename);

            if (progressDialog4 != null && progressDialog4.isShowing()) {
                progressDialog4.dismiss();
            } else {
                progressDialog4 = new ProgressDialog(getBaseActivity());
            }
            progressDialog4.setMessage("Mengunduh file " + gts.title + "...");
            progressDialog4.setCancelable(false);
            progressDialog4.show();

            // newRequest returns the job id, which is stored for the callbacks and lifecycle
            // methods. The start, pause and progress listeners do nothing, so the dialog shows no
            // progress.
            downloadId = Downloader.newRequest(gts.file_detail.get(0).download_url, dirPath, filename)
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
                            // Resetting the id to 0 marks that no job is active.
                            downloadId = 0;
                            progressDialog4.dismiss();
                        }
                    })
                    .setOnProgressListener(new ProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                        }
                    }).start(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // On completion the dialog closes, the id is cleared, and a dialog
                            // names the file and directory; confirming it opens a place to browse
                            // downloads.
                            progressDialog4.dismiss();
                            downloadId = 0;
                            AppUtils.showOkDialogSimple(getBaseActivity(), "File \"" + filename + "\" berhasil diunduh di " + dirPath + ". Klik OK untuk menuju DOWNLOAD Folder", new AppUtils.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // From Android 10 the document picker opens at a content Uri
                                    // for the download directory, built with the FileProvider
                                    // authority packageName + ".provider" and a read grant; older
                                    // versions open the system downloads screen.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        Uri uri = FileProvider.getUriForFile(getBaseActivity(), getBaseActivity().getApplicationContext().getPackageName() + ".provider", WorksheetUploadFragment2.this.getDownloadDir());

                                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                                        intent.setDataAndType(uri, "*/*");

                                        startActivity(intent);
                                    } else {
                                        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Error error) {
                            // The error is logged as JSON and the user sees a short toast; the id
                            // is cleared so onPause and onResume ignore the failed job.
                            progressDialog4.dismiss();
                            downloadId = 0;
                            AppUtils.logDebug("F:" + new Gson().toJson(error));
                            Toast.makeText(getBaseActivity(), "Download gagal", Toast.LENGTH_SHORT).show();
                            // error occurred
                        }
                    });
        }
    }

    /**
     * Joins the title and the lower-cased extension, then replaces both slash kinds with
     * underscores so the title cannot add path segments; e.g. title A/B with PDF gives A_B.pdf.
     */
    private static String downloadFileName(String title, String extension) {
        String name = title + "." + extension.toLowerCase();
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * From Android 10 the app's own external media directory is used: the last listed entry whose
     * absolute path contains /media/. Older versions use the public Downloads directory.
     */
    public File getDownloadDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File[] files = getBaseActivity().getExternalMediaDirs();
            String path = "";
            for (File mF : files) {
                if (mF.getAbsolutePath().indexOf("/media/") >= 0) {
                    path = mF.getAbsolutePath();
                }
            }
            return new File(path);
        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
    }

    /**
     * Reuses the downloadLayout overlay as the upload success popup, setting its image, message
     * and button. The button finishes the host activity.
     */
    public final void showUploadSuccessPopup() {
        AppUtils.logDebug("masuk popup upload berhasil");
        downloadLayout.setVisibility(View.VISIBLE);
        downloadLayout.bringToFront();
        imgPopup.setImageResource(R.drawable.girl_ayo);
        txtPopup.setText("Project Kamu berhasil dikumpulkan");
        btnDone.setText("Kerjakan Project lainnya");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().finish();
                downloadLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the same overlay with whatever image and text it already holds, and points its button
     * at the system downloads screen.
     */
    public void showDownloadDonePopup(boolean isInterrupted) {
        downloadLayout.setVisibility(View.VISIBLE);
        downloadLayout.bringToFront();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            }
        });
    }

    /**
     * Decodes the image at uri into a bitmap and encodes it to a string with
     * AppUtils.encodeBitmapJpeg. The request pairs that string with worksheet.assign_auto_id and
     * an empty third field. It is posted as JSON and registered under this class through
     * addRequest, and uploadCallback handles the reply.
     */
    public final void uploadPhoto(final Uri uri) {
        Glide.with(getBaseActivity())
                .asBitmap()
                .load(uri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        String encodedString = AppUtils.encodeBitmapJpeg(resource);

                        MAPIReqGTSUploadPhoto mreq = new MAPIReqGTSUploadPhoto(worksheet.assign_auto_id, encodedString, "");

                        addRequest(WorksheetUploadFragment2.this.getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.school.example/school_lms/public", "/api/v1.0/weeklyv2", mreq, new TypeToken<MAPIRespUploadHomework>() { }.getType(), WorksheetUploadFragment2.this.uploadCallback));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * No arguments are attached; the worksheet comes from the host activity's intent in inflated.
     */
    public static WorksheetUploadFragment2 newInstance() {
        WorksheetUploadFragment2 fragment = new WorksheetUploadFragment2();

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_download_upload_hp;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        MAPIRespAuthLogin user = SavingsBank.getUser();

        // The intent's int extra "object" (default 0) is the key SavingsBank uses to find the
        // stored worksheet.
        worksheet = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespGTSWorksheetDetail.Result.class);

        // Show WorksheetFragment Title
        txtHeader = view.findViewById(R.id.txt_header_download_upload);
        txtHeader.setText("Project");

        txtHeaderParent = view.findViewById(R.id.txt_header_download_upload_parent);
        txtHeaderParent.setVisibility(View.VISIBLE);
        txtHeaderParent.setText("Evaluasi");

        // Show WorksheetFragment Class
        txtClassBab = view.findViewById(R.id.txt_class_bab_download_upload);
        txtClassBab.setText(user.content.class_name + " - " + worksheet.title);

        // Show WorksheetFragment Teacher
        txtTeacher = view.findViewById(R.id.txt_teacher_download_upload);
        txtTeacher.setText("belum ada API");

        // Show WorksheetFragment Date
        String taskDate = worksheet.start_date;
        // start_date holds seconds since the epoch and Date takes milliseconds, e.g. 1600000000
        // becomes 1600000000000. A non-numeric value throws NumberFormatException.
        long dateLong = Long.parseLong(taskDate);
        Date dateTask = new Date(dateLong * 1000);
        txtDate = view.findViewById(R.id.txt_date_download_upload);
        txtDate.setText("" + DateFormat.getDateInstance().format(dateTask));

        txtPopup = view.findViewById(R.id.txt_popup);
        txtPopup = view.findViewById(R.id.txt_popup);

        imgClosePopup = view.findViewById(R.id.img_close_popup);
        imgClosePopup.setOnClickListener(this);

        imgContent = view.findViewById(R.id.img_content_homework_project);

        txtDownloadMedia = view.findViewById(R.id.txt_download_media);
        txtDownloadMedia.setVisibility(View.VISIBLE);
        txtDownloadMedia.setText("Download Hasil Tugas");
        txtDownloadMedia.setOnClickListener(this);

        txtUploadMedia = view.findViewById(R.id.txt_upload_media);
        // The upload entry is hidden, so this screen offers only the download action.
        txtUploadMedia.setVisibility(View.GONE);

        downloadLayout = view.findViewById(R.id.linear_download);
        // The overlay starts hidden; the popup methods show it and the close icon hides it again.
        downloadLayout.setVisibility(View.GONE);

        imgContent.setVisibility(View.VISIBLE);

        btnDone = view.findViewById(R.id.btn_done);
        imgPopup = view.findViewById(R.id.junjungan);

        // The preview depends on the first file's media_type. pdf and doc or docx get a fixed icon
        // at wrap-content size with zoom off; any other type loads the URL as a zoomable image.
        if (worksheet.file_detail.get(0).media_type.contentEquals("pdf")) {
            imgContent.setZoomable(false);
            imgContent.requestLayout();
            imgContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.setImageResource(R.drawable.pdf_icon);
        } else if (worksheet.file_detail.get(0).media_type.contentEquals("docx") || worksheet.file_detail.get(0).media_type.contentEquals("doc")) {
            imgContent.setZoomable(false);
            imgContent.requestLayout();
            imgContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.setImageResource(R.drawable.word_icon);
        } else {
            imgContent.setZoomable(true);
            AppUtils.loadImageNoPlaceholder(getBaseActivity(), worksheet.file_detail.get(0).download_url, imgContent, R.drawable.ic_kelaspintar);
        }
    }

    /**
     * Handles the upload reply: both outcomes clear the loading state set in startCropImage and
     * onActivityResult, and only success shows the popup.
     */
    public ApiRequests.ApiCallback<MAPIRespUploadHomework> uploadCallback = new ApiRequests.ApiCallback<MAPIRespUploadHomework>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onFailure2(String statusStr, String msg) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespUploadHomework res) {
            setLoading(false);
            showUploadSuccessPopup();

        }
    };

    /**
     * Only the crop request code is handled. Loading is turned on before the result is read.
     * RESULT_OK leaves it on for uploadPhoto, whose callback clears it; the error and cancel cases
     * clear it here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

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
            } else {
                AppUtils.logDebug("TMonActivityResult:D");
                setLoading(false);
            }
        }
    }

    /**
     * Dispatches by view id: the download text goes to the permission check, the upload text to
     * the crop screen, and the close icon hides the overlay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_download_media:
                onDownloadClick(worksheet);
                break;
            case R.id.txt_upload_media:
                startCropImage(worksheet);
                break;
            case R.id.img_close_popup:
                downloadLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Options menu is enabled so the toolbar home button reaches onOptionsItemSelected.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Restores the worksheet that onSaveInstanceState stored under KEY_SAVED; inflated later
        // assigns worksheet again from SavingsBank without checking it.
        if (worksheet == null) {
            worksheet = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", MAPIRespGTSWorksheetDetail.Result.class);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels every Downloader job before the fragment goes away, so no download keeps running
        // behind the closed screen.
        Downloader.cancelAll();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow acts like the back button and consumes the event.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pauses only a running job; with downloadId 0 the status lookup is made for an id no job
        // was given.
        if (Status.RUNNING == Downloader.getStatus(downloadId)) {
            Downloader.pause(downloadId);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing busy lets a new image download start after returning to the screen.
        busy = false;

        // Resumes the job that onPause paused.
        if (Status.PAUSED == Downloader.getStatus(downloadId)) {
            Downloader.resume(downloadId);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the worksheet as JSON under the same key that onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", worksheet);
        setHasOptionsMenu(true);
        super.onSaveInstanceState(outState);
    }
}
