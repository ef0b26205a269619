package com.nordalia.targetact.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import id.mivinex.learningapp.R;
import listeners.PushListener;

import testing.Tap;

@RunWith(RobolectricTestRunner.class)
public class NordaliaClientTest {
    private NordaliaClient client;

    @Before
    public void setUp() {
        // The fields initializeClient sets, without its visitor and event threads (they need the network).
        client = NordaliaClient.getInstance();
        client.context = RuntimeEnvironment.getApplication();
        client.prefs = client.context.getSharedPreferences("__nordalia", Context.MODE_PRIVATE);
        client.eventQueue = new LinkedList<String>();
        client.initialized = true;
    }

    @After
    public void tearDown() {
        client.initialized = false;
        client.eventQueue = null;
        client.pushListenerRef = null;
        NordaliaClient.topActivityRef = null;
    }

    /** Decodes a queued item: its type letter, then the JSON array that follows. */
    static JSONArray item(String queued, char type) throws Exception {
        assertEquals(type, queued.charAt(0));
        String body = queued.substring(1);
        return new JSONArray(type == 'i' ? body : new String(Base64.decode(body, Base64.URL_SAFE)));
    }

    @Test
    public void eventsAreQueuedAsNameAndDataAndASessionStartGoesFirst() throws Exception {
        client.pushEvent("quiz done", Collections.singletonMap("score", "90"));
        client.queueEvent("started session", new JSONObject().put("repeat", false), true);

        JSONArray first = item(client.eventQueue.poll(), 'e');
        JSONArray second = item(client.eventQueue.poll(), 'e');
        assertEquals("started session", first.getString(0));
        assertEquals("quiz done", second.getString(0));
        assertEquals("90", second.getJSONObject(1).getString("score"));
    }

    @Test
    public void identifyQueuesTheIdsAndRefusesABlankOne() throws Exception {
        try {
            client.identifyUser(" ");
            fail("a blank id must be refused");
        } catch (InvalidUniqueIdException expected) {
        }
        client.identifyUsers(new String[]{"u1", "u2"});

        JSONArray ids = item(client.eventQueue.poll(), 'i');
        assertEquals("u1", ids.getString(0));
        assertEquals("u2", ids.getString(1));
    }

    @Test
    public void aRegisteredPushIdIsStoredAndSentAsAVisitorProperty() throws Exception {
        client.registerPushId("fcm-token");

        assertEquals("fcm-token", client.getStoredPushRegId());
        JSONArray property = item(client.eventQueue.poll(), 'v');
        assertEquals("_push_regid", property.getString(0));
        assertEquals("1:fcm-token", property.getString(1));
    }

