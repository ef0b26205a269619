/*
 * Downloads a PDF named by the model into the "ebook" folder of the app's external cache and shows
 * it in a PDFView, with a percentage displayed while it loads. Each resume checks the storage
 * permissions and calls startDownload. That method shows the file at once if it exists, reattaches
 * to a download of the same path in the application's shared items list, or starts a new one while
 * fewer than three are listed. The DownloadController holds the listener that delivers progress,
 * completion and errors back to this fragment, and onDestroy clears that field. pdfModel is loaded
 * in inflated from the intent's "object" extra.
 */
package app.lpt.chapter;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import downloader.Progress;
import com.github.barteksc.pdfviewer.PDFView;

import app.content.DownloadController;
import app.content.DownloadListener;
import app.content.TrackerFragment;
import downloader.DownloadError;
import downloader.Downloader;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ApplicationMain;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutPDF;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class FragmentPdfViewer extends TrackerFragment implements DownloadListener
{
    public ImageView loadingImage;
    public DownloadController downloadTask;

    public ModelLayoutPDF pdfModel;
    public PDFView pdfView;
    public TextView percentText;
    /**
     * Id returned when a request starts; it is set back to 0 when the download completes, pauses
     * or fails.
     */
    public int downloadId = 0;
    private void resetDownloadId()
    {
        downloadId = 0;
    }
    public static FragmentPdfViewer newInstance()
    {
        FragmentPdfViewer fragment = new FragmentPdfViewer();
        return fragment;
    }
    /**
     * Read and write storage are both required; 111 is the request code passed with the prompt.
     */
    public void checkPermissionsAndLoad()
    {
        String[] loadEbookPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), loadEbookPermissions))
        {
            startDownload(pdfModel.url);
        }
        else if (!permissionsAsked)
        {
            // Asked once: a denial brings the screen back to resume, which must not ask again.
            permissionsAsked = true;
            EasyPermissions
                    .requestPermissions(getActivity(), "Need some permissions", 111, loadEbookPermissions);
        }
    }
    public boolean permissionsAsked = false;
    public final void startDownload(String link)
    {
        // The result of this split is not used.
        link.split("\\.");
        String filename = pdfModel.filename;
        AppUtils.logDebug("model filename"+pdfModel.filename);
        File cacheDir = Objects.requireNonNull(getActivity()).getExternalCacheDir();
        String dirPath = cacheDir.getPath() + "/ebook" + File.separator;
        AppUtils.logDebug("GETFILEPATH: " + cacheDir);
        AppUtils.logDebug("DIRPATH: " + dirPath);
        AppUtils.logDebug("FILEPATH: " + filename);
        // The target is <external cache>/ebook/<model filename>, and the whole path is what
        // identifies a download in the shared list.
        File file = new File(dirPath,filename);
        // A fresh controller is used unless the loop below finds one tracking the same path.
        downloadTask = new DownloadController(file);
        boolean download_service = false;
        // Reuse a running download of the same file; drop finished ones
        for (DownloadController download : new ArrayList<>(getApplicationMain().items))
        {
            AppUtils.logDebug(download.file.getPath()+" download path "+file.getPath());
            if (download.file.getPath().equals(file.getPath()))
            {
                AppUtils.logDebug("download path same");
                downloadTask = download;
                download_service = true;
            }
            else if (download.file.exists())
            {
                getApplicationMain().items.remove(download);
            }
        }
        AppUtils.logDebug(download_service+" service download "+getApplicationMain().items.size());
        // An existing file wins first, then attaching to a running download, then the
        // three-download limit, then a new request.
        if (file.exists())
        {
            showPdf(file);
        }
        else if (download_service)
        {
            downloadTask.listener = (this);
        }
        else if (getApplicationMain().items.size() >= 3)
        {
            AppUtils.showOkDialog(getBaseActivity(), "Mohon maaf saat ini anda hanya dapat memuat 3 file bersamaan, silahkan coba beberapa saat lagi", new AppUtils.OnConfirmListener()
            {
                @Override
                public void onConfirm()
                {
                    getActivity().finish();
                }
            });
        }
        else
        {
            // Added to the shared list before starting, so a later screen for the same file finds
            // and reattaches to it.
            getApplicationMain().items.add(downloadTask);
            downloadTask.listener = (this);
            AppUtils.logDebug("download service length "+getApplicationMain().items.size());
            Downloader.getStatus(downloadId);
            // Progress and completion go through the controller's own listeners rather than
            // straight to this fragment.
            downloadId =
                    Downloader.newRequest(link, dirPath, filename).build().setOnStartListener(() -> onDownloadStart()).setOnCancelListener(() ->
                    {
                        onDownloadCancel();
                    }).setOnPauseListener(() ->
                    {
                        resetDownloadId();
                    }).setOnProgressListener(downloadTask.progressListener).start(downloadTask.downloadListener);
        }
    }
    public final ApplicationMain getApplicationMain()
    {
        // The shared download list lives on the application object, so it outlives this screen.
        return (ApplicationMain)getBaseActivity().getApplication();
    }
    public void showPdf(File file)
    {
        pdfView.setVisibility(View.VISIBLE);
        // Every resume shows the file again, at the page the reader is on (0 the first time).
        pdfView.
                fromFile(file).defaultPage(pdfView.getCurrentPage()).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).enableAnnotationRendering(true).load();
    }
    public final void updateProgress(Progress progress)
    {
        // Multiplying before dividing avoids truncation to 0, e.g. 512 of 2048 bytes gives 25. With
        // no length from the server the total is -1, and no percentage is shown.
        if (progress.totalBytes <= 0)
        {
            return;
        }
        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
        percentText.setText(progressPercent + "%");
    }
    @Override
    public void inflated(View view)
    {
        super.inflated(view);
        loadingImage = view.findViewById(R.id.animLoading);
        Glide.with(this).load(R.drawable.anim_loading_lpt).into(loadingImage);
        percentText = view.findViewById(R.id.percent);
        pdfView = view.findViewById(R.id.pdf_view);
        // checkPermissionsAndLoad reads pdfModel, which is set here.
        pdfModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutPDF.class);
    }
    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_lpt_loading_page;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ModelLayoutPDF savedModel = null;
        // Uses a model stored as JSON under "pdf" when the bundle contains one.
        if((savedModel = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "pdf", ModelLayoutPDF.class)) != null)
        {
            pdfModel = savedModel;
        }
    }
    @Override
    public void onDestroy()
    {
        if (this.downloadTask != null)
        {
            this.downloadTask.listener = null;
        }
        super.onDestroy();
    }
    @Override
    public void onDownloadComplete()
    {
        resetDownloadId();
        // Shows the controller's file, which is the path that was built in startDownload or the
        // one found in the shared list.
        showPdf(downloadTask.file);
    }
    @Override
    public void onError(DownloadError error)
    {
        downloadId = 0;
        AppUtils.logDebug("Download Error:" + error.getMessage());
        // The toast appears only while the fragment still has a base activity.
        if (getBaseActivity() != null)
        {
            Toast.makeText(getBaseActivity(), "Load Ebook gagal", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onProgress(Progress progress)
    {
        updateProgress(progress);
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning from the permission prompt, or from granting the
        // permissions in the settings, retries the load.
        checkPermissionsAndLoad();
    }
    /**
     * Empty hooks handed to the downloader's start and cancel callbacks.
     */
    public static void onDownloadStart()
    {
    }
    public static void onDownloadCancel()
    {
    }
}
