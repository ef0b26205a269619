// Stand-in for Android-AdvancedWebView (im.delight.android.webview, served only on JitPack): a
// WebView with the library's HTML loading. Only the members the app calls are here.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadHtml(String html) {
        loadHtml(html, null);
    }

    public void loadHtml(String html, String baseUrl) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }
}
