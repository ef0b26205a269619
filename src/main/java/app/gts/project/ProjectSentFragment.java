package app.gts.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.jsibbold.zoomage.ZoomageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqGTSUploadPhoto;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSWorksheetDetail;
import id.mivinex.learningapp.modelapi.MAPIRespUploadHomework;

import java.text.DateFormat;
import java.util.Date;

/**
 * Screen 192: a sent project (MAPIRespGTSWorksheetDetail.Attempted, opened from the "Upload
 * Ulang Project" button of ProjectListFragment's sent tab). Shows the sent file and uploads a new
 * photo of the project in its place; MAPIReqGTSUploadPhoto marks every upload as a re-upload.
 */
public class ProjectSentFragment extends TrackerFragment implements View.OnClickListener {
    public MAPIRespGTSWorksheetDetail.Attempted attempted;
    public TextView txtHeader;
    public TextView txtHeaderParent;
    public TextView txtClassInfo;
    public TextView txtTeacher;
    public TextView txtDate;
    public TextView txtDownloadMedia;
    public TextView txtUploadMedia;
    public TextView txtPopup;
    public TextView btnDone;
    public ZoomageView imgContent;
    public ImageView imgPopupIcon;
    public ImageView imgClosePopup;
    public LinearLayout layoutDownload;

    public ApiRequests.ApiCallback<MAPIRespUploadHomework> uploadCallback = new ApiRequests.ApiCallback<MAPIRespUploadHomework>() {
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
            // The second value is a status or a parse error, not a text for the user.
            Toast.makeText(getBaseActivity(), "Project gagal dikirim, silakan coba lagi", Toast.LENGTH_SHORT).show();
        }
    };

    public static ProjectSentFragment newInstance() {
        return new ProjectSentFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_download_upload_hp;
    }

    @Override
    public void inflated(View v) {
        super.inflated(v);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) v.findViewById(R.id.toolbar), R.drawable.back);
        MAPIRespAuthLogin user = SavingsBank.getUser();
        attempted = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0),
                MAPIRespGTSWorksheetDetail.Attempted.class);

        txtHeader = v.findViewById(R.id.txt_header_download_upload);
        txtHeader.setText("Project");
        txtHeaderParent = v.findViewById(R.id.txt_header_download_upload_parent);
        txtHeaderParent.setText("Terkirim");
        txtClassInfo = v.findViewById(R.id.txt_class_bab_download_upload);
        txtClassInfo.setText(user.content.class_name + " - " + attempted.title);
        txtTeacher = v.findViewById(R.id.txt_teacher_download_upload);
        txtTeacher.setVisibility(View.GONE);
        txtDate = v.findViewById(R.id.txt_date_download_upload);
        txtDate.setText("" + DateFormat.getDateInstance().format(new Date(Long.parseLong(attempted.start_date) * 1000)));

        layoutDownload = v.findViewById(R.id.linear_download);
        layoutDownload.setVisibility(View.GONE);
        imgContent = v.findViewById(R.id.img_content_homework_project);
        btnDone = v.findViewById(R.id.btn_done);
        imgPopupIcon = v.findViewById(R.id.junjungan);
        txtPopup = v.findViewById(R.id.txt_popup);
        imgClosePopup = v.findViewById(R.id.img_close_popup);
        imgClosePopup.setOnClickListener(this);

        // The sent project is only shown here; the list offers no download for it.
        txtDownloadMedia = v.findViewById(R.id.txt_download_media);
        txtDownloadMedia.setVisibility(View.GONE);
        txtUploadMedia = v.findViewById(R.id.txt_upload_media);
        txtUploadMedia.setText("Upload Ulang Project");
        txtUploadMedia.setOnClickListener(this);

        showPreview(attempted);
    }

    public final void showPreview(MAPIRespGTSWorksheetDetail.Attempted attempted) {
        if (attempted.file_detail == null || attempted.file_detail.isEmpty()) {
            return;
        }
        MAPIRespGTSWorksheetDetail.Attempted.FileDetail file = attempted.file_detail.get(0);
        if ("pdf".contentEquals("" + file.media_type)) {
            imgContent.setZoomable(false);
            imgContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.setImageResource(R.drawable.pdf_icon);
        } else if ("docx".contentEquals("" + file.media_type) || "doc".contentEquals("" + file.media_type)) {
            imgContent.setZoomable(false);
            imgContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgContent.setImageResource(R.drawable.word_icon);
        } else {
            imgContent.setZoomable(true);
            AppUtils.loadImageNoPlaceholder(getBaseActivity(), file.download_url, imgContent, R.drawable.ic_kelaspintar);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_upload_media) {
            setLoading(true);
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(getContext(), this);
        } else if (id == R.id.img_close_popup) {
            layoutDownload.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                uploadPhoto(result.getUri());
            } else {
                setLoading(false);
            }
        }
    }

    public final void uploadPhoto(Uri uri) {
        Glide.with(getBaseActivity())
                .asBitmap()
                .load(uri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        MAPIReqGTSUploadPhoto req = new MAPIReqGTSUploadPhoto(attempted.assign_auto_id, AppUtils.encodeBitmapJpeg(resource), "");
                        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(),
                                "https://assessment.lms.example/school_lms/public", "/api/v1.0/weeklyv2",
                                req, new TypeToken<MAPIRespUploadHomework>() {
                                }.getType(), uploadCallback));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public final void showUploadSuccess() {
        layoutDownload.setVisibility(View.VISIBLE);
        layoutDownload.bringToFront();
        imgPopupIcon.setImageResource(R.drawable.girl_ayo);
        txtPopup.setText("Project Kamu berhasil dikumpulkan");
        btnDone.setText("Kerjakan Project lainnya");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The project pager reloads its lists when it resumes.
                CacheHelper.cacheGtsRefreshProjHw();
                getBaseActivity().finish();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (attempted == null) {
            attempted = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", MAPIRespGTSWorksheetDetail.Attempted.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", attempted);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