    @Test
    public void httpGetWrapsTheReplyAndAnErrorStatusThrows() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/nv/", exchange -> {
            byte[] body = ("0123456789abcdef|" + exchange.getRequestURI().getQuery()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            JSONObject reply = client.performHttpGet(base + "/nv/");
            assertEquals(200, reply.getInt("code"));
            assertEquals("0123456789abcdef|t=" + client.requestTag, reply.getString("response"));
            try {
                client.performHttpGet(base + "/missing/");
                fail("a 404 must surface as IOException");
            } catch (IOException expected) {
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aCustomActionReachesThePushListener() throws Exception {
        final String[] received = new String[1];
        PushListener listener = new PushListener() {
            @Override
            public void onCustomActionReceived(String args) {
                received[0] = args;
            }

            @Override
            public void onPushMessageReceived(RemoteMessage remoteMessage) {
            }
        };
        client.pushListenerRef = new WeakReference<PushListener>(listener);

        client.dispatchServerAction("t", new JSONObject("{\"r\":\"custom_action\",\"args\":{\"go\":\"home\"}}"), new JSONObject());

        assertEquals("home", new JSONObject(received[0]).getString("go"));
    }

    @Test
    public void aModalInAppMessageShowsAndItsButtonOpensTheLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NordaliaClient.topActivityRef = new WeakReference<Activity>(activity);
        JSONObject notif = new JSONObject()
                .put("nst", "0").put("ttl", "New quiz").put("ctext", "Try it").put("cta", "Open")
                .put("tc", "#000000").put("cc", "#333333").put("ctabgc", "#1E88E5").put("bc", "#000000")
                .put("bgc", "#FFFFFF").put("typeofact", "1").put("aact", "https://example.org/quiz");
        JSONObject action = new JSONObject().put("r", "show_mobile_notif")
                .put("args", new JSONObject().put("mnid", "1").put("mobile_notif", notif));

        client.dispatchServerAction("trig9", action, new JSONObject());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New quiz", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        Tap.on(dialog.findViewById(R.id.button));
        assertEquals("^mobile notif view - trig9", item(client.eventQueue.poll(), 'e').getString(0));
        assertEquals("^mobile notif click - trig9", item(client.eventQueue.poll(), 'e').getString(0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/quiz", opened.getDataString());
    }

    static JSONObject modal() throws Exception {
        return new JSONObject()
                .put("nst", "0").put("ttl", "New quiz").put("ctext", "Try it").put("cta", "Open")
                .put("tc", "#000000").put("cc", "#333333").put("ctabgc", "#1E88E5").put("bc", "#000000")
                .put("bgc", "#FFFFFF").put("typeofact", "1").put("aact", "https://example.org/quiz");
    }

    @Test
    public void aModalMissingAKeyLeavesNoDialogThatCannotBeClosed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NordaliaClient.topActivityRef = new WeakReference<Activity>(activity);
        JSONObject notif = modal();
        notif.remove("cta");

        client.showMobileNotification("trig10", "1", notif);

        assertEquals("^mobile notif view error - trig10", item(client.eventQueue.poll(), 'e').getString(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a modal that failed to build must not be left on the screen", dialog == null || !dialog.isShowing());
    }

    @Test
    public void aModalWithAMalformedColourIsReportedAsAViewError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NordaliaClient.topActivityRef = new WeakReference<Activity>(activity);

        client.showMobileNotification("trig14", "1", modal().put("tc", "dark blue"));

        JSONArray error = item(client.eventQueue.poll(), 'e');
        assertEquals("^mobile notif view error - trig14", error.getString(0));
        assertEquals("Unknown color", error.getJSONObject(1).getString("error"));
        assertTrue(client.eventQueue.isEmpty());
    }

    /** Serves a small PNG on loopback, as the image of a strip message; the server must be stopped. */
    static HttpServer imageServer() throws IOException {
        return imageServer(8, 8);
    }

    static HttpServer imageServer(int width, int height) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/img.png", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        return server;
    }

    static JSONObject strip(String nst, HttpServer images) throws Exception {
        return new JSONObject().put("nst", nst).put("iurl", "http://localhost:" + images.getAddress().getPort() + "/img.png")
                .put("ttl", "New quiz").put("ctext", "Try it").put("tc", "#000000").put("cc", "#333333").put("bc", "#000000")
                .put("bgc", "#FFFFFF").put("typeofact", "1").put("aact", "https://example.org/quiz");
    }

    @Test
    public void anImageMessageMissingAKeyLeavesNoDialogThatBlocksTheScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NordaliaClient.topActivityRef = new WeakReference<Activity>(activity);
        HttpServer images = imageServer();
        try {
            JSONObject notif = strip("1", images);
            notif.remove("aact");
            client.showMobileNotification("trig11", "1", notif);
        } finally {
            images.stop(0);
        }

        assertEquals("^mobile notif view error - trig11", item(client.eventQueue.poll(), 'e').getString(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("an image message that failed to build must not be left on the screen", dialog == null || !dialog.isShowing());
    }

    @Test
    public void aSmallTallImageMessageFitsWithinTheMaximumHeight() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NordaliaClient.topActivityRef = new WeakReference<Activity>(activity);
        HttpServer images = imageServer(30, 100);
        try {
            client.showMobileNotification("trig12", "1", strip("1", images));
        } finally {
            images.stop(0);
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int maxHeight = (int) (screenWidth * 0.75 * 16.0) / 9;
        int height = dialog.getWindow().getAttributes().height;
        assertTrue("dialog height " + height + " exceeds " + maxHeight, height > 0 && height <= maxHeight);
    }

    @Test
    public void aStripMissingAKeyIsReportedAsAViewError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NordaliaClient.topActivityRef = new WeakReference<Activity>(activity);
        HttpServer images = imageServer();
        try {
            JSONObject notif = strip("2", images);
            notif.remove("ttl");
            client.showMobileNotification("trig7", "1", notif);
        } finally {
            images.stop(0);
        }

        JSONArray error = item(client.eventQueue.poll(), 'e');
        assertEquals("^mobile notif view error - trig7", error.getString(0));
        assertTrue(error.getJSONObject(1).getString("error").contains("ttl"));
    }

    @Test
    public void aStripOfTheMarginStyleStartsOnTheScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NordaliaClient.topActivityRef = new WeakReference<Activity>(activity);
        HttpServer images = imageServer();
        try {
            client.showMobileNotification("trig8", "1", strip("3", images));
        } finally {
            images.stop(0);
        }

        assertEquals("^mobile notif view - trig8", item(client.eventQueue.poll(), 'e').getString(0));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View shown = windows.get(windows.size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) shown.getLayoutParams();
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        assertTrue(params.y + params.verticalMargin * screenHeight < screenHeight);
    }

    @Test
    public void aWebMessageShowsItsHtmlWithHashAndPercentSigns() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NordaliaClient.topActivityRef = new WeakReference<Activity>(activity);
        String html = "<p style=\"color:#1E88E5\">Score: 100%</p>";
        client.showMobileNotification("trig13", "1", new JSONObject().put("nst", "4").put("typeofact", "0").put("code", html));

        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        ShadowWebView.LoadData load = shadowOf(page).getLastLoadData();
        // loadData reads base64 when told so, and otherwise a URL-encoded data URL that ends at the first '#'
        String shown = "base64".equals(load.encoding)
                ? new String(Base64.decode(load.data, Base64.DEFAULT), "UTF-8")
                : Uri.decode(load.data.split("#", 2)[0]);
        assertEquals(html, shown);
    }

