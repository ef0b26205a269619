/*
 * Static wrappers that send engine messages to android.util.Log at warning, error and wtf levels.
 */
package app.flutter.engine;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Verbose, debug and info messages are dropped; warnings and errors reach Logcat.
 */
public class EngineLog {

    public static void error(@NonNull String tag, @NonNull String text) {
        Log.e(tag, text);
    }

    public static void errorWithCause(@NonNull String tag, @NonNull String text, @NonNull Throwable y) {
        Log.e(tag, text, y);
    }

    public static void warn(@NonNull String tag, @NonNull String text) {
        Log.w(tag, text);
    }

    public static void warnWithCause(@NonNull String tag, @NonNull String text, @NonNull Throwable y) {
        Log.w(tag, text, y);
    }

    /**
     * The body is empty, so the message is discarded, although the caller still builds the
     * strings.
     */
    public static void verbose(@NonNull String tag, @NonNull String text) {
    }

    public static void debug(@NonNull String tag, @NonNull String text) {
    }

    public static void info(@NonNull String tag, @NonNull String text) {
    }

    public static void wtf(@NonNull String tag, @NonNull String text) {
        // Log.wtf reports a condition that should never happen.
        Log.wtf(tag, text);
    }
}
