package id.mivinex.learningapp.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** The native side of the Flutter channels, driven as the Dart side would call it. */
@RunWith(RobolectricTestRunner.class)
public class MarksFlutterActivityTest {

    /** Reaches the engine the activity registered its channels on. */
    public static class Probe extends MarksFlutterActivity {
        FlutterEngine engine() {
            return getFlutterEngine();
        }
    }

    static class Reply implements MethodChannel.Result {
        Object value;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            value = errorCode;
        }
    }

    private static Probe start(Intent intent) {
        return Robolectric.buildActivity(Probe.class, intent).create().get();
    }

    private static Object call(Probe activity, String method, Map<String, Object> args) {
        Reply reply = new Reply();
        assertTrue(activity.engine().getDartExecutor().dispatch("kp_navigator", new MethodCall(method, args), reply));
        return reply.value;
    }

    @Test
    public void theNextRouteIsTheOneTheLaunchCarried() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Probe.class)
                .putExtra("flutter_route", "/question/list")
                .putExtra("flutter_params", "{\"id_subject\":4}");
        Map<?, ?> next = (Map<?, ?>) call(start(intent), "getNextRoute", null);
        assertEquals("/question/list", next.get("route"));
        assertEquals("{\"id_subject\":4}", next.get("params"));
        assertEquals("production", next.get("env"));
    }

    @Test
    public void aWebPageOpensForAResultAndShowsItsUrl() {
        Probe activity = start(new Intent(RuntimeEnvironment.getApplication(), Probe.class));
        Map<String, Object> args = new HashMap<>();
        args.put("key", "page_webview");
        args.put("value", "https://learning.example/page");
        call(activity, "push", args);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000001, started.requestCode);
        assertEquals(FlutterWebViewActivity.class.getName(), started.intent.getComponent().getClassName());

        FlutterWebViewActivity page = Robolectric.buildActivity(FlutterWebViewActivity.class, started.intent).create().get();
        assertEquals("https://learning.example/page", shadowOf(page.webView).getLastLoadedUrl());
    }
}
