package galtevex;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 6, the home's demo request: it logs the visit (a request with no callback) and opens; the form posts the visit's details with the picked date, and a confirmation follows. */
@RunWith(RobolectricTestRunner.class)
public class GalteVexFragmentTest {

    @Test
    public void aFilledFormRequestsTheDemo() throws Exception {
        try (Loopback server = new Loopback()) {
            server.answer("/api/v1.0/chatsectiondata", "{\"status\":\"1\"}");
            server.answer("/api/v1.0/userlogstatus", "{\"status\":\"1\"}");
            SavingsBank.setCityList(new ArrayList<>(List.of(new Gson().fromJson("{\"id\":\"3273\",\"city_name\":\"Bandung\"}", MAPIRespCityList.Content.class))));
            ActivityBlank host = Loopback.open(6, null);
            GalteVexFragment form = (GalteVexFragment) host.getShownFragment();
            // The visit is logged; its answer, delivered to no callback, passes as the form is filled.
            Loopback.until(() -> server.received.stream().anyMatch(r -> r.startsWith("/api/v1.0/userlogstatus")));
            ((EditText) host.findViewById(R.id.input_name)).setText("Budi");
            ((EditText) host.findViewById(R.id.input_phone)).setText("8123456789");
            ((EditText) host.findViewById(R.id.input_address)).setText("Jl. Merdeka 1");
            ((EditText) host.findViewById(R.id.input_city)).setText("Bandung");
            form.datePickerListener.onDateSet(null, 2027, 0, 5);
            assertTrue(form.refreshButton());

            Tap.on(host.findViewById(R.id.btn_next));
            Loopback.until(() -> ShadowDialog.getLatestDialog() != null && server.received.stream().anyMatch(r -> r.contains("save_request")));
            String sent = server.received.stream().filter(r -> r.contains("save_request")).findFirst().orElse("");
            assertTrue(sent, sent.contains("\"demo_date\":\"2027-01-05\"") && sent.contains("\"city\":\"Bandung\"") && sent.contains("\"action\":\"save_request\""));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
