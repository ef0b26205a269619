package id.mivinex.learningapp.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import api.TestServer;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

@RunWith(RobolectricTestRunner.class)
public class ServiceFirebaseTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer().answer("/gambar.png", "");
    }

    @After
    public void stop() {
        server.close();
    }

    private NotificationManager receive() {
        Bundle data = new Bundle();
        data.putString("from", "/topics/global");
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Tryout dibuka");
        data.putString("gcm.n.body", "Ayo ikut");
        data.putString("gcm.n.image", api.ApiRequests.server + "/gambar.png");
        Robolectric.setupService(ServiceFirebase.class).onMessageReceived(new RemoteMessage(data));
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushIsShownWithItsTitleAndText() {
        Notification shown = shadowOf(receive()).getAllNotifications().get(0);

        assertEquals("Tryout dibuka", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ayo ikut image link " + api.ApiRequests.server + "/gambar.png", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void noPushIsShownWhenTheUserTurnedThemOff() {
        TempStorage.put("shownotif", false);
        assertEquals(0, shadowOf(receive()).size());
    }
}
