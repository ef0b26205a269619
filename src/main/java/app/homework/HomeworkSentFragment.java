/*
 * Shows one homework file as a preview and lets the user download it or hand in their own work as
 * a link or a cropped photo. sourceType picks where the file comes from: 0 is the first entry of
 * file_detail, 1 is the paper URL and media type. newInstance stores the item both in fields and
 * as JSON arguments, and inflated rebuilds it from the arguments when the fields are empty.
 * Downloads branch on the URL's extension, and both upload paths report through uploadCallback.
 * downloading, downloadId and progressDialog7 are shared between the download callbacks and the
 * lifecycle hooks.
 */
package app.homework;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jsibbold.zoomage.ZoomageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import downloader.Downloader;
import downloader.Error;
import downloader.DownloadListener;
import downloader.OnCancelListener;
import downloader.OnDownloadStartListener;
import downloader.PauseListener;
import downloader.Progress;
import downloader.ProgressListener;
import downloader.Status;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.ModelGTSDownload;
import id.mivinex.learningapp.modelapi.MAPIReqGTSUploadPhoto;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkDetail;
import id.mivinex.learningapp.modelapi.MAPIRespUploadHomework;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;

/**
 * The fragment is its own click listener, so the views registered in inflated all go through
 * onClick, which reads each view's tag to find the homework item.
 */
public class HomeworkSentFragment extends TrackerFragment implements View.OnClickListener{

    public ImageView closeImage;
    public LinearLayout downloadLayout;
    public ZoomageView contentView;
    public TextView doneButton, popupText, locationText, downloadSentButton, uploadSentButton;
    public ImageView successImage;
    /**
     * Holds the Downloader request id of the running document download, and 0 when there is none;
     * complete, error and cancel reset it, and onPause and onResume act on it.
     */
    public int downloadId = 0;
    public MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWork ;
    /**
     * Any value other than 0 or 1 makes both showPreview and downloadFile do nothing, because
     * neither branch runs and the extension array stays empty.
     */
    public int sourceType;
    /**
     * The Glide image path sets this while a fetch is in flight and clears it on success or
     * failure. Both download branches check it before starting, and onResume clears it.
     */
    public boolean downloading;
    /**
     * One dialog is reused across downloads: if one is showing it is dismissed and shown again
     * with a new message, otherwise a fresh one is created.
     */
    public ProgressDialog progressDialog7;
    /**
     * The fields are set directly so the first inflate can use them. The arguments carry the same
     * data so a fragment recreated by the system, whose fields start out empty, can restore it in
     * inflated.
     */
    public static HomeworkSentFragment newInstance(int source, ModelGTSDownload values, MAPIRespGTSHomeworkDetail.Subject.HomeWork hwitem) {
        HomeworkSentFragment fragment = new HomeworkSentFragment();
        fragment.sourceType=source;
        fragment.homeWork=hwitem;
        Bundle args = new Bundle();
        args.putInt("source", source);
        args.putString("homework", new Gson().toJson(hwitem));
        fragment.setArguments(args);
        return fragment;
    }

