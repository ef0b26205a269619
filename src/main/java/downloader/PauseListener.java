/*
 * Callback contract with a single no-argument pause notification.
 */
package downloader;

public interface PauseListener {
    void onPause();
}
