/*
 * Shows one homework assignment and lets the student fetch the teacher's file and hand in work. A
 * download starts from onClick, passes the permission check and then branches on the URL's
 * extension. Images go through Glide and are saved as PNG, documents go through Downloader into
 * the Downloads folder, and anything else opens in a view intent. Handing in starts at
 * showUploadDialog and either posts a link or opens the crop activity, whose result flows through
 * onActivityResult, uploadPhoto, uploadCallback and showUploadSuccess. The download model,
 * downloadId, the uploading flag and progressDialog5 are shared across these paths and the
 * lifecycle callbacks.
 */
package app.homework;

import android.Manifest;
import android.app.Activity;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jsibbold.zoomage.ZoomageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelGTSDownload;
import id.mivinex.learningapp.modelapi.MAPIReqGTSUploadPhoto;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkDetail;
import id.mivinex.learningapp.modelapi.MAPIRespUploadHomework;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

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

/**
 * onPause, onResume and onDestroy control the running Downloader request. onSaveInstanceState and
 * onCreate carry the download model across recreation as JSON under one shared key.
 */
public class HomeworkDownloadUploadFragment extends TrackerFragment implements View.OnClickListener {
    public TextView txtDownloadMedia, txtUploadMedia, txtPopup, txtLocation, btnDone, txtDate;
    /**
     * Id of the running Downloader request, or 0 when there is none. The document branch of
     * downloadHomework sets it, the completion, error and cancel callbacks clear it, and onPause
     * and onResume read it to pause and resume that request.
     */
    public int downloadId = 0;
    /**
     * The homework being shown. inflated loads it from SavingsBank using the activity's "object"
     * extra, and it is also saved to and restored from the instance-state bundle as JSON.
     */
    public ModelGTSDownload download;
    public LinearLayout linearDownload;
    public ImageView imgMascot;
    public ImageView imgClosePopup;
    public ZoomageView imgContentHomework;
    /**
     * One dialog shared by both download branches. Each branch dismisses it if it is showing, or
     * builds a new one otherwise, then shows it with its own message.
     */
    public ProgressDialog progressDialog5;
    /**
     * Set while an image download is in flight. Both the image and the document branch of
     * downloadHomework return early while it is true, so another tap does nothing until a Glide
     * callback clears it.
     */
    public boolean uploading;
    public TextView txtClassBab, txtTeacher, txtHeader;

    public HomeworkDownloadUploadFragment() {
        // Built and dropped; uploads report to uploadCallback.
        new ApiCallback<MAPIRespUploadHomework>() {
            @Override
            public void onSuccess(MAPIRespUploadHomework response) {
                setLoading(false);
                showUploadSuccess();
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }

            @Override
            public void onFailure2(String status, String message) {
                setLoading(false);
            }
        };
    }

    public static HomeworkDownloadUploadFragment newInstance() {
        return new HomeworkDownloadUploadFragment();
    }

    /**
     * Turns the loading indicator on before the crop activity opens. The result comes back to this
     * fragment's onActivityResult under request code 203, which either starts uploadPhoto or turns
     * loading off again.
     */
    public final void startImageCrop(MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWorkList) {
        setLoading(true);
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(getContext(), this);
    }

