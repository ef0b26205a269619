package id.mivinex.learningapp.flutter;

/**
 * Web page of a live session opened from the Flutter "page_zoom_webview" route: shows the "url"
 * extra. MarksFlutterActivity starts it for result 1000002 and tells Flutter "liveSessionsZoom"
 * when it closes.
 */
public class FlutterZoomWebViewActivity extends FlutterWebViewActivity {
}
