/*
 * Describes a web page to open: its URL, the requested screen orientation, whether desktop mode is
 * on, and an optional progress report builder. The two shorter constructors default to automatic
 * orientation with desktop mode off.
 */
package id.mivinex.learningapp.model;

import android.content.pm.ActivityInfo;

public class ModelLayoutWebView {
    /**
     * All three reuse ActivityInfo values, so all three suit setRequestedOrientation.
     */
    public static final int ORIENTATION_AUTOMATIC = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public static final int ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    public static final int ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public String url;
    /**
     * Holds an ORIENTATION_ value unless the four-argument constructor was given some other int.
     */
    public int orientation;
    public boolean desktopMode;
    public ModelLayoutUpdateProgress modelLayoutUpdateProgress;

    public ModelLayoutWebView(String urlWebView) {
        // This form has no progress report, so modelLayoutUpdateProgress is null and readers must
        // allow for that.
        this(urlWebView, null);
    }

    public ModelLayoutWebView(String urlWebView, ModelLayoutUpdateProgress modelLayoutUpdateProgress) {
        this.url = urlWebView;
        this.orientation = ORIENTATION_AUTOMATIC;
        this.desktopMode = false;
        this.modelLayoutUpdateProgress = modelLayoutUpdateProgress;
    }

    public ModelLayoutWebView(String urlWebView, int orientation, boolean desktopMode, ModelLayoutUpdateProgress modelLayoutUpdateProgress) {
        this.url = urlWebView;
        this.orientation = orientation;
        this.desktopMode = desktopMode;
        this.modelLayoutUpdateProgress = modelLayoutUpdateProgress;
    }
}
