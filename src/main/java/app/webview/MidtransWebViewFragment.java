/*
 * Shows the page described by a ModelLayoutWebView in an AdvancedWebView, and finishes the hosting
 * activity with RESULT_OK when a page URL contains the callback path or when back is pressed.
 * inflated loads the model from SavingsBank by the intent's "object" id, applies the model's
 * orientation and desktop settings, starts the load and then installs the WebViewClient that
 * watches URLs. The lifecycle overrides forward to that same webView, so they depend on inflated
 * having run. Back navigation returns the model's progress as Gson JSON, while the callback path
 * returns no data intent.
 */
package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.ModelLayoutWebView;

import im.delight.android.webview.AdvancedWebView;

import app.content.TrackerFragment;

public class MidtransWebViewFragment extends TrackerFragment implements EventOnBackPressed {
    public AdvancedWebView webView;


    /**
     * Every callback is empty; URL handling lives in the WebViewClient set at the end of inflated.
     */
    public AdvancedWebView.Listener listener = new AdvancedWebView.Listener() {
        @Override
        public void onPageStarted(final String url, final Bitmap favicon) {
        }
        @Override
        public void onPageFinished(final String url) {
        }

        @Override
        public void onPageError(final int errorCode, final String description, final String failingUrl) {
        }
        @Override
        public void onDownloadRequested(final String url, final String suggestedFilename, final String mimeType, final long contentLength, final String contentDisposition, final String userAgent) {

        }
        @Override
        public void onExternalPageRequest(final String url) {

        }
    };

    /**
     * Filled in inflated, then read by the back handler and by onSaveInstanceState.
     */
    public ModelLayoutWebView model;

    /**
     * Takes no arguments, because the page comes from the host activity's intent.
     */
    public static MidtransWebViewFragment newInstance() {
        final MidtransWebViewFragment webViewFragment = new MidtransWebViewFragment();
        return webViewFragment;
    }

    @Override
    public void inflated(final View view) {
        super.inflated(view);
        // The id is the intent extra "object", which defaults to 0 when missing.
        model = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutWebView.class);
        // The model's value goes straight to the activity, while -1 keeps the current orientation.
        if (model.orientation != -1) {
            getBaseActivity().setRequestedOrientation(model.orientation);
        }
        webView = view.findViewById(R.id.webview);
        webView.setListener(getBaseActivity(), listener);

        AppUtils.logDebug("FragmentWebView:" + model.url);
        // Desktop mode follows the model; when it is true, the desktop agent and DOM storage are
        // added below, otherwise the view's default agent stays.
        webView.setDesktopMode(model.desktopMode);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        if (model.desktopMode){
            AppUtils.logDebug("TYPE_MATERIPELAJARAN:UA:SET");
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36");
            webView.getSettings().setDomStorageEnabled(true);
        }
        // The load is requested before the WebViewClient below is installed.
        webView.loadUrl(model.url);

        // Close the screen with a success result once the payment callback page is reached
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AppUtils.logDebug("url midtrans onPageFinished: "+url);
                if (url.contains("/v2/token/rba/callback")) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                // Runs after every finished page, including right after finish() above.
                webView.onResume();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppUtils.logDebug("url midtrans onPageStarted: "+url);
                if (url.contains("/v2/token/rba/callback")) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                webView.onResume();
            }
        });
    }

    @Override
    public boolean isPreventOnBackPressedFromActivity() {
        final Intent intent = new Intent();
        intent.putExtra("object", new Gson().toJson(model.modelLayoutUpdateProgress));
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets AdvancedWebView receive results of activities it started.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_webview;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "webview" entry that onSaveInstanceState writes; the model field is set only
        // in inflated.
        AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState,"webview", ModelLayoutWebView.class);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        // Saves model as JSON under "webview" before super stores the rest.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState,"webview", model);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // webView is assigned only in inflated, so this forwarding needs the view to exist; the
        // view is torn down before the fragment.
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The view pauses before the fragment and resumes after it in onResume below.
        webView.onPause();
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }



}
