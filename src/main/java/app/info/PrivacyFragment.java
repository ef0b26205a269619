/*
 * Renders a web page in an AdvancedWebView. The view is found and configured when the layout is
 * inflated, then loads a URL passed through ApiRequests.resolveUrl. Pause, resume, destroy and
 * activity results are relayed to the view so it follows the fragment's lifecycle, and the page
 * listener acts only on load errors by logging them.
 */
package app.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import app.content.TrackerFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

import im.delight.android.webview.AdvancedWebView;

public class PrivacyFragment extends TrackerFragment {

    /**
     * Only valid after inflated has run; the overrides below call into it directly.
     */
    public AdvancedWebView webView;

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        webView = view.findViewById(R.id.webview);
        webView.setDesktopMode(false);
        webView.setMixedContentAllowed(true);
        webView.addPermittedHostname("learning.example");
        webView.setListener(getBaseActivity(), pageListener);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The true flag tells AdvancedWebView to skip cached content on this load.
        webView.loadUrl(api.ApiRequests.resolveUrl("https://www.school.example/privacy-policy"), true);
    }

    public AdvancedWebView.Listener pageListener = new AdvancedWebView.Listener() {
        @Override
        public void onPageStarted(String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(String url) {

        }

        @Override
        public void onPageError(int errorCode, String description, String fail) {
            // Load errors are just logged at debug level; the page is not retried and no message
            // is shown.
            AppUtils.logDebug("onPageError:" + errorCode + ":" + description + ":" + fail);
        }

        @Override
        public void onExternalPageRequest(String url) {

        }

        @Override
        public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_privacy;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        // The view's teardown runs before the superclass destroys the fragment.
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The superclass resumes before the view, mirroring onPause, which pauses the view first.
        super.onResume();
        webView.onResume();
    }
}
