package id.mivinex.learningapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import api.TestServer;

import com.google.firebase.messaging.RemoteMessage;

import id.mivinex.learningapp.R;

import java.util.Date;

import notification.NotificationFragment2;
import notification.NotificationTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;
import testing.Loopback;
import testing.Tap;

@RunWith(RobolectricTestRunner.class)
public class ServiceFirebaseTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/gambar.png", "");
    }

    @After
    public void stop() {
        server.close();
    }

    private NotificationManager receive() {
        return receive(api.ApiRequests.server + "/gambar.png");
    }

    private NotificationManager receive(String image) {
        Bundle data = new Bundle();
        data.putString("from", "/topics/global");
        data.putString("gcm.n.e", "1");
        data.putString("p1", "1");
        data.putString("p3", "Buka");
        data.putString("gcm.n.title", "Tryout dibuka");
        data.putString("gcm.n.body", "Ayo ikut");
        if (image != null) data.putString("gcm.n.image", image);
        Robolectric.setupService(ServiceFirebase.class).onMessageReceived(new RemoteMessage(data));
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** It is shown, and the Info tab of the notifications (160) lists it under today's date. */
    @Test
    public void aPushIsShownWithItsTitleAndTextAndListedInTheInfoTab() {
        Notification shown = shadowOf(receive()).getAllNotifications().get(0);

        assertEquals("Tryout dibuka", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ayo ikut image link " + api.ApiRequests.server + "/gambar.png", shown.extras.getString(Notification.EXTRA_TEXT));

        NotificationTabFragment tabs = (NotificationTabFragment) TestServer.open(160, new Object()).getShownFragment();
        tabs.tabLayout.getTabAt(1).select();
        TestServer.until(() -> tabs.pager.getCurrentItem() == 1);
        Tap.slide(tabs.pager);
        NotificationFragment2 info = (NotificationFragment2) tabs.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof NotificationFragment2).findFirst().get();
        assertEquals(2, info.adapter.getItemCount());
        View header = info.recyclerView.getLayoutManager().findViewByPosition(0);
        View row = info.recyclerView.getLayoutManager().findViewByPosition(1);
        assertEquals(DateFormat.format("yyyy-MM-dd", new Date()).toString(), ((TextView) header.findViewById(R.id.txt)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txt_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals("Tryout dibuka", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Ayo ikut", ((TextView) row.findViewById(R.id.txt_desc)).getText().toString());
        // Its action shows once the row's button opens the action panel.
        View action = row.findViewById(R.id.txt_action1);
        assertFalse(action.isShown());
        Tap.on(row.findViewById(R.id.btn_click));
        assertTrue(action.isShown());
    }

    /** A push without a picture is shown too, with its own text. */
    @Test
    public void aPushWithoutAPictureIsShownToo() {
        Notification shown = shadowOf(receive(null)).getAllNotifications().get(0);

        assertEquals("Tryout dibuka", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ayo ikut", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void noPushIsShownWhenTheUserTurnedThemOff() {
        TempStorage.put("shownotif", false);
        assertEquals(0, shadowOf(receive()).size());
    }
}
