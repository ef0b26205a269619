/*
 * Shows a web page described by a stored layout model inside a fragment. inflated shows the
 * loading state, sets up the toolbar, loads the model by the int intent extra "object", applies
 * its orientation and desktop settings, then loads its URL. The listener ends the loading state
 * when the page finishes or fails. Lifecycle and activity-result calls are forwarded to the web
 * view, and the model is saved into the state bundle, so both fields must have been set by
 * inflated first.
 */
package webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutWebView;

import im.delight.android.webview.AdvancedWebView;

public class WebViewFragment extends TrackerFragment {

    public AdvancedWebView webView;
    public ModelLayoutWebView model;


    // Hides the loading state once the page has finished or failed to load.
    public AdvancedWebView.Listener webViewListener = new AdvancedWebView.Listener() {
        @Override
        public void onPageStarted(@Nullable String url, @Nullable Bitmap favicon) {

        }

        @Override
        public void onPageFinished(@Nullable String url) {
            setLoadingState(WebViewFragment.this, false);

        }

        @Override
        public void onPageError(int errorCode, @Nullable String description, @Nullable String failingUrl) {
            // Passing false ends the loading state, so a failed page is handled the same way as a
            // finished one.
            setErrorState(WebViewFragment.this, false);
        }


        @Override
        public void onDownloadRequested(@Nullable String url, @Nullable String suggestedFilename, @Nullable String mimeType, long contentLength, @Nullable String contentDisposition, @Nullable String userAgent) {

        }


        @Override
        public void onExternalPageRequest(@Nullable String url) {

        }
    };

    public WebViewFragment() {
    }


    public static void setLoadingState(WebViewFragment webViewFragment, boolean loading) {
        webViewFragment.setLoading(loading);
    }

    /**
     * The flag is passed straight to setLoading, so true would show the loading state again rather
     * than an error.
     */
    public static void setErrorState(WebViewFragment webViewFragment, boolean fail) {
        webViewFragment.setLoading(fail);
    }

    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_chatcs;
    }

    @Override
    public void inflated(View view) {
        setLoading(true);

        AppUtils.setupToolbar(getBaseActivity(), view.findViewById(R.id.toolbar), R.drawable.back);
        // The intent extra defaults to 0 when absent, and the fields of the returned model are
        // read below without a null check.
        model = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutWebView.class);
        // -1 leaves the activity's current orientation; any other value is passed straight to
        // setRequestedOrientation.
        if (model.orientation != -1) {
            getBaseActivity().setRequestedOrientation(model.orientation);
        }
        webView = view.findViewById(R.id.webview);
        // The listener is registered before loadUrl so that the finish and error callbacks of this
        // load reach it.
        webView.setListener(getBaseActivity(), webViewListener);
        AppUtils.logDebug("FragmentWebView:" + model.url);
        webView.setDesktopMode(model.desktopMode);
        if (model.desktopMode) {
            AppUtils.logDebug("TYPE_MATERIPELAJARAN:UA:SET");
            // Desktop mode also swaps in a fixed desktop-browser user agent and turns on DOM
            // storage for the page.
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36");
            webView.getSettings().setDomStorageEnabled(true);
        }

        // Lets page audio and video start without a tap from the user.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        webView.loadUrl(model.url);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "webview", ModelLayoutWebView.class);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The model is written as JSON under the key "webview"; it is still null if inflated never
        // ran.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "webview", model);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // webView is only assigned in inflated, so these forwarding calls rely on the view having
        // been inflated first.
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
        super.onResume();
        webView.onResume();
    }
}
