package app.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelGTSDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** A handed-in homework's screens from the homework list, the evaluation (190) and the sent work (191): a page's file downloads behind a popup that says where, until it is closed. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkResultScreensTest {
    private Loopback server;
    private ModelGTSDownload download;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/files/jawaban.pdf", "%PDF-1.4 jawaban");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String homework = "{\"assign_auto_id\":\"41\",\"title\":\"Ekosistem\",\"start_date\":\"1709600000\",\"feedback\":\"Bagus\","
                + "\"attempted_state\":\"2\",\"paper_media_type\":\"pdf\",\"paper_download_url\":\"" + api.ApiRequests.server + "/files/pr.pdf\","
                + "\"file_detail\":[{\"media_type\":\"pdf\",\"download_url\":\"" + api.ApiRequests.server + "/files/jawaban.pdf\"}]}";
        download = new Gson().fromJson("{\"rackName\":\"IPA\",\"homeWorkList\":" + homework
                + ",\"mapiRespGTSHomeworkDetail\":{\"subject\":[{\"homework\":[" + homework + "]}]}}", ModelGTSDownload.class);
    }

    @After
    public void stop() {
        server.close();
    }

    /** The page of the student's work (source 0) of the screen. */
    private static Fragment workPage(ActivityBlank host) {
        for (Fragment page : host.getShownFragment().getChildFragmentManager().getFragments()) {
            if (page instanceof HomeworkDownloadFragment2 ? ((HomeworkDownloadFragment2) page).sourceType == 0
                    : page instanceof HomeworkSentFragment && ((HomeworkSentFragment) page).sourceType == 0) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void theEvaluationDownloadsTheWorkBehindItsPopup() {
        HomeworkDownloadFragment2 page = (HomeworkDownloadFragment2) workPage(Loopback.open(190, download));
        assertFalse(page.closeButton.isShown() || page.doneButton.isShown());
        Tap.on(page.resultText);
        Loopback.until(() -> page.locationText.getText().toString().endsWith("Ekosistem.pdf"));
        assertTrue(page.locationText.isShown() && page.doneButton.isShown());
        Tap.on(page.closeButton);
        assertFalse(page.locationText.isShown() || page.doneButton.isShown());
    }

    /** A student with homework in two subjects, one each, gets the evaluation too. */
    @Test
    public void theEvaluationOpensWhenTwoSubjectsHaveOneHomeworkEach() {
        download.mapiRespGTSHomeworkDetail.subject.add(download.mapiRespGTSHomeworkDetail.subject.get(0));
        HomeworkDownloadFragment2 page = (HomeworkDownloadFragment2) workPage(Loopback.open(190, download));
        assertTrue(page.resultText.isShown());
    }

    /** Sent work that may be tried again (state 1) can also be uploaded again. */
    @Test
    public void theSentWorkDownloadsBehindItsPopup() {
        download.homeWorkList.attempted_state = "1";
        HomeworkSentFragment page = (HomeworkSentFragment) workPage(Loopback.open(191, download));
        assertFalse(page.closeImage.isShown() || page.doneButton.isShown());
        Tap.on(page.downloadSentButton);
        Loopback.until(() -> page.locationText.getText().toString().endsWith("Ekosistem.pdf"));
        assertTrue(page.locationText.isShown() && page.doneButton.isShown());
        Tap.on(page.closeImage);
        assertFalse(page.locationText.isShown() || page.doneButton.isShown());
        Tap.on(page.uploadSentButton);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_upload_pr_dialog).isShown());
    }

    /** The sent work's page comes back with its homework when the screen is rebuilt. */
    @Test
    public void theSentWorkComesBackOnARebuiltScreen() {
        ActivityController<ActivityBlank> controller = Loopback.openController(191, download);
        controller.recreate();
        HomeworkSentFragment page = (HomeworkSentFragment) workPage(controller.get());
        assertEquals("Ekosistem", page.homeWork.title);
        assertTrue(page.downloadSentButton.isShown());
    }
}
