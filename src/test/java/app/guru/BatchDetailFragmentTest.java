package app.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;
import id.mivinex.learningapp.modelapi.MAPIRespSAHBatchDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 119, a guru batch's details, opened from the batch list (120): its confirm asks for a free trial (mode 0) or a batch switch (mode 1). */
@RunWith(RobolectricTestRunner.class)
public class BatchDetailFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback()
                .answer("/api/v1.0/paymentprocess", "{\"status\":\"0\",\"message\":\"Batch penuh\"}")
                .answer("/api/v1.0/getdashboarddata", "{\"status\":\"0\",\"message\":\"Batch penuh\"}");
        // A switch names the current batch from the stored school detail, as the guru switch (GuruSwitchFragment) stores it.
        SavingsBank.setSchoolDetail(new Gson().fromJson("{\"school_at_home\":{\"batch_id\":\"11\"}}", MAPIRespLogAppInvoke.class));
    }

    @After
    public void stop() {
        server.close();
    }

    /** A row of the batch list (120) opens that batch's details (119) in the list's mode. */
    @Test
    public void aBatchRowOpensItsDetails() {
        ActivityBlank list = Loopback.open(120, new Gson().fromJson("{\"mode\":1,\"batch_data\":[{\"batch_id\":\"12\",\"home_section_name\":\"Kelas 7A\",\"section_end_date\":\"2099-12-31\"}]}", MAPIRespSAHBatchDetails.class));
        Tap.on(((BatchListFragment) list.getShownFragment()).recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container));
        assertEquals(119, shadowOf(list).getNextStartedActivity().getIntExtra("fragment", 0));
        MAPIRespSAHBatchDetails.BatchData batch = SavingsBank.loadParcelById(119, MAPIRespSAHBatchDetails.BatchData.class);
        assertEquals("12 1", batch.batch_id + " " + batch.mode);
    }

    @Test
    public void aRefusedTrialOrSwitchStaysOnTheBatchWithoutTheWelcome() {
        for (int mode : new int[] {0, 1}) {
            MAPIRespSAHBatchDetails.BatchData batch = new Gson().fromJson("{\"batch_id\":\"12\",\"time_table\":[]}", MAPIRespSAHBatchDetails.BatchData.class);
            batch.mode = mode;
            ActivityBlank host = Loopback.open(119, batch);
            BatchDetailFragment detail = (BatchDetailFragment) host.getShownFragment();
            Tap.on(host.findViewById(R.id.btn_confirm));
            Loopback.until(() -> !detail.progressDialog.isShowing());

            assertFalse(detail.progressDialog.isShowing());
            assertNull(shadowOf(host).getNextStartedActivity());
        }
        assertEquals(2, server.received.size());
        assertEquals("/api/v1.0/getdashboarddata", server.received.get(1).split(" ")[0]);
    }
}