    /**
     * Downloads only when both storage permissions are already held. Otherwise EasyPermissions
     * asks for them under request code 111 and this call returns without downloading.
     */
    public void checkPermissionAndDownload(MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWorkList) {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            downloadHomework(homeWorkList);
        } else {
            EasyPermissions.requestPermissions(getActivity(),
                    "Need some permissions",
                    111,
                    perms);
        }
    }

    /**
     * Picks a URL, takes the text after its last dot as the extension and dispatches on it. For
     * example, a URL ending in "task.PDF" gives "PDF", which equalsIgnoreCase sends to the
     * document branch.
     */
    public void downloadHomework(MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWork) {
        String[] fileNameType = null;
        String fileNameTypeDownload = null;
        // With neither feedback nor marks yet, the teacher's paper is fetched. Once either is
        // filled in, the first entry of file_detail is fetched instead, so that list must be
        // non-empty in that case.
        if (homeWork.feedback.contentEquals("") && homeWork.obtain_marks.contentEquals("")) {
            fileNameType = homeWork.paper_download_url.split("\\.");
            fileNameTypeDownload = homeWork.paper_download_url;
        } else {
            fileNameType = homeWork.file_detail.get(0).download_url.split("\\.");
            fileNameTypeDownload = homeWork.file_detail.get(0).download_url;
        }
        // split drops trailing empty strings, so a URL made only of dots yields an empty array and
        // nothing happens. A URL with no dot yields a single element, the whole URL, which matches
        // no known extension and falls to the view-intent branch.
        if (fileNameType.length == 0) return;
        // The extension is whatever follows the last dot, even past a slash: "a/b.c/file" gives
        // "c/file".
        final String extension = fileNameType[fileNameType.length - 1];
        AppUtils.logDebug("extension:"+extension + " link " + fileNameTypeDownload);

        // Image files are loaded as a bitmap and saved on the device
        if (extension.equalsIgnoreCase("png") ||
                extension.equalsIgnoreCase("bmp") ||
                extension.equalsIgnoreCase("jpg") ||
                extension.equalsIgnoreCase("jpeg") ||
                extension.equalsIgnoreCase("tif") ||
                extension.equalsIgnoreCase("gif")) {
            if (uploading) return;
            // Set before Glide starts and cleared in both the success and the failure callback
            // below.
            uploading = true;
            if (progressDialog5 != null && progressDialog5.isShowing())
                progressDialog5.dismiss();
            else progressDialog5 = new ProgressDialog(getBaseActivity());
            progressDialog5.setMessage("Mengunduh file " + homeWork.title + "...");
            // Not cancelable, so the user cannot dismiss it while the load runs; each result
            // callback dismisses it instead.
            progressDialog5.setCancelable(false);
            progressDialog5.show();
            Glide.with(getBaseActivity()).
                    asBitmap().
                    load(fileNameTypeDownload).
                    into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // The image is re-encoded and saved as PNG whatever its source format,
                            // named after the sanitised title: "Bab 1/2" becomes "Bab 1_2.png".
                            String fileName = toFileName(homeWork.title) + ".png";
                            // A null Uri from the save counts as failure and leads to the error
                            // dialog below.
                            Uri uri = AppUtils.saveBitmapToDownloads(getBaseActivity(), bitmap, Bitmap.CompressFormat.PNG, "image/png", fileName);
                            AppUtils.logDebug("uri file picture "+ uri);
                            progressDialog5.dismiss();
                            if (uri != null) {
                                // The displayed location joins the Uri path and the file name with
                                // a separator.
                                showDownloadedFile(uri.getPath(), fileName, true);
                            }
                            else
                                AppUtils.showOkDialogWithCallback(getBaseActivity(), "File gagal diunduh", null);

                            uploading =false;
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            progressDialog5.dismiss();
                            uploading = false;
                            AppUtils.showOkDialogWithCallback(getBaseActivity(), "File gagal diunduh", null);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
            });

        } else if (extension.equalsIgnoreCase("doc")||extension.equalsIgnoreCase("docx")||
                extension.equalsIgnoreCase("pdf")||extension.equalsIgnoreCase("docs")||
                extension.equalsIgnoreCase("")) {
            // Documents are downloaded into the Downloads folder
            if (uploading) return;
            // Named after the title plus the lowercased extension: title "Tugas" with "DOCX" gives
            // "Tugas.docx". An empty extension, which only an empty URL produces, gives "Tugas.".
            String fileName = toFileName(homeWork.title) + "." + extension.toLowerCase();
            getDownloadDirectory();
            File rootpath = Environment.getExternalStorageDirectory();
            // The target folder is the Downloads directory under the external storage root.
            // Downloader receives this folder and the bare file name as separate arguments.
            String dirPath = rootpath.getPath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
            String filePath = fileName;
            AppUtils.logDebug("DIRPATH:" + dirPath);
            AppUtils.logDebug("FILEPATH:" + filePath);

            if (progressDialog5 != null && progressDialog5.isShowing())
                progressDialog5.dismiss();
            else progressDialog5 = new ProgressDialog(getBaseActivity());
            progressDialog5.setMessage("Mengunduh file Dari Guru " + homeWork.title + "...");
            progressDialog5.setCancelable(false);
            progressDialog5.show();

            AppUtils.logDebug("ini file " + rootpath + " cek dirpath " + dirPath + " filepath " + filePath + " downloadfile " + fileNameTypeDownload);
            // The returned id is kept in downloadId so that onPause and onResume can pause and
            // resume this request. The start, pause and progress listeners do nothing.
            downloadId = Downloader.newRequest(fileNameTypeDownload, dirPath, filePath).build().setOnStartListener(new OnDownloadStartListener() {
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
                    // Clearing downloadId on cancel, completion and error keeps onResume from
                    // trying to resume a request that has ended.
                    downloadId = 0;
                    progressDialog5.dismiss();
                }
            }).setOnProgressListener(new ProgressListener() {
                @Override
                public void onProgress(Progress progress) {
                }
            }).start(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    progressDialog5.dismiss();
                    downloadId = 0;
                    // On success the overlay shows the folder and file name, and its done button
                    // opens that folder.
                    showDownloadedFile(dirPath, filePath, false);
                }

                @Override
                public void onError(Error error) {
                    progressDialog5.dismiss();
                    downloadId = 0;
                    AppUtils.logDebug("download gagal upload : " + new Gson().toJson(error));
                    Toast.makeText(getBaseActivity(), "Download gagal", Toast.LENGTH_SHORT).show();
                }
            });

        } else {

            // For these URLs only the text after the first "w/" is kept, and the view intent
            // receives that remainder. For example, a path ending in "assess_new/paper.zip"
            // becomes "paper.zip".
            if (fileNameTypeDownload.contains("assess_new")) {
                fileNameTypeDownload = fileNameTypeDownload.substring(fileNameTypeDownload.indexOf("w/") + 2, fileNameTypeDownload.length());
                System.out.println("ini download file Guru " + fileNameTypeDownload);
            }

            // Any other file type is opened through a view intent
            Intent downloadurl = new Intent(Intent.ACTION_VIEW);
            // The system picks an app that handles this URI; startActivity throws
            // ActivityNotFoundException if none can.
            downloadurl.setData(Uri.parse(fileNameTypeDownload));
            startActivity(downloadurl);
        }

    }


    /**
     * Replaces forward and back slashes with underscores so the title cannot add directory levels.
     * A null title becomes the text "null" through String.valueOf.
     */
    private static String toFileName(String title) {
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }

    /**
     * Before API 29 this returns the public Downloads directory. From API 29 on, the last external
     * media directory whose path contains "/media/" wins, and if none matches the result is a File
     * with an empty path.
     */
    public File getDownloadDirectory() {
        // Media directory from API 29 on, the public Downloads directory before that.
        File file = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            String path = "";
            for (File files:getBaseActivity().getExternalMediaDirs()){
                if(files.getAbsolutePath().indexOf("/media/")>=0){
                    path = files.getAbsolutePath();
                }
            }
            file = new File(path);
        }else{
            file = Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS);
        }
        return file;
    }




    /**
     * Chooses the preview by paper_media_type, matched exactly and case-sensitively. "pdf", "doc"
     * and "docx" show a fixed icon at its natural size with zoom off; any other type loads
     * paper_download_url as a zoomable image.
     */
    public final void showPreview(MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWorkList) {
        if (homeWorkList.paper_media_type.contentEquals("pdf")) {
            imgContentHomework.setZoomable(false);
            imgContentHomework.requestLayout();
            imgContentHomework.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContentHomework.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContentHomework.setImageResource(R.drawable.pdf_icon);
        } else if (homeWorkList.paper_media_type.contentEquals("docx") || homeWorkList.paper_media_type.contentEquals("doc")) {
            imgContentHomework.setZoomable(false);
            imgContentHomework.requestLayout();
            imgContentHomework.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContentHomework.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContentHomework.setImageResource(R.drawable.word_icon);
        } else {
            imgContentHomework.setZoomable(true);
            AppUtils.loadImageNoPlaceholder(getBaseActivity(), homeWorkList.paper_download_url, imgContentHomework, R.drawable.ic_kelaspintar);
        }
    }

    /**
     * Binds the views, fills the header and date, and shows the preview. download must resolve to
     * a stored model here, because its homeWorkList is read right away.
     */
    @Override
    public void inflated(View view) {
        super.inflated(view);
        WebView webView = view.findViewById(R.id.flutter_webview);

        txtLocation = view.findViewById(R.id.txt_location);

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        MAPIRespAuthLogin userLogin = SavingsBank.getUser();
        // The activity's "object" extra, or 0 when it is absent, is the key into SavingsBank. This
        // value replaces any model restored in onCreate.
        download = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelGTSDownload.class);

        txtClassBab = view.findViewById(R.id.txt_class_bab_download_upload);
        txtHeader = view.findViewById(R.id.txt_header_download_upload);
        txtHeader.setText("Pekerjaan Rumah");
        txtHeader.setPadding(0, 33, 0, 0);
        txtClassBab.setText("Kelas " + userLogin.content.class_name + " - " + download.homeWorkList.title);

        //nge setting visible gone file pr guru
        linearDownload = view.findViewById(R.id.linear_download);
        // The overlay starts hidden. showDownloadedFile and showUploadSuccess reveal it, and the
        // close icon hides it again.
        linearDownload.setVisibility(View.GONE);


        txtTeacher = view.findViewById(R.id.txt_teacher_download_upload);
        txtTeacher.setVisibility(View.GONE);
        txtTeacher.setText("");

        String dateInMillis = download.homeWorkList.start_date;
        // start_date holds seconds since the epoch as decimal text, so it is scaled to
        // milliseconds: "1700000000" becomes 1700000000000. Non-numeric text makes parseLong throw
        // NumberFormatException.
        Date date = new Date(Long.parseLong(dateInMillis) * 1000);
        txtDate = view.findViewById(R.id.txt_date_download_upload);
        // Date only, formatted in the device's default locale.
        txtDate.setText("" + DateFormat.getDateInstance().format(date));

        btnDone = view.findViewById(R.id.btn_done);
        imgMascot = view.findViewById(R.id.junjungan);
        txtPopup = view.findViewById(R.id.txt_popup);
        imgClosePopup = view.findViewById(R.id.img_close_popup);
        imgClosePopup.setOnClickListener(this);
        txtDownloadMedia = view.findViewById(R.id.txt_download_media);
        txtDownloadMedia.setText("Download PR");
        txtDownloadMedia.setOnClickListener(this);
        txtUploadMedia = view.findViewById(R.id.txt_upload_media);
        txtUploadMedia.setText("Kerjakan PR");
        txtUploadMedia.setOnClickListener(this);
        imgContentHomework = view.findViewById(R.id.img_content_homework_project);
        txtUploadMedia.setEnabled(true);
        txtDownloadMedia.setEnabled(true);
        showPreview(download.homeWorkList);

    }

    /**
     * Builds an intent to browse the given path. From API 26 it is ACTION_VIEW with the directory
     * document type; before that it is ACTION_OPEN_DOCUMENT for any type. The path goes through
     * Uri.parse unchanged, and the intent is wrapped in a chooser.
     */
    public void openFolder(String folder) {

        AppUtils.logDebug("masuk android q "+folder);
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            intent = new Intent(Intent.ACTION_VIEW);
            Uri mydir = Uri.parse(folder);
            intent.setDataAndType(mydir, "vnd.android.document/directory");

        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            Uri mydir = Uri.parse(folder);
            intent.setDataAndType(mydir, "*/*");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Open Folders"));
    }

    /**
     * Reuses the overlay to confirm the submission. Its button now calls
     * CacheHelper.cacheGtsRefreshProjHw and finishes the activity, replacing any folder-opening
     * listener that showDownloadedFile set.
     */
    public final void showUploadSuccess() {
        AppUtils.logDebug("masuk popup upload berhasil");
        linearDownload.setVisibility(View.VISIBLE);
        txtUploadMedia.setEnabled(true);
        txtDownloadMedia.setEnabled(true);
        imgContentHomework.setVisibility(View.VISIBLE);
        // bringToFront lifts the overlay above its siblings in the same parent.
        linearDownload.bringToFront();
        imgMascot.setImageResource(R.drawable.girl_ayo);
        txtPopup.setText("PR Kamu berhasil dikumpulkan");
        btnDone.setText("Kerjakan PR lainnya");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheHelper.cacheGtsRefreshProjHw();
                getBaseActivity().finish();
            }
        });

    }

    /**
     * Shows where the file landed and points the overlay's done button at openFolder, with dirPath
     * and filePath joined by a separator.
     */
    public void showDownloadedFile(String dirPath, String filePath, boolean isImage) {
        String dir = dirPath + File.separator + filePath;
        txtLocation.setText("Lokasi file : " + dir);
        txtUploadMedia.setEnabled(true);
        txtDownloadMedia.setEnabled(true);
        btnDone.setVisibility(View.VISIBLE);
        linearDownload.setVisibility(View.VISIBLE);
        imgContentHomework.setVisibility(View.VISIBLE);
        linearDownload.bringToFront();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtUploadMedia.setEnabled(true);
                txtDownloadMedia.setEnabled(true);
                openFolder(dir);
            }
        });
    }


    /**
     * Decodes the cropped image to a bitmap, encodes it with AppUtils.encodeBitmapJpeg, and posts
     * it with the assignment's assign_auto_id and an empty link. The loading state set in
     * onActivityResult stays on until uploadCallback or onLoadFailed turns it off.
     */
    public final void uploadPhoto(Uri uri) {
        Glide.with(getBaseActivity()).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                MAPIReqGTSUploadPhoto uploadPhoto = new MAPIReqGTSUploadPhoto(download.homeWorkList.assign_auto_id, AppUtils.encodeBitmapJpeg(bitmap), "");
                // The same endpoint and callback also serve link submissions in showUploadDialog;
                // enqueueRequestSafely receives getClass() together with the request.
                enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.lms.example/school_lms/public", "/api/v1.0/weeklyv2", uploadPhoto, new TypeToken<MAPIRespUploadHomework>() {
                }.getType(), uploadCallback));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                setLoading(false);
                Toast.makeText(getBaseActivity(), "Gambar gagal diproses", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 203 is the crop request code, 204 its error result
        if (requestCode == 203) {
            AppUtils.logDebug("TMonActivityResult:A");
            // Loading is switched on for every crop result, and each branch that does not upload
            // switches it off again.
            setLoading(true);
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // RESULT_OK passes the cropped image's Uri to uploadPhoto, 204 shows an error toast,
            // and any other code, such as RESULT_CANCELED, just ends loading.
            if (resultCode == Activity.RESULT_OK) {
                AppUtils.logDebug("TMonActivityResult:B");
                uploadPhoto(result.getUri());
            } else if (resultCode == 204) {
                AppUtils.logDebug("TMonActivityResult:C");
                setLoading(false);
                AppUtils.logDebug("crop error: " + result.getError());
                Toast.makeText(getBaseActivity(), "Gambar gagal diproses", Toast.LENGTH_SHORT).show();
            } else {
                AppUtils.logDebug("TMonActivityResult:D");
                setLoading(false);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_download_upload_hp;
    }

    /**
     * Offers two ways to hand in: the photo button starts the crop flow and the send button posts
     * a link. Back and outside taps cannot close the dialog, only its cancel button, the photo
     * button or a valid send.
     */
    public void showUploadDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_kerjakan_pr, null);
        TextView linkPengerjaan = v.findViewById(R.id.editTxt_link_pengerjaan);
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(v, false)
                .show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the custom layout's own shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        v.findViewById(R.id.btn_cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_upload_pr_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImageCrop(download.homeWorkList);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_sent_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!linkPengerjaan.getText().toString().isEmpty()) {
                    if (!linkPengerjaan.getText().toString().contains("http://") && !linkPengerjaan.getText().toString().contains("https://")) {
                        Toast.makeText(getBaseActivity(), "Link pengerjaan harus menggunakan 'http://' atau 'https://'", Toast.LENGTH_LONG).show();
                    } else {
                        String strLink = linkPengerjaan.getText().toString();
                        // The link is trimmed only after the checks, and it goes out with an empty
                        // image field, so each request carries either a photo or a link.
                        String link = strLink.trim();
                        setLoading(true);
                        MAPIReqGTSUploadPhoto uploadPhoto = new MAPIReqGTSUploadPhoto(download.homeWorkList.assign_auto_id, "", link);
                        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.lms.example/school_lms/public", "/api/v1.0/weeklyv2", uploadPhoto, new TypeToken<MAPIRespUploadHomework>() {
                        }.getType(), uploadCallback));
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(getBaseActivity(), "Link pengerjaan tidak boleh kosong!!!", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Handles the three click targets registered in inflated; the done button has its own
        // listeners.
        switch (v.getId()) {
            case R.id.img_close_popup:
                linearDownload.setVisibility(View.GONE);
                break;
            case R.id.txt_download_media:
                checkPermissionAndDownload(download.homeWorkList);
                break;
            case R.id.txt_upload_media:
                showUploadDialog();
                break;
        }
    }

    /**
     * Restores the model from the saved bundle only when the field is still null; inflated later
     * reloads it from SavingsBank regardless.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (download == null) {
            download = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", ModelGTSDownload.class);
        }
    }

    @Override
    public void onDestroy() {
        // Asks Downloader to cancel every request before the fragment is destroyed.
        Downloader.cancelAll();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // A running download is paused when the fragment leaves the foreground and resumed in
        // onResume, which also requires downloadId to be non-zero.
        if (Status.RUNNING == Downloader.getStatus(downloadId)) {
            Downloader.pause(downloadId);

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (downloadId != 0 && Status.PAUSED == Downloader.getStatus(downloadId)) {
            Downloader.resume(downloadId);
        }
    }

    /**
     * Shared by photo and link submissions. Success ends loading and shows the confirmation
     * overlay; failure only ends loading, with no message to the user. shouldIgnoreStatus returns
     * true to ApiCallback.
     */
    public ApiCallback<MAPIRespUploadHomework> uploadCallback = new ApiCallback<MAPIRespUploadHomework>() {
        @Override
        public void onSuccess(MAPIRespUploadHomework response) {
            setLoading(false);
            showUploadSuccess();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onFailure2(String status, String message) {
            setLoading(false);
        }
    };

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the model as JSON under "KEY_SAVED", the key onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", download);
        setHasOptionsMenu(true);
        super.onSaveInstanceState(outState);
    }
}
