package app.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import app.content.CacheHelper;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 122, the guru dashboard that the guru router (124) opens: a guru on the free batch sees its days left on the batch card, whose tap asks for the batches to switch to (120). */
@RunWith(RobolectricTestRunner.class)
public class SahDashboardFragmentTest {

    @Test
    public void theBatchCardSwitchesTheBatch() throws Exception {
        try (Loopback server = new Loopback()
                .answer("/api/v1.0/userlogstatus", "{\"status\":\"1\",\"school_at_home\":{\"batch_id\":\"11\",\"batch_validation\":\"2099-12-31\","
                        + "\"user_package_id\":\"\",\"batch_state\":\"0\",\"total_allowed_switch\":\"1\",\"home_school_id\":\"5\","
                        + "\"home_section_id\":\"6\",\"home_section_name\":\"7A\"}}")
                .answer("/school_lms/public/api/v1.0/weeklyv2", "{\"status\":\"1\",\"live_sessions\":[],\"recorded_subject_list\":[],"
                        + "\"worksheets\":{},\"home_works\":{}}")
                .answer("/api/v1.0/getdashboarddata", "{\"status\":\"1\"}")) {
            CacheHelper.cacheDashboardData(new Gson().fromJson("{\"content\":[{\"subjects\":[{\"subject_id\":\"7\"}]}]}", MAPIRespDashboarData.class));
            ActivityBlank router = Loopback.open(124, null);
            Loopback.until(() -> shadowOf(router).peekNextStartedActivity() != null);
            ActivityBlank host = Robolectric.buildActivity(ActivityBlank.class, shadowOf(router).getNextStartedActivity()).setup().get();
            assertEquals(122, host.getIntent().getIntExtra("fragment", 0));
            assertFalse(((TextView) host.findViewById(R.id.txt_switchbatch)).getText().toString().isEmpty());

            Tap.on(host.findViewById(R.id.card_switchbatch));
            Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(120, next.getIntExtra("fragment", 0));
        }
    }
}
