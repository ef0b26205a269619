/*
 * Displays a PDF described by a ModelLayoutPDF that inflated loads from SavingsBank, using the int
 * extra "object" as the id. On the first onResume it looks for the document under
 * pdfModel.filename in the app's private file storage. If the file is found it renders it; if not,
 * it downloads the file and renders the result. If the download fails, it opens pdfModel.url
 * directly. contentLoaded stops later resumes from loading again. On back, the progress object is
 * returned to the caller as JSON, and pdfModel survives recreation through the saved-state bundle.
 */
package app.pdfreader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.gson.Gson;

import api.ApiRequests;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.ModelLayoutPDF;
import id.mivinex.learningapp.modelapi.MAPIRespDownload;

import java.io.File;

import app.content.TrackerFragment;

public class PdfReaderFragment extends TrackerFragment
    implements EventOnBackPressed {

    public PDFView pdfView;
    public DefaultScrollHandle scrollBar;

    public ModelLayoutPDF pdfModel;
    /**
     * Set just before a load starts, so later onResume calls do not restart it.
     */
    public boolean contentLoaded = false;

    public static PdfReaderFragment newInstance() {
        return new PdfReaderFragment();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pdfreader;
    }

    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {

        }
    };
    public OnLoadCompleteListener loadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
            AppUtils.logDebug("onLoadCompleteListener2");
        }
    };


    @Override
    public void inflated(View rootView) {
        super.inflated(rootView);

        // Falls back to id 0 when the intent has no "object" extra.
        int pos = getBaseActivity().getIntent().getIntExtra("object", 0);
        pdfModel = SavingsBank.loadParcelById(pos, ModelLayoutPDF.class);

        pdfView = rootView.findViewById(R.id.pdf_view);

        // The viewer draws its scroll handle itself; it is handed over with each load.
        scrollBar = new DefaultScrollHandle(getContext());


    }

    /**
     * Finishes the activity itself after setting the result, then returns true.
     */
    @Override
    public boolean isPreventOnBackPressedFromActivity() {
        Intent returnIntent = new Intent();
        // Gson serialises only the progress part of the model; the caller reads it from the
        // "object" extra.
        returnIntent.putExtra("object", new Gson().toJson(pdfModel.modelLayoutUpdateProgress));
        getBaseActivity().setResult(Activity.RESULT_OK, returnIntent);
        getBaseActivity().finish();
        return true;
    }

    public final void renderContent(final MAPIRespDownload res) {

        AppUtils.logDebug("loadContent "+res.uri);

        contentLoaded = true;
        // Opens at the first page with vertical swiping, double-tap zoom and rendered annotations.
        // loadContentFromUri uses the same settings and differs only in parsing its URI from a
        // string.
        pdfView.fromUri(res.uri).defaultPage(0).onPageChange(pageChangeListener).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).enableAnnotationRendering(true).onLoad(loadCompleteListener).scrollHandle(scrollBar).load();
    }

    public final void loadContentFromUri (String uri) {
        AppUtils.logDebug("loadContentException "+uri);
        contentLoaded = true;
        pdfView.fromUri(Uri.parse(uri)).defaultPage(0).onPageChange(pageChangeListener).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).enableAnnotationRendering(true).onLoad(loadCompleteListener).scrollHandle(scrollBar).load();
    }
    public final ApiRequests.ApiCallback<MAPIRespDownload> downloadCallback = new ApiRequests.ApiCallback<MAPIRespDownload>() {

        @Override

        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespDownload response) {

            // The timestamp is reset only when a progress object exists, because the download may
            // belong to a model without one.
            if(pdfModel.modelLayoutUpdateProgress!=null) {
                pdfModel.modelLayoutUpdateProgress.resetTimeCreate();
            }

            renderContent(response);
            setLoading(false);
        }

        @Override
        public void onFailure2(String message, String detail) {
            // Download errors are not shown; the viewer is pointed at the remote URL string
            // instead.
            loadContentFromUri(pdfModel.url);
            setLoading(false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Returns early once rendering has begun, so coming back from the background neither
        // re-downloads nor reloads the page.
        if(contentLoaded) {
            return;
        }

        // Context.getFileStreamPath resolves the name inside the app's private files directory,
        // the same name passed to downloadFile.
        File attachmentFile = getBaseActivity().getFileStreamPath(pdfModel.filename);
        if (attachmentFile == null || !attachmentFile.exists()) {
            AppUtils.logDebug("RBLOB file exists" + pdfModel.url);
            enqueueRequest(getClass(), api.ApiRequests.downloadFile(getBaseActivity(), pdfModel.url,pdfModel.filename, downloadCallback));
        } else {
            // Render Downloaded Files
            AppUtils.logDebug("RBLOB NOT exists" + pdfModel.url );
            // Wraps the cached file as a file Uri so both paths share renderContent.
            renderContent(new MAPIRespDownload(Uri.fromFile(attachmentFile)));

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces pdfModel only when the bundle held a saved "pdf" entry; on a fresh start it is
        // left unchanged.
        ModelLayoutPDF pdf = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "pdf", ModelLayoutPDF.class);
        if(pdf!=null) {
            pdfModel = pdf;
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored as JSON under the same "pdf" key that onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "pdf", pdfModel);
        super.onSaveInstanceState(outState);
    }
}
