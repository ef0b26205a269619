// Stand-in for Android-AdvancedWebView (im.delight.android.webview, served only on JitPack): a
// WebView that loads HTML with a base URL, reports page events to a Listener, keeps navigation on
// permitted host names, switches to a desktop user agent, and hands file-chooser results back to
// the page. Only the members the app calls are here.
package im.delight.android.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdvancedWebView extends WebView {

    /** Page events of this view. */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /** Request code of the file chooser started for an &lt;input type="file"&gt; of the page. */
    public static final int REQUEST_CODE_FILE_PICKER = 51426;

    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    private final List<String> permittedHostnames = new ArrayList<>();
    private WeakReference<Activity> activity;
    private Listener listener;
    private WebViewClient customClient;
    private ValueCallback<Uri[]> fileCallback;
    private String defaultUserAgent;

    public AdvancedWebView(Context context) {
        super(context);
        init(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        if (context instanceof Activity) {
            activity = new WeakReference<>((Activity) context);
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        defaultUserAgent = settings.getUserAgentString();

        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
                if (customClient != null) {
                    customClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(url);
                }
                if (customClient != null) {
                    customClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null && request.isForMainFrame()) {
                    listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()),
                            request.getUrl().toString());
                }
                if (customClient != null) {
                    customClient.onReceivedError(view, request, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (!isPermittedUrl(url)) {
                    if (listener != null) {
                        listener.onExternalPageRequest(url);
                    }
                    return true;
                }
                return customClient != null && customClient.shouldOverrideUrlLoading(view, request);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                Activity host = activity != null ? activity.get() : null;
                if (host == null) {
                    return false;
                }
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                String[] types = params.getAcceptTypes();
                if (types != null && types.length > 0 && types[0] != null && !types[0].isEmpty()) {
                    intent.setType(types[0]);
                }
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                        params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
                host.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });

        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (listener != null) {
                listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                        mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    /** Reports this view's page events to listener; activity starts the file chooser. */
    public void setListener(Activity activity, Listener listener) {
        this.activity = activity != null ? new WeakReference<>(activity) : null;
        this.listener = listener;
    }

    /** The client's callbacks run after this view's own, which keep the Listener informed. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        customClient = client;
    }

    /** Once a host name is added, links to other hosts go to Listener.onExternalPageRequest. */
    public void addPermittedHostname(String hostname) {
        permittedHostnames.add(hostname);
    }

    private boolean isPermittedUrl(String url) {
        if (permittedHostnames.isEmpty()) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return true;
        }
        for (String permitted : permittedHostnames) {
            if (host.equals(permitted) || host.endsWith("." + permitted)) {
                return true;
            }
        }
        return false;
    }

    /** A desktop user agent and an overview-wide viewport, or back to the device's own. */
    public void setDesktopMode(boolean enabled) {
        WebSettings settings = getSettings();
        settings.setUserAgentString(enabled ? DESKTOP_USER_AGENT : defaultUserAgent);
        settings.setUseWideViewPort(enabled);
        settings.setLoadWithOverviewMode(enabled);
        settings.setSupportZoom(enabled);
        settings.setBuiltInZoomControls(enabled);
    }

    /** Lets an https page load http sub-resources. */
    public void setMixedContentAllowed(boolean allowed) {
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /** Loads url; with preventCaching the page and its resources skip the cache. */
    public void loadUrl(String url, boolean preventCaching) {
        getSettings().setCacheMode(preventCaching ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        loadUrl(url);
    }

    public void loadHtml(String html) {
        loadHtml(html, null);
    }

    /** Shows html; relative links and images resolve against baseUrl. */
    public void loadHtml(String html, String baseUrl) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }

    /** Hands the file chosen for the page's file input back to it. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_FILE_PICKER || fileCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            if (intent.getClipData() != null) {
                result = new Uri[intent.getClipData().getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = intent.getClipData().getItemAt(i).getUri();
                }
            } else if (intent.getData() != null) {
                result = new Uri[] {intent.getData()};
            }
        }
        fileCallback.onReceiveValue(result);
        fileCallback = null;
    }

    /** Stops the page and frees the view; it can't be used after this. */
    public void onDestroy() {
        stopLoading();
        listener = null;
        customClient = null;
        destroy();
    }
}
