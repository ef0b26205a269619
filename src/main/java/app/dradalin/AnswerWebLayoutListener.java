/*
 * On the first layout of an answer view, this measures the view, wraps the option HTML in a
 * centred container and loads it. It also exposes itself to page JavaScript as OOK.
 * AnswerPageClient calls back through logging with the content's size, and ScaleRunnable turns
 * that into a zoom against webWidth and webHeight.
 */
package app.dradalin;

import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;

import im.delight.android.webview.AdvancedWebView;

public class AnswerWebLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    DradalinBalloonFragment fragment;
    AdvancedWebView webView;
    String content;
    View view;
    int webWidth;

    int webHeight;

    AnswerWebLayoutListener(DradalinBalloonFragment fragment, View view, AdvancedWebView webview, String content) {
        this.fragment = fragment;
        this.view = view;
        webView = webview;
        this.content = content;
    }

    /**
     * JavaScript bridge methods are called off the UI thread, so the zoom change is posted to the
     * UI thread.
     */
    @JavascriptInterface
    public void logging(float tw, float th) {
        fragment.baseActivity().runOnUiThread(new ScaleRunnable(this, tw, th));
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires again and again, so the view's tag records that setup has already
        // run. This means the view must start with a null tag.
        if (view.getTag() != null) return;
        view.setTag(true);
        // 20dp is taken off each side's measurement to give the space ScaleRunnable fits the
        // content into.
        int padding = Math.round(AppUtils.dpToPx(fragment.baseActivity(), 20f));
        webWidth = view.getWidth() - padding;
        webHeight = view.getHeight() - padding;
        webView.getSettings().setLoadWithOverviewMode(true);
        // display:table makes the junjungankita div shrink to its content, so its clientWidth and
        // clientHeight measure the option itself.
        String snipet = "<html><head><style>.blankspace{text-decoration: underline; white-space: pre;}</style></head>" +
                "<body style='margin:0;'><center><div id='junjungankita' style='display:table;'>" + content +
                "</div></center></body></html>";
        webView.loadHtml(snipet, SavingsBank.getServerUrlCdn().serverName);
        webView.setWebViewClient(new AnswerPageClient(this));
        webView.addJavascriptInterface(this, "OOK");
    }
}
