/*
 * Receives the bytes written so far and the body's total length.
 */
package app.image;

public interface ProgressListener {
    void onProgress(long progress, long total);
}
