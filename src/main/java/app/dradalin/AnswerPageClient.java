/*
 * Once an answer page has loaded, this sets its zoom. Content with an <img> is measured through
 * the OOK bridge for ScaleRunnable; any other content gets a scale based on screen width.
 */
package app.dradalin;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AnswerPageClient extends WebViewClient {

    AnswerWebLayoutListener listener;

    AnswerPageClient(AnswerWebLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener.content.indexOf("<img") >= 0) {
            listener.webView.loadUrl("javascript:OOK.logging(document.getElementById('junjungankita').clientWidth,document.getElementById('junjungankita').clientHeight)");
        } else {
            // Scales 200 percent in proportion to a 1080-pixel width, e.g. a width of 720 gives
            // round(133.3) = 133.
            listener.webView.setInitialScale(
                    Math.round((200f * listener.fragment.screenWidth) / 1080f)
            );
            listener.webView.onResume();
        }
        super.onPageFinished(view, url);
    }
}
