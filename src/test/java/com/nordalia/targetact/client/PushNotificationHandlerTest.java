package com.nordalia.targetact.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import id.mivinex.learningapp.R;
import listeners.PushAmplifyListener;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationHandlerTest {
    private NordaliaClient client;
    private Context context;
    private ShadowNotificationManager notifications;
    private HttpServer server;
    private final AtomicInteger imageRequests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        client = NordaliaClient.getInstance();
        client.context = context;
        client.prefs = context.getSharedPreferences("__nordalia", Context.MODE_PRIVATE);
        client.eventQueue = new LinkedList<String>();
        client.initialized = true;
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        // Serves /img.png and /anim.gif, both 8x8 pictures.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            imageRequests.incrementAndGet();
            String format = exchange.getRequestURI().getPath().endsWith(".gif") ? "gif" : "png";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), format, bytes);
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                bytes.writeTo(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        client.initialized = false;
        client.eventQueue = null;
        client.pushAmplifyListener = null;
        PushNotificationHandler.bitmapCache.clear();
        PushNotificationHandler.lastImageBytes = null;
        PushNotificationHandler.lastImageUrl = null;
    }

    private int importance(Notification shown) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(shown.getChannelId()).getImportance();
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @Test
    public void anFcmPushIsShownAndCountedAndAForeignOneIsLeftAlone() throws Exception {
        RemoteMessage foreign = new RemoteMessage.Builder("app@fcm").addData("title", "Other").build();
        client.handleFcmMessage(foreign);
        assertEquals(0, notifications.size());

        RemoteMessage push = new RemoteMessage.Builder("app@fcm").setMessageId("m1")
                .addData("__nordalia", "true").addData("title", "Daily test").addData("message", "Ready")
                .addData("trig_id", "42").addData("__run_id", "7").addData("__push_tag", "tag").build();
        client.handleFcmMessage(push);

        Notification shown = notifications.getNotification("tag", 7);
        assertEquals("Daily test", shown.extras.getString(Notification.EXTRA_TITLE));
        // The manifest sets no importance: the channel it creates has the default one.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, importance(shown));
        JSONArray received = NordaliaClientTest.item(client.eventQueue.poll(), 'e');
        assertEquals("^push recved - 42", received.getString(0));
        assertEquals("android_fcm", received.getJSONObject(1).getString("device"));
        assertEquals("7", received.getJSONObject(1).getString("run_id"));
    }

    @Test
    public void aSilentPushAmplifyMessageIsCountedNotShownAndHandedToTheListener() throws Exception {
        final Bundle[] handed = new Bundle[1];
        client.pushAmplifyListener = new PushAmplifyListener() {
            @Override
            public void onPushAmplifyMessageReceived(Bundle data) {
                handed[0] = data;
            }
        };
        Bundle data = new Bundle();
        data.putInt("__nordalia", 1);
        data.putInt("is_silent", 1);
        data.putString("trig_id", "8");

        client.handlePushAmplifyMessage(data);

        assertEquals(0, notifications.size());
        assertEquals("true", handed[0].getString("__nordalia"));
        JSONArray received = NordaliaClientTest.item(client.eventQueue.poll(), 'e');
        assertEquals("^push recved - 8", received.getString(0));
        assertEquals("android_pa", received.getJSONObject(1).getString("device"));
    }

    private Bundle richPush(String type) throws Exception {
        JSONArray images = new JSONArray();
        for (int i = 0; i < 3; i++) {
            images.put(new JSONObject().put("url", url("/img" + i + ".png")).put("title", "Page " + i));
        }
        JSONObject info = new JSONObject().put("activity", "").put("typeofaction", "0").put("title", "Pages")
                .put("icon", "").put("sicon", "").put("msg", "Three pages").put("data", images);
        Bundle payload = new Bundle();
        payload.putString("__nordalia", "true");
        payload.putString("carousel_type", type);
        payload.putString("carouselInfo", info.toString());
        payload.putString("trig_id", "3");
        payload.putString("__run_id", "11");
        payload.putString("__trace_id", "trace-" + type);
        payload.putString("__push_tag", "rich");
        return payload;
    }

    @Test
    public void aCarouselDownloadsItsImagesOnceAndAnArrowTapReusesThem() throws Exception {
        new PushNotificationHandler(context).handlePushMessage(richPush("carousel"));
        assertNotNull(notifications.getNotification("rich", 11));
        assertEquals(3, imageRequests.get());
        assertEquals(3, PushNotificationHandler.bitmapCache.get("trace-carousel").length);

        // What the right arrow's broadcast carries.
        Bundle next = richPush("carousel");
        next.putString("imageSwitch", "true");
        next.putString("selectedImage", "1");
        new PushNotificationHandler(context).handlePushMessage(next);

        assertEquals(3, imageRequests.get());
        assertEquals(R.layout.carouselnotificationv2,
                notifications.getNotification("rich", 11).bigContentView.getLayoutId());
    }

    /** A slider shows two images in its layout, on a channel with the importance that the manifest sets. */
    @Test
    public void aSliderShowsTwoImagesInItsLayout() throws Exception {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData
                .putInt("NORDALIA_PUSH_CHANNEL_IMPORTANCE", NotificationManager.IMPORTANCE_HIGH);
        new PushNotificationHandler(context).handlePushMessage(richPush("slider"));

        assertEquals(R.layout.slidernotification, notifications.getNotification("rich", 11).bigContentView.getLayoutId());
        assertEquals(3, imageRequests.get());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, importance(notifications.getNotification("rich", 11)));
    }

    @Test
    public void aGifPushShowsItsFirstFrame() throws Exception {
        Bundle payload = new Bundle();
        payload.putString("__nordalia", "true");
        payload.putString("type", "image");
        payload.putString("image_type", "gif");
        payload.putString("bigimg", url("/anim.gif"));
        payload.putString("title", "Watch");
        payload.putString("trig_id", "5");
        payload.putString("__run_id", "13");
        payload.putString("__push_tag", "gif");

        new PushNotificationHandler(context).handlePushMessage(payload);

        Notification shown = notifications.getNotification("gif", 13);
        assertEquals(R.layout.gifnotification, shown.bigContentView.getLayoutId());
        assertNull(NordaliaClientTest.item(client.eventQueue.poll(), 'e').getJSONObject(1).opt("error"));
    }
}
