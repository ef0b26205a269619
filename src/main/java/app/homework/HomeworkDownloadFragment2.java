/*
 * Shows one homework item's attachment, lets the student download it, and lets them upload a
 * cropped photo as their answer. inflated wires the views and calls showPreview, which draws an
 * icon or the image selected by sourceType. Tapping the result text goes through
 * checkPermissionsAndDownload to downloadHomework, which saves images through Glide, fetches
 * documents through Downloader and hands any other type to an external viewer. Both save paths
 * share progressDialog6 and on success end in showDownloadedFile, which reveals the overlay
 * layout. The upload path runs pickImage, onActivityResult, uploadPhoto and uploadCallback, and
 * reuses the same overlay for its success popup.
 */
package app.homework;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import downloader.Error;
import downloader.OnCancelListener;
import downloader.DownloadListener;
import downloader.PauseListener;
import downloader.ProgressListener;
import downloader.OnDownloadStartListener;
import downloader.Downloader;
import downloader.Progress;
import downloader.Status;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jsibbold.zoomage.ZoomageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIReqGTSUploadPhoto;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkDetail;
import id.mivinex.learningapp.modelapi.MAPIRespUploadHomework;

import java.io.File;

import api.ApiRequests;
import app.chapter.ChapterDetailFragment;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener for the close button and the result text, and dispatches by view
 * id in onClick.
 */
