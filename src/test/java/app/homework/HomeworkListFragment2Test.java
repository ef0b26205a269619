package app.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelHWProjGTSHomeworkDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 183, a subject's homework: with none it says so, and the date filter reopens on the day picked last. */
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
}
