package app.homework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.EditText;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelGTSDownload;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 185, a homework: the teacher's file is downloaded to Downloads, where a popup says, and a link to the work is handed in. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkDownloadUploadFragmentTest {
    private Loopback server;
    private ActivityBlank host;
    private HomeworkDownloadUploadFragment homework;

    @Before
    public void open() throws Exception {
        server = new Loopback().answer("/files/pr.pdf", "%PDF-1.4 soal")
                .answer("/school_lms/public/api/v1.0/weeklyv2", "{\"status\":\"1\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Loopback.open(185, new Gson().fromJson("{\"rackName\":\"IPA\",\"homeWorkList\":{\"assign_auto_id\":\"41\","
                + "\"title\":\"Ekosistem\",\"start_date\":\"1709600000\",\"feedback\":\"\",\"obtain_marks\":\"\",\"attempted_state\":\"\",\"paper_media_type\":\"pdf\","
                + "\"paper_download_url\":\"" + api.ApiRequests.server + "/files/pr.pdf\"}}", ModelGTSDownload.class));
        homework = (HomeworkDownloadUploadFragment) host.getShownFragment();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void theTeachersFileIsDownloaded() throws Exception {
        assertFalse(homework.imgClosePopup.isShown() || homework.btnDone.isShown());
        Tap.on(homework.txtDownloadMedia);
        Loopback.until(() -> homework.txtLocation.getText().length() > 0);
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/Ekosistem.pdf");
        assertEquals("Lokasi file : " + file.getPath(), homework.txtLocation.getText().toString());
        assertArrayEquals("%PDF-1.4 soal".getBytes(), Files.readAllBytes(file.toPath()));
        assertTrue(homework.txtLocation.isShown() && homework.btnDone.isShown());

        Tap.on(homework.imgClosePopup);
        assertFalse(homework.txtLocation.isShown() || homework.btnDone.isShown() || homework.imgClosePopup.isShown());
    }

    @Test
    public void aLinkToTheWorkIsHandedIn() {
        Tap.on(homework.txtUploadMedia);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTxt_link_pengerjaan)).setText("https://www.drive.example/pr");
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sent_dialog));
        Loopback.until(() -> homework.txtPopup.getText().toString().equals("PR Kamu berhasil dikumpulkan"));
        assertEquals("PR Kamu berhasil dikumpulkan", homework.txtPopup.getText().toString());
        assertTrue(server.received.get(0).contains("\"assign_auto_id\":\"41\"") && server.received.get(0).contains("https://www.drive.example/pr"));
    }
}
