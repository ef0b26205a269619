package app.gts.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventDatePickerProject;
import id.mivinex.learningapp.model.ModelHWProjGTSProjectDetail;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSWorksheetDetail;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import storage.TempStorage;

import testing.Tap;

/** The project screens a subject's project card leads to: the pager (184), an assigned (186), evaluated (189) or sent project (192). */
@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {

    static final String ENTRY = "\"assign_auto_id\":\"9\",\"title\":\"Peta Jawa\",\"start_date\":\"1709600000\","
            + "\"assign_date\":\"1709600000\",\"end_date\":\"1710000000\",\"attempted_date\":\"1709700000\","
            + "\"attempted_state\":\"1\",\"total_marks\":\"20\",\"obtain_marks\":\"18\",\"checked_date\":\"1709800000\","
            + "\"file_detail\":[{\"media_type\":\"pdf\",\"download_url\":\"https://learning.example/p.pdf\"}]";
    static final String DETAIL = "{\"status\":\"1\",\"assigned\":[{" + ENTRY + "}],\"attempted\":[{" + ENTRY
            + "}],\"result\":[{" + ENTRY + "}]}";

    public static class DateListener {
        String date;

        @Subscribe
        public void onEvent(EventDatePickerProject event) {
            date = event.valeuDatePicker;
        }
    }

    @Before
    public void user() {
        TempStorage.init(RuntimeEnvironment.getApplication());
        MAPIRespAuthLogin user = new MAPIRespAuthLogin();
        user.content = new MAPIRespAuthLogin.Content();
        user.content.user_id = "101";
        user.content.class_name = "7";
        TempStorage.put("user", user);
    }

    private static ActivityBlank open(int id, Object payload) {
        SavingsBank.saveParcelById(id, payload);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", id).putExtra("object", id);
        return Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
    }

    @Test
    public void theProjectsShowInThreeTabsAndAPickedDateReachesThem() {
        MAPIRespGTSWorksheetDetail detail = new Gson().fromJson(DETAIL, MAPIRespGTSWorksheetDetail.class);
        ProjectListFragment2 pager = (ProjectListFragment2) open(184,
                new ModelHWProjGTSProjectDetail(2, null, "Project", "0", "Geografi", detail, "55")).getShownFragment();
        assertEquals(3, pager.pager.getAdapter().getCount());
        assertEquals("Geografi", pager.subjectText.getText().toString());

        DateListener listener = new DateListener();
        EventBus.getDefault().register(listener);
        Tap.on(pager.calendarButton);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2024, 2, 5);
        Tap.on(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(listener);
        assertEquals("2024-03-05", listener.date);
    }

    /** An assigned and an evaluated project open with the download popup hidden until a download or upload ends. */
    @Test
    public void anAssignedAndAnEvaluatedProjectOpenWithoutThePopup() {
        MAPIRespGTSWorksheetDetail detail = new Gson().fromJson(DETAIL, MAPIRespGTSWorksheetDetail.class);
        for (ActivityBlank host : new ActivityBlank[] {open(186, detail.assigned.get(0)), open(189, detail.result.get(0))}) {
            assertTrue(((TextView) host.findViewById(R.id.txt_class_bab_download_upload)).getText().toString().endsWith("Peta Jawa"));
            assertFalse(host.findViewById(R.id.img_close_popup).isShown() || host.findViewById(R.id.btn_done).isShown());
        }
    }

    @Test
    public void aSentProjectShowsAndCanBeUploadedAgain() {
        MAPIRespGTSWorksheetDetail detail = new Gson().fromJson(DETAIL, MAPIRespGTSWorksheetDetail.class);
        ActivityBlank host = open(192, detail.attempted.get(0));
        ProjectSentFragment sent = (ProjectSentFragment) host.getShownFragment();
        assertTrue(sent.txtClassInfo.getText().toString().endsWith("Peta Jawa"));
        // The upload's popup stays hidden until an upload succeeds.
        assertFalse(sent.imgClosePopup.isShown() || sent.btnDone.isShown() || sent.txtPopup.isShown());

        Tap.on(sent.txtUploadMedia);
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
    }
}