    @Test
    public void aWebMessageMissingAKeyLeavesNoDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NordaliaClient.topActivityRef = new WeakReference<Activity>(activity);

        client.showMobileNotification("trig15", "1", new JSONObject().put("nst", "4").put("code", "<p>Hai</p>"));

        assertEquals("^mobile notif view error - trig15", item(client.eventQueue.poll(), 'e').getString(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a web message that failed to build must not be left on the screen", dialog == null || !dialog.isShowing());
    }

    @Test
    public void theWebViewBridgeQueuesEventsAndReportsBadParams() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppNotificationManager.WebViewJsInterface bridge =
                new InAppNotificationManager().new WebViewJsInterface(activity, "trig5", "0", new Dialog(activity));

        bridge.pushEvent("liked", "{\"page\":\"2\"}");
        bridge.pushEvent("liked", "not json");

        JSONArray good = item(client.eventQueue.poll(), 'e');
        assertEquals("liked", good.getString(0));
        assertEquals("2", good.getJSONObject(1).getString("page"));
        JSONArray bad = item(client.eventQueue.poll(), 'e');
        assertEquals("^mobile notif click error - trig5", bad.getString(0));
        assertEquals("Invalid event/prop", bad.getJSONObject(1).getString("error"));
    }

    @Test
    public void aTappedPushIsCountedAndOpensItsTargetWithTheKeyValues() throws Exception {
        Bundle body = new Bundle();
        body.putString("device", "android_fcm");
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), GcmActivityShower.class)
                .putExtra("activity", "https://example.org/lesson").putExtra("typeofaction", "1")
                .putExtra("kvs", "{\"lesson\":\"12\"}").putExtra("trig_id", "42").putExtra("__run_id", "7")
                .putExtra("__push_tag", "tag").putExtra("__push_body", body);

        GcmActivityShower shower = Robolectric.buildActivity(GcmActivityShower.class, tap).setup().get();

        Intent opened = shadowOf(shower).getNextStartedActivity();
        assertEquals("https://example.org/lesson", opened.getDataString());
        assertEquals("12", opened.getStringExtra("lesson"));
        JSONArray open = item(client.eventQueue.poll(), 'e');
        assertEquals("^push open - 42", open.getString(0));
        assertEquals("android_fcm", open.getJSONObject(1).getString("device"));
        assertTrue(shower.isFinishing());
    }
}
