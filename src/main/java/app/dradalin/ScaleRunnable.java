/*
 * Zooms an answer WebView on the UI thread so the longer side of its measured content fills the
 * padded space, then resumes the WebView.
 */
package app.dradalin;

public class ScaleRunnable implements Runnable {

    AnswerWebLayoutListener listener;
    float w, h;

    ScaleRunnable(AnswerWebLayoutListener listener, float w, float h) {
        this.listener = listener;
        this.w = w;
        this.h = h;
    }

    @Override
    public void run() {
        if (w >= h) {
            // For example, 300x200 content in a 600-wide space gives round(600 * 100 / 300) = 200
            // percent.
            listener.webView.setInitialScale(Math.round((listener.webWidth * 100) / w));
        } else {
            listener.webView.setInitialScale(Math.round((listener.webHeight * 100) / h));
        }
        listener.webView.onResume();
    }
}
