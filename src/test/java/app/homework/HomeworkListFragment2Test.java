package app.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelHWProjGTSHomeworkDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.Loopback;
import testing.Tap;

/** Screen 183, a subject's homework: with none it says so, the date filter reopens on the day picked last, and the tabs keep their lists when the screen is rebuilt. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkListFragment2Test {

    @Test
    public void thePickerReopensOnThePickedDay() throws Exception {
        try (Loopback server = new Loopback()) {
            ActivityBlank host = Loopback.open(183, new Gson().fromJson("{\"mode\":2,\"valueKey\":\"Homework\",\"subjectName\":\"IPA\","
                    + "\"mapiRespGTSDashboard\":{},\"mapiRespGTSHomeworkDetail\":{\"subject\":[{\"rack_id\":\"9\",\"rack_name\":\"IPA\",\"homework\":[]}]}}",
                    ModelHWProjGTSHomeworkDetail.class));
            HomeworkListFragment2 list = (HomeworkListFragment2) host.getShownFragment();
            Tap.on(host.findViewById(R.id.img_calendar_hp));
            list.datePickerDialog.updateDate(2024, 2, 6);
            Tap.on(list.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE));
            shadowOf(Looper.getMainLooper()).idle();

            Tap.on(host.findViewById(R.id.img_calendar_hp));
            DatePicker picker = list.datePickerDialog.getDatePicker();
            assertEquals("2024-2-6", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
            assertTrue(host.findViewById(R.id.linearEmpty).getHeight() > 0);
        }
    }

    /** A new homework shows under "Semua" and "PR" but not under "Terkirim" or "Evaluasi", also after a rebuild. */
    @Test
    public void theTabsKeepTheirListsOnARebuiltScreen() throws Exception {
        try (Loopback server = new Loopback()) {
            ActivityController<ActivityBlank> controller = Loopback.openController(183, new Gson().fromJson("{\"mode\":2,\"valueKey\":\"Homework\",\"subjectName\":\"IPA\",\"mapiRespGTSDashboard\":{},"
                    + "\"mapiRespGTSHomeworkDetail\":{\"subject\":[{\"rack_id\":\"9\",\"rack_name\":\"IPA\",\"homework\":[{\"title\":\"Ekosistem\",\"attempted_state\":\"\","
                    + "\"checked_date\":\"\",\"start_date\":\"1709600000\",\"end_date\":\"1709700000\"}]}]}}", ModelHWProjGTSHomeworkDetail.class));
            controller.recreate();
            StringBuilder tabs = new StringBuilder();
            for (Fragment page : controller.get().getShownFragment().getChildFragmentManager().getFragments()) {
                HomeworkListFragment list = (HomeworkListFragment) page;
                tabs.append(list.listType).append(list.recyclerView.isShown() ? "+" : "-");
            }
            assertEquals("0+1+2-3-", tabs.toString());
        }
    }
}