    public HomeworkSentFragment() {
        // Callback instance that is created but never registered
        new ApiRequests.ApiCallback<MAPIRespUploadHomework>() {
            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }

            @Override
            public void onSuccess(MAPIRespUploadHomework data) {
                setLoading(false);
                showUploadSuccessPopup();
            }

            @Override
            public void onFailure2(String status, String msg) {
                setLoading(false);
            }
        };
    }

    @Override
    public void inflated(View view) {
        // The restore only happens when the field is empty, so an item passed in through
        // newInstance is never overwritten by its own JSON copy.
        if (homeWork == null && getArguments() != null) {
            sourceType = getArguments().getInt("source");
            homeWork = new Gson().fromJson(getArguments().getString("homework"), MAPIRespGTSHomeworkDetail.Subject.HomeWork.class);
        }
        locationText = view.findViewById(R.id.txt_location);
        closeImage = view.findViewById(R.id.img_close_popup);
        closeImage.setOnClickListener(this);
        WebView webView = view.findViewById(R.id.webView);
        downloadLayout=view.findViewById(R.id.linear_download);
        // The result panel starts hidden and only appears after a finished download or a
        // successful upload.
        downloadLayout.setVisibility(View.GONE);
        contentView=view.findViewById(R.id.img_content_homework_project);
        contentView.setVisibility(View.VISIBLE);
        contentView.bringToFront();

        doneButton =view.findViewById(R.id.btn_done);
        successImage =view.findViewById(R.id.junjungan);
        popupText=view.findViewById(R.id.txt_popup);

        LinearLayout popupUploadSuccess=view.findViewById(R.id.linearEmpty);

        downloadSentButton = view.findViewById(R.id.txt_download_media_sent);
        downloadSentButton.setOnClickListener(this);
        // Tagging both buttons with the item lets onClick hand the same object to requestDownload
        // and showUploadDialog.
        downloadSentButton.setTag(homeWork);

        uploadSentButton = view.findViewById(R.id.txt_upload_media_sent);
        uploadSentButton.setOnClickListener(this);
        uploadSentButton.setTag(homeWork);

        downloadSentButton.setEnabled(true);
        uploadSentButton.setEnabled(true);

        // An attempted_state of "2" hides the upload button. Any other value shows it, although
        // showPreview hides it again for sourceType 1.
        if (homeWork.attempted_state.contentEquals("2")){
            uploadSentButton.setVisibility(View.GONE);
        }else {
            uploadSentButton.setVisibility(View.VISIBLE);
        }

        showPreview(homeWork);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_hwproj_item_download_sent;
    }


    /**
     * The download starts only when both storage permissions are already granted. Otherwise the
     * permissions are requested with code 111 and this call returns without downloading.
     */
    public void requestDownload(final MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWork) {
        String[] permissions={"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if(EasyPermissions.hasPermissions(getActivity(), permissions)) {
            downloadFile(homeWork);
        } else {
            EasyPermissions.requestPermissions(getActivity(), "Need some permissions", 111, permissions);
        }
    }
    /**
     * The extension is the text after the last dot of the URL, and it picks one of three paths.
     * Images are fetched by Glide and re-encoded into Downloads. Documents, and URLs with an empty
     * extension, are fetched by Downloader into the Download folder. Everything else is opened in
     * an outside viewer.
     */
    public void downloadFile(MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWork){
        String downloadUrl ="";
        String checkExtension[]={};

        if (sourceType==0) {
            checkExtension = homeWork.file_detail.get(0).download_url.split("\\.");
            downloadUrl = homeWork.file_detail.get(0).download_url;
        }else if (sourceType==1){
            downloadUrl = homeWork.paper_download_url;
            checkExtension = downloadUrl.split("\\.");
        }
        // The array is empty only when sourceType matched no branch, or when the URL is made only
        // of dots, because split drops trailing empty strings.
        if (checkExtension.length == 0){
            return;
        }
        final String extension = checkExtension[checkExtension.length-1];

        AppUtils.logDebug("extension:"+extension+" download file : "+downloadUrl+ " download url : "+checkExtension+"");
        if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("tif") || extension.equalsIgnoreCase("gif") ) {
            if (downloading) return;
            downloading = true;
            // A dialog left showing from an earlier download is dismissed here and then shown
            // again below with the new message, rather than stacked.
            if (progressDialog7 != null && progressDialog7.isShowing()) {
                progressDialog7.dismiss();
            } else {
                progressDialog7 = new ProgressDialog(getBaseActivity());
            }
            progressDialog7.setMessage("Mengunduh file " + homeWork.title + "...");
            progressDialog7.setCancelable(false);
            progressDialog7.show();
            Glide.with(getBaseActivity())
                    .asBitmap()
                    .load(downloadUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> imageTransition) {
                            // Only JPEG keeps its own extension, lowercased. bmp, tif, gif and png
                            // images are all written as PNG under a .png name; for example, title
                            // "Tugas 1/2" with extension "GIF" becomes "Tugas 1_2.png".
                            boolean isJpeg = extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg");
                            String downloadedFile = toFileName(homeWork.title) + (isJpeg ? "." + extension.toLowerCase() : ".png");
                            Uri savePath = AppUtils.saveBitmapToDownloads(getBaseActivity(), bitmap, isJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, isJpeg ? "image/jpeg" : "image/png", downloadedFile);
                            progressDialog7.dismiss();
                            // A null Uri from saveBitmapToDownloads is treated as a failed save
                            // and gets an OK dialog instead of the result panel.
                            if(savePath != null) {
                                showDownloadedFile(savePath.getPath(), downloadedFile, true);
                            } else {
                                AppUtils.showOkDialogWithCallback(getBaseActivity(), "File gagal diunduh", null);
                            }
                            // The flag is cleared only after the result is shown, so taps during
                            // the save are ignored by the check at the top of the branch.
                            downloading = false;

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            progressDialog7.dismiss();
                            downloading = false;
                            Toast.makeText(getBaseActivity(), "Download gagal", Toast.LENGTH_SHORT).show();
                        }
                    });
        }else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("pdf") || extension.equalsIgnoreCase("docs") || extension.equals("")){
            if (downloading) return;
            // The title is made safe for a file name and given the lowercased extension; for
            // example, "Soal/Latihan" with "DOCX" becomes "Soal_Latihan.docx".
            final String downloadFile = toFileName(homeWork.title)+"."+extension.toLowerCase();

            File directory = getDownloadDirectory();
            File root = Environment.getExternalStorageDirectory();

            // The target is the external storage root followed by the standard Download folder
            // name; this path is also what the result panel shows.
            String DIRPATH = root.getPath()+ File.separator+Environment.DIRECTORY_DOWNLOADS;
            AppUtils.logDebug("DIRPATH:"+DIRPATH);
            AppUtils.logDebug("FILEPATH:"+downloadFile);

            if (progressDialog7 != null && progressDialog7.isShowing()) {
                progressDialog7.dismiss();
            } else {
                progressDialog7 = new ProgressDialog(getBaseActivity());
            }

            progressDialog7.setMessage("Mengunduh file Dari Guru " + homeWork.title+"...");
            progressDialog7.setCancelable(false);
            progressDialog7.show();

            AppUtils.logDebug("ini file "+root+" cek dirpath "+DIRPATH+" filepath "+downloadFile+" downloadfile "+downloadUrl);

            // The returned id is kept so onPause and onResume can pause and resume this request.
            // Each end callback puts it back to 0.
            downloadId = Downloader.newRequest(downloadUrl,DIRPATH,downloadFile).build().setOnStartListener(new OnDownloadStartListener() {
                @Override
                public void onDownloadStart() {

                }
            }).setOnPauseListener(new PauseListener() {
                @Override
                public void onPause() {

                }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                    downloadId = 0;
                    progressDialog7.dismiss();
                }
            }).setOnProgressListener(new ProgressListener() {
                @Override
                public void onProgress(Progress progress) {

                }
            }).start(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // On completion the panel shows DIRPATH joined to the file name, which matches
                    // where the request was told to write.
                    progressDialog7.dismiss();
                    downloadId = 0;
                    showDownloadedFile(DIRPATH, downloadFile, false);
                }

                @Override
                public void onError(Error error) {
                    progressDialog7.dismiss();
                    downloadId = 0;
                    AppUtils.logDebug("download gagal sent: "+new Gson().toJson(error));
                    Toast.makeText(getBaseActivity(), "Download gagal", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            String download_url = downloadUrl;
            if (download_url.contains("assess_new")) {
                download_url = download_url.substring(download_url.indexOf("w/") + 2, download_url.length());
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(download_url)));
        }
    }

    /**
     * Replaces every forward slash and backslash with an underscore so the title cannot add
     * folders to the path. String.valueOf turns a null title into "null".
     */
    private static String toFileName(String title) {
        return String.valueOf(title).replaceAll("[/\\\\]", "_");
    }

    /**
     * On Android Q and later, this returns the last external media directory whose path contains
     * "/media/", or a File with an empty path if none does. Older versions get the public
     * Downloads directory.
     */
    public File getDownloadDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String path = "";
            File[] dirs = getBaseActivity().getExternalMediaDirs();
            for (File dir : dirs) {
                String dirPath = dir.getAbsolutePath();
                if (dirPath.indexOf("/media/") >= 0) {
                    path = dir.getAbsolutePath();
                }
            }
            return new File(path);
        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
    }

    /**
     * Document types get a fixed icon at its natural size with zoom turned off. Anything else is
     * loaded from its URL into the zoomable view. sourceType 0 detects PDF by "pdf" appearing
     * anywhere in the URL, while sourceType 1 checks the media type.
     */
    public void showPreview(MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWork){
        if (sourceType==0){
            String download_url=homeWork.file_detail.get(0).download_url;
            String media_type=homeWork.file_detail.get(0).media_type;
            AppUtils.logDebug("SENT "+sourceType+" "+download_url+"tipe "+media_type);
            if (download_url.contains("pdf")){
                contentView.setZoomable(false);
                contentView.requestLayout();
                // Switching the view to wrap content lets the icon keep its own size instead of
                // being stretched to the image area.
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.setImageResource(R.drawable.pdf_icon);
            }
            else if(media_type.contentEquals("docx") || media_type.contentEquals("doc")){
                contentView.requestLayout();
                contentView.setZoomable(false);
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.setImageResource(R.drawable.word_icon);
            }
            else{
                contentView.setZoomable(true);
                AppUtils.loadImageNoPlaceholder(getBaseActivity(),download_url,contentView,R.drawable.ic_kelaspintar);
            }
        }
        else if (sourceType==1){
            String download_url=homeWork.paper_download_url;
            String media_type=homeWork.paper_media_type;
            AppUtils.logDebug("SENT"+sourceType+" "+download_url+" tipe "+media_type);
            // A paper from source 1 can only be downloaded, so upload is hidden here whatever
            // attempted_state said in inflated.
            uploadSentButton.setVisibility(View.GONE);
            if (media_type.contains("pdf")){
                contentView.setZoomable(false);
                contentView.requestLayout();
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.setImageResource(R.drawable.pdf_icon);
            }
            else if(media_type.contentEquals("docx") || media_type.contentEquals("doc")){
                contentView.requestLayout();
                contentView.setZoomable(false);
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.setImageResource(R.drawable.word_icon);
            }
            else {
                contentView.setZoomable(true);
                AppUtils.loadImageSimpleNoPlaceholder(getBaseActivity(),download_url,contentView,R.drawable.ic_kelaspintar);
            }

        }

    }
    /**
     * Android O and later ask for a viewer of the directory MIME type. Older versions fall back to
     * ACTION_OPEN_DOCUMENT with any type. Both go through a chooser and start in a new task.
     */
    public void openFolder(String path) {
        AppUtils.logDebug("masuk android q "+path);
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(path);
            intent.setDataAndType(uri, "vnd.android.document/directory");
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            Uri uri = Uri.parse(path);
            intent.setDataAndType(uri, "*/*");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Open Folders"));
    }

    /**
     * The full path is the folder, a separator and the file name. The panel is brought to the
     * front, and the done button is rebound to open that path, replacing any earlier listener such
     * as the one set by the success popup.
     */
    public void showDownloadedFile(String filepath,String filename ,boolean IS_IMAGE_CONTENT){
        String path = filepath + File.separator + filename;
        locationText.setText("Lokasi file : "+path);
        downloadLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);

        downloadLayout.bringToFront();
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolder(path);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or by tapping outside; only its cancel, photo-upload
     * and send-link buttons close it.
     */
    public void showUploadDialog(final MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWork){

        View dialogKerjakanPR = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_kerjakan_pr,null);
        final TextView linkEdtTxt = dialogKerjakanPR.findViewById(R.id.editTxt_link_pengerjaan);
        final MaterialDialog dialog;
        dialog = new MaterialDialog.Builder(getActivity()).customView(dialogKerjakanPR,false).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogKerjakanPR.findViewById(R.id.btn_cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogKerjakanPR.findViewById(R.id.btn_upload_pr_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop flow is started before the dialog is dismissed. Its result comes back
                // in onActivityResult, not here.
                startCropImage(homeWork);
                dialog.dismiss();

            }
        });
        dialogKerjakanPR.findViewById(R.id.btn_sent_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!linkEdtTxt.getText().toString().isEmpty() && linkEdtTxt.getText().toString().contains("www")) {
                    if (linkEdtTxt.getText().toString().contains("http://") || linkEdtTxt.getText().toString().contains("https://")) {
                        String textLink = linkEdtTxt.getText().toString();
                        textLink = textLink.trim();
                        setLoading(true);
                        // The request uses the assignment id of the fragment's own item, with an
                        // empty photo string and the trimmed link.
                        MAPIReqGTSUploadPhoto requestModel = new MAPIReqGTSUploadPhoto(HomeworkSentFragment.this.homeWork.assign_auto_id, "", textLink);
                        String url = "https://learning.example/school_lms/public";
                        String endPath = "/api/v1.0/weeklyv2";
                        addRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), url, endPath, requestModel, new TypeToken<MAPIRespUploadHomework>() {
                        }.getType(), HomeworkSentFragment.this.uploadCallback));
                        // The dialog closes right after queuing the request. Loading stays on
                        // until uploadCallback clears it.
                        dialog.dismiss();
                    } else {
                        Toast.makeText(getBaseActivity(), "Link pengerjaan harus menggunakan 'http://' atau 'https://'", Toast.LENGTH_LONG).show();
                    }
                    } else {
                        Toast.makeText(getBaseActivity(), "Link pengerjaan tidak boleh kosong!!!", Toast.LENGTH_LONG).show();
                    }
            }
        });

    }

    /**
     * Loading is turned on before the cropper opens. Because the cropper is started for this
     * fragment, its result returns to this fragment's onActivityResult, which turns loading off
     * again on error or cancel.
     */
    public void startCropImage(MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWork) {
        setLoading(true);
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .start(getContext(), this);
    }

    /**
     * The cropped image is decoded by Glide, encoded as JPEG by AppUtils, and sent with an empty
     * link. Loading stays on until uploadCallback answers.
     */
    public final void uploadCroppedImage(Uri uri) {
        Glide.with(getBaseActivity())
                .asBitmap()
                .load(uri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> imageTransition) {
                        MAPIReqGTSUploadPhoto requestModel = new MAPIReqGTSUploadPhoto(homeWork.assign_auto_id, AppUtils.encodeBitmapJpeg(bitmap), "");
                        String url = "https://learning.example/school_lms/public";
                        String endPath = "/api/v1.0/weeklyv2";
                        addRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), url, endPath, requestModel, new TypeToken<MAPIRespUploadHomework>(){}.getType(), uploadCallback));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {

                    }
                });
    }

    /**
     * Only the cropper's request code is handled here. RESULT_OK uploads the image, the cropper's
     * error code clears loading and shows a toast, and any other result, such as backing out, just
     * clears loading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            AppUtils.logDebug("TMonActivityResult:A");
            setLoading(true);
            // The result is read before the code is checked, because both the success and error
            // branches need it: one for the Uri, the other for the error.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if(resultCode == Activity.RESULT_OK) {
                AppUtils.logDebug("TMonActivityResult:B");
                Uri resultUri = result.getUri();
                uploadCroppedImage(resultUri);
            } else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                AppUtils.logDebug("TMonActivityResult:C");
                setLoading(false);
                AppUtils.logDebug("crop gagal: " + result.getError());
                Toast.makeText(getBaseActivity(), "Gambar gagal diproses", Toast.LENGTH_SHORT).show();
            } else {
                AppUtils.logDebug("TMonActivityResult:D");
                setLoading(false);
            }
        }
    }

    /**
     * Both upload paths share this callback. shouldIgnoreStatus returns true, success clears
     * loading and shows the popup, and failure only clears loading without a message.
     */
    public ApiRequests.ApiCallback<MAPIRespUploadHomework> uploadCallback = new ApiRequests.ApiCallback<MAPIRespUploadHomework>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespUploadHomework data) {
            setLoading(false);
            showUploadSuccessPopup();
        }

        @Override
        public void onFailure2(String status, String msg) {
            setLoading(false);
        }
    };

    /**
     * The success view reuses the download panel with a new image, text and button label. The done
     * button now calls CacheHelper.cacheGtsRefreshProjHw and then finishes the host activity
     * instead of opening a folder.
     */
    public final void showUploadSuccessPopup() {
        AppUtils.logDebug("masuk popup upload berhasil");
        downloadLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        successImage.setImageResource(R.drawable.girl_ayo);
        popupText.setText("PR Kamu berhasil dikumpulkan");
        doneButton.setText("Kerjakan PR lainnya");

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheHelper.cacheGtsRefreshProjHw();
                getBaseActivity().finish();
            }
        });
    }

    /**
     * Clearing downloading here lets a new image download start after returning to the screen. A
     * Downloader request paused in onPause is resumed by its stored id.
     */
    @Override
    public void onResume() {
        super.onResume();
        downloading = false;
        if (Status.PAUSED == Downloader.getStatus(downloadId)) {
            Downloader.resume(downloadId);
        }
    }

    /**
     * Only a running request is paused, and this happens before the superclass pause.
     */
    @Override
    public void onPause() {
        if (Status.RUNNING == Downloader.getStatus(downloadId)) {
            Downloader.pause(downloadId);
        }
        super.onPause();
    }


    /**
     * cancelAll stops every Downloader request, not only the one in downloadId, when the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        Downloader.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The close image has no tag, so data is null for it; only the download and upload cases
        // use data.
        MAPIRespGTSHomeworkDetail.Subject.HomeWork data= (MAPIRespGTSHomeworkDetail.Subject.HomeWork)view.getTag();

        switch (view.getId()){
            case R.id.txt_download_media_sent:
                requestDownload(data);
                break;
            case R.id.txt_upload_media_sent:
                showUploadDialog(data);
                break;
            case R.id.img_close_popup:
                downloadLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_done:
                AppUtils.showOkDialogSimple(getBaseActivity(), "Berhasil diunduh. Klik OK untuk menuju DOWNLOAD Folder", new AppUtils.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        downloadLayout.setVisibility(View.GONE);
                        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
                    }

                });
                break;
            default:
                break;
        }
    }
}
