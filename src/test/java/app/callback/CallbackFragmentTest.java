package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 5, the home's callback request: a bad email is refused before anything is sent; a filled form posts the date picked. */
@RunWith(RobolectricTestRunner.class)
public class CallbackFragmentTest {

    @Test
    public void aValidFormRequestsTheCallback() throws Exception {
        try (Loopback server = new Loopback()) {
            server.answer("/api/v1.0/chatsectiondata", "{\"status\":\"1\"}");
            ActivityBlank host = Loopback.open(5, null);
            CallbackFragment form = (CallbackFragment) host.getShownFragment();
            ((EditText) host.findViewById(R.id.input_name)).setText("Budi");
            ((EditText) host.findViewById(R.id.input_phone)).setText("8123456789");
            ((EditText) host.findViewById(R.id.input_email)).setText("budi@");
            form.dateSetListener.onDateSet(null, 2027, 0, 5);

            Tap.on(host.findViewById(R.id.btn_next));
            assertEquals("Isi email dengan benar", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();

            ((EditText) host.findViewById(R.id.input_email)).setText("budi@contoh.id");
            Tap.on(host.findViewById(R.id.btn_next));
            Loopback.until(() -> !server.received.isEmpty() && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(1, server.received.size());
            assertTrue(server.received.get(0), server.received.get(0).contains("2027-01-05") && server.received.get(0).contains("budi@contoh.id"));
        }
    }
}