public class HomeworkDownloadFragment2 extends TrackerFragment implements
        View.OnClickListener {
    /**
     * Item being shown, assigned by newInstance. It is read by the preview, download and upload
     * code, and stored as the result text's tag.
     */
    public MAPIRespGTSHomeworkDetail.Subject.HomeWork homework;

    /**
     * Selects the attachment source: 0 reads the first entry of homework.file_detail, and 1 reads
     * the paper URL and paper media type. Any other value makes downloadHomework return early and
     * makes showPreview draw nothing.
     */
    public int sourceType;

    public HomeworkDownloadFragment2() {
        new ChapterDetailFragment();
    }

    /**
     * Fields are assigned directly on the new instance. homework must be set before the view is
     * inflated, because inflated passes it to showPreview, which dereferences it.
     */
    public static HomeworkDownloadFragment2 newInstance(int i, MAPIRespGTSHomeworkDetail.Subject.HomeWork homework) {
        HomeworkDownloadFragment2 fragment = new HomeworkDownloadFragment2();
        fragment.sourceType = i;
        fragment.homework = homework;
        return fragment;
    }

    /**
     * Downloads at once when both storage permissions are held. Otherwise it asks for them with
     * request code 111 and returns without downloading.
     */
    public void checkPermissionsAndDownload(MAPIRespGTSHomeworkDetail.Subject.HomeWork homework) {
        String[] permissionList = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,};

        if (EasyPermissions.hasPermissions(getActivity(), permissionList)) {
            downloadHomework(homework);
        } else {
            EasyPermissions.requestPermissions(getActivity(), "Need some permissions", 111, permissionList);
        }
    }

    /**
     * Stops a second Glide image load from starting while one is in flight. It is reset on
     * success, on failure and on every onResume.
     */
    public boolean isDownloading;

    /**
     * Downloader id of the current document download, 0 when none. onPause and onResume use it to
     * pause and resume that request.
     */
    public int downloadId = 0;

    /**
     * Picks the URL by sourceType and takes the text after its last dot as the extension, then
     * branches to image types, document types, or anything else. For "files/b.PDF" the split
     * yields "PDF", which takes the document branch and saves as the title plus ".pdf". With
     * sourceType 0 the first file_detail entry must exist.
     */
    public void downloadHomework(MAPIRespGTSHomeworkDetail.Subject.HomeWork homework) {

        String fileNamePath = "";
        String filePath = "";
        String[] path = new String[0];
        if (sourceType == 0) {
            path = homework.file_detail.get(0).download_url.split("\\.");
            filePath = homework.file_detail.get(0).download_url;
        } else if (sourceType == 1) {
            path = homework.paper_download_url.split("\\.");
            filePath = homework.paper_download_url;
        }

        // The array is empty only when sourceType is neither 0 nor 1, or when the URL consists of
        // dots alone, since split drops trailing empty strings. An empty URL still gives one
        // element, the empty string.
        if (path.length == 0) return;

        // A URL with no dot yields itself as the extension and so falls through to the
        // external-viewer branch.
        String extension = path[path.length - 1];

        AppUtils.logDebug("extension:" + extension + " download file : " + filePath + " download url : " + path);

        if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("tif") || extension.equalsIgnoreCase("gif")) {

            if (isDownloading) return;
            isDownloading = true;

            // A visible dialog is dismissed and reused; otherwise a new one is made. The same
            // field is shared with the document branch and with the Glide callbacks.
            if (progressDialog6 != null && progressDialog6.isShowing()) {
                progressDialog6.dismiss();
            } else {
                progressDialog6 = new ProgressDialog(getBaseActivity());
            }
            progressDialog6.setMessage("Mengunduh file " + homework.title + "...");
            progressDialog6.setCancelable(false);
            progressDialog6.show();

            // filePath is reassigned above, so the anonymous target needs a final copy.
            String finalFilePath = filePath;
            String finalExtension = extension;
            Glide.with(getBaseActivity())
                    .asBitmap()
                    .load(finalFilePath)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // The dialog and the guard are reset before the failure dialog, so
                            // another tap can retry.
                            progressDialog6.dismiss();
                            isDownloading = false;
                            AppUtils.showOkDialogWithCallback(getBaseActivity(), "File gagal diunduh", null);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            // Only jpg and jpeg keep their format, while png, bmp, tif and gif are
                            // re-encoded as PNG. For example, "scan.GIF" with title "Week 3/4" is
                            // saved as "Week 3_4.png".
                            String lowerExtension = finalExtension.toLowerCase();
                            boolean isJpeg = lowerExtension.equals("jpg") || lowerExtension.equals("jpeg");
                            String saveExtension = isJpeg ? lowerExtension : "png";
                            String fileName = toFileName(homework.title) + "." + saveExtension;

                            // A null Uri means the save did not succeed and leads to the failure
                            // dialog below.
                            Uri imagePath = AppUtils.saveBitmapToDownloads(getBaseActivity(),
                                    resource,
                                    isJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                                    isJpeg ? "image/jpeg" : "image/png",
                                    fileName);
                            progressDialog6.dismiss();

                            if (imagePath != null) {
                                // The location shown to the user is built from the public
                                // Downloads path, not from the returned Uri.
                                String downloadsDir = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
                                showDownloadedFile(downloadsDir, fileName, true);
                            } else {
                                AppUtils.showOkDialogWithCallback(getBaseActivity(), "File gagal diunduh", null);
                            }
                            isDownloading = false;
                        }
                    });

        } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("pdf") || extension.equalsIgnoreCase("docs") || extension.equalsIgnoreCase("")) {
            if (isDownloading) return;
            // An empty URL reaches this branch because its extension is the empty string. It gets
            // the "not available" toast instead of a download.
            if (filePath.length() != 0) {
                // download document
                fileNamePath = toFileName(homework.title) + "." + extension.toLowerCase();

                getDownloadDirectory();
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                // Documents go to the public Downloads folder, named with the sanitized title plus
                // the lower-cased extension.
                String dirpath = externalStorageDirectory.getPath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
                String filepath = fileNamePath;
                AppUtils.logDebug("DIRPATH:" + dirpath);
                AppUtils.logDebug("FILEPATH:" + filepath);

                if (progressDialog6 != null && progressDialog6.isShowing()) {
                    progressDialog6.dismiss();
                } else {
                    progressDialog6 = new ProgressDialog(getBaseActivity());
                }
                progressDialog6.setMessage("Mengunduh file " + homework.title + "...");
                progressDialog6.setCancelable(false);
                progressDialog6.show();

                AppUtils.logDebug("ini file " + externalStorageDirectory + " cek dirpath " + dirpath + " filepath " + filepath + " downloadfile " + filePath);
                // The returned id is kept so the lifecycle methods can pause or resume this
                // request. It is set back to 0 on cancel, completion and error.
                downloadId = Downloader.newRequest(filePath, dirpath, filepath)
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
                                downloadId = 0;
                                progressDialog6.dismiss();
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
                                progressDialog6.dismiss();
                                downloadId = 0;
                                // Reports the same directory and name that were passed to the
                                // request, so the overlay shows where the file was written.
                                showDownloadedFile(dirpath, filepath, false);
                            }

                            @Override
                            public void onError(Error error) {
                                progressDialog6.dismiss();
                                downloadId = 0;
                                AppUtils.logDebug("download gagal result : " + new Gson().toJson(error));
                                Toast.makeText(getBaseActivity(), "Download gagal", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                Toast.makeText(getBaseActivity(), "Lembar Evaluasi dari Guru tidak tersedia", Toast.LENGTH_SHORT).show();
            }

        } else {
            String filePathdownload = filePath;
            // For URLs containing "assess_new", everything up to and including the first "w/" is
            // dropped. "files/assess_new/review/a.odt" matches the "w/" at the end of "new/" and
            // becomes "review/a.odt". With no "w/" at all, indexOf gives -1 and only the first
            // character is cut.
            if (filePath.contains("assess_new")){
                filePathdownload = filePathdownload.substring(filePathdownload.indexOf("w/")+2, filePathdownload.length());
                System.out.println("ini download file Result "+filePathdownload);
            }
            // open any other file type in an external viewer
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(filePathdownload));
            startActivity(i);
        }
    }

    /**
     * Shared by both download paths. It is dismissed in every completion, error and cancel
     * callback that is implemented.
     */
    public ProgressDialog progressDialog6;

    /**
     * String.valueOf turns a null title into "null". Both slash kinds become underscores, so the
     * title cannot add directory levels to the saved path.
     */
    private static String toFileName(String title) {
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }

    /**
     * On Android 10 and later this returns the last external media directory whose path contains
     * "/media/", or a File with an empty path if none does. Earlier versions get the public
     * Downloads directory.
     */
    public File getDownloadDirectory () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            File[] files = getBaseActivity().getExternalMediaDirs();
            String filePath = "";
            for (File file : files){
                if (file.getAbsolutePath().indexOf("/media/") >= 0){
                    filePath = file.getAbsolutePath();
                }
            }
            File result = new File(filePath);
            return result;
        }else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
    }

    public ImageView closeButton;
    public LinearLayout downloadLayout;
    public ZoomageView contentView;
    public TextView doneButton;
    public TextView locationText;
    public ImageView popupImage;
    public TextView popupText;
    public TextView resultText;

    /**
     * For pdf, doc and docx media types this shows a static PDF or Word icon, not zoomable and
     * sized to wrap content. Any other type is loaded as a zoomable image from the matching URL.
     * Comparison is exact, so "PDF" takes the image path.
     */
    public void showPreview(MAPIRespGTSHomeworkDetail.Subject.HomeWork model) {
        if (sourceType == 0) {
            if (model.file_detail.get(0).media_type.contentEquals("pdf")){
                contentView.setZoomable(false);
                contentView.requestLayout();
                contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.setImageResource(R.drawable.pdf_icon);
            }else if(model.file_detail.get(0).media_type.contentEquals("docx")||model.file_detail.get(0).media_type.contentEquals("doc")
            ){
                contentView.setZoomable(false);
                contentView.requestLayout();
                contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.setImageResource(R.drawable.word_icon);
            }else {
                contentView.setZoomable(true);
                AppUtils.loadImageNoPlaceholder(getBaseActivity(), model.file_detail.get(0).download_url, contentView, R.drawable.ic_kelaspintar);
            }
        } else if (sourceType == 1) {
            if (model.paper_media_type.contentEquals("pdf")){
                contentView.setZoomable(false);
                contentView.requestLayout();
                contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.setImageResource(R.drawable.pdf_icon);
            }else if(model.paper_media_type.contentEquals("docx")||model.paper_media_type.contentEquals("doc")
            ){
                contentView.setImageResource(R.drawable.word_icon);
                contentView.setZoomable(false);
                contentView.requestLayout();
                contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            }else{
                contentView.setZoomable(true);
                AppUtils.loadImageNoPlaceholder(getBaseActivity(), model.paper_download_url, contentView, R.drawable.ic_kelaspintar);
            }
        }
    }

    /**
     * On Android 8 and later this asks for a viewer of the directory MIME type; older versions use
     * ACTION_OPEN_DOCUMENT with any type. The plain path is parsed as a Uri as it stands, and the
     * chooser lets the user pick the app.
     */
    public void openFolder(String pathDir) {
        AppUtils.logDebug("masuk android q " + pathDir);
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(pathDir), "vnd.android.document/directory");
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setDataAndType(Uri.parse(pathDir), "*/*");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Open Folders"));
    }

    /**
     * Loading is turned on before the crop screen opens. Passing this fragment routes the crop
     * result to onActivityResult below.
     */
    public void pickImage(MAPIRespGTSHomeworkDetail.Subject.HomeWork homework) {
        setLoading(true);
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), this);
    }

    /**
     * Loading stays on through a successful crop and is cleared on crop error or cancel. After a
     * successful crop, the upload callbacks clear it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            AppUtils.logDebug("TMonActivityResult:A");
            setLoading(true);
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // Photo Chosen
                AppUtils.logDebug("TMonActivityResult:B");
                uploadPhoto(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Error
                AppUtils.logDebug("TMonActivityResult:C");
                setLoading(false);
                AppUtils.logDebug("crop gagal : " + result.getError());
                Toast.makeText(getBaseActivity(), "Gambar gagal diproses", Toast.LENGTH_SHORT).show();
            } else {
                // User canceled operation
                AppUtils.logDebug("TMonActivityResult:D");
                setLoading(false);
            }
        }
    }

    /**
     * Decodes the cropped image through Glide, encodes it as JPEG and posts it with the homework's
     * assign_auto_id and an empty third field. The request is registered through addRequest under
     * HomeworkUploadTask, and its outcome arrives in uploadCallback.
     */
    public final void uploadPhoto(Uri uri) {
        Glide.with(getBaseActivity())
                .asBitmap()
                .load(uri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Clears the loading state set in pickImage, because no request is sent
                        // after a failed decode.
                        setLoading(false);
                        Toast.makeText(getBaseActivity(), "Gambar gagal dimuat", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        MAPIReqGTSUploadPhoto model = new MAPIReqGTSUploadPhoto(homework.assign_auto_id,
                                AppUtils.encodeBitmapJpeg(resource),
                                "");
                        addRequest(HomeworkUploadTask.class, ApiRequests.postJsonWithServer(
                                getBaseActivity(),
                                "https://assessment.example/school_lms/public",
                                "/api/v1.0/weeklyv2",
                                model,
                                new TypeToken<MAPIRespUploadHomework>() {
                                }.getType(),
                                uploadCallback));
                    }
                });
    }

    /**
     * Clears loading in both outcomes. Failure shows a dialog, and success shows the popup.
     */
    public ApiRequests.ApiCallback<MAPIRespUploadHomework> uploadCallback = new ApiRequests.ApiCallback<MAPIRespUploadHomework>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            setLoading(false);
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "PR gagal dikumpulkan", null);
        }

        @Override
        public void onSuccess(MAPIRespUploadHomework responseModel) {
            setLoading(false);
            showUploadSuccessPopup();
        }
    };

    /**
     * Reuses the download overlay as a success popup and replaces the done button's listener.
     * After an upload, that button refreshes the cached list and closes the activity instead of
     * opening a folder.
     */
    public final void showUploadSuccessPopup(){
        AppUtils.logDebug("masuk popup upload berhasil");
        downloadLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        downloadLayout.bringToFront();
        popupImage.setImageResource(R.drawable.girl_ayo);
        popupText.setText("PR Kamu berhasil dikumpulkan");
        doneButton.setText("PR Tugas lainnya");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheHelper.cacheGtsRefreshProjHw();
                getBaseActivity().finish();
            }
        });
    }



    /**
     * filepath is the directory and path is the file name; they are joined with the platform
     * separator. The done button is set to open that location, replacing any listener set earlier,
     * including the upload popup's.
     */
    public void showDownloadedFile(String filepath, String path, boolean isImage) {
        String locationPath = filepath + File.separator + path;
        locationText.setText("Lokasi file : " + locationPath);
        doneButton.setVisibility(View.VISIBLE);

        downloadLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        downloadLayout.bringToFront();
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolder(locationPath);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_hwproj_item_download_evaluasi;
    }

    /**
     * Looks up the views and hides the overlay until a download or upload finishes. It tags the
     * result text with homework so onClick can read it back, then draws the preview.
     */
    @Override
    public void inflated(View generatedView) {
        locationText = generatedView.findViewById(R.id.txt_location);
        closeButton = generatedView.findViewById(R.id.img_close_popup);
        closeButton.setOnClickListener(this);
        downloadLayout = generatedView.findViewById(R.id.linear_download);
        downloadLayout.setVisibility(View.GONE);
        contentView = generatedView.findViewById(R.id.img_content_homework_project);
        contentView.setVisibility(View.VISIBLE);
        doneButton = generatedView.findViewById(R.id.btn_done);
        resultText = generatedView.findViewById(R.id.txt_download_result);
        resultText.setOnClickListener(this);
        resultText.setTag(homework);
        popupImage = generatedView.findViewById(R.id.junjungan);
        popupText = generatedView.findViewById(R.id.txt_popup);

        LinearLayout linearEmpty = generatedView.findViewById(R.id.linearEmpty);

        showPreview(homework);
    }

    /**
     * Only the result text carries a tag. For other views the cast yields null, which only the
     * download branch would use.
     */
    @Override
    public void onClick(View view) {
        MAPIRespGTSHomeworkDetail.Subject.HomeWork tag = (MAPIRespGTSHomeworkDetail.Subject.HomeWork) view.getTag();
        int id = view.getId();

        // Shows a dialog, and on OK hides the overlay and opens the system downloads list.
        if (id == R.id.btn_done) {
            AppUtils.showOkDialogSimple(getBaseActivity(), "Berhasil diunduh. Klik OK untuk menuju DOWNLOAD Folder", new AppUtils.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    downloadLayout.setVisibility(View.GONE);
                    startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
                }
            });

        } else if (id == R.id.img_close_popup) {
            downloadLayout.setVisibility(View.GONE);
        } else if (id == R.id.txt_download_result) {
            checkPermissionsAndDownload(tag);
        }
    }

    /**
     * Downloads are cancelled through Downloader.cancelAll before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        Downloader.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only a running download is paused. onResume resumes it only while it is still paused, so
        // a finished or cancelled request is left alone.
        if (Status.RUNNING == Downloader.getStatus(downloadId)) {
            Downloader.pause(downloadId);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the image-download guard so a new image download can start after returning to the
        // screen.
        isDownloading = false;
        if (Status.PAUSED == Downloader.getStatus(downloadId)) {
            Downloader.resume(downloadId);
        }
    }
}
