/*
 * Writes messages to Android's Log, filtering each one through isLoggable. A message passes when
 * its priority is at or above the configured minimum level, or when Log.isLoggable enables it for
 * the tag. The short methods pass a null throwable to the matching log method, and log goes
 * through printLog without forcing output.
 */
package app.util2;

import android.util.Log;

public class AndroidLogger implements Logger2 {

    /**
     * The minimum priority that is written whatever the tag's system setting; the no-argument
     * constructor sets Log.INFO.
     */
    public int level;

    public AndroidLogger() {
        this(Log.INFO);
    }

    public AndroidLogger(int level) {
        this.level = level;
    }

    public void logVerbose(final String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, msg, e);
        }
    }

    public void logInfo(final String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, msg, e);
        }
    }

    @Override
    public void logDebug(final String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg, e);
        }
    }

    @Override
    public void logWarning(final String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, msg, e);
        }
    }

    @Override
    public void logError(final String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg, e);
        }
    }

    public void printLog(int priority, String tag, String msg, boolean error) {
        // A true error flag writes the message even when isLoggable would reject it.
        if (error || isLoggable(tag, priority)) {
            Log.println(priority, tag, msg);
        }
    }

    @Override
    public void verbose(String tag, String msg) {
        logVerbose(tag, msg, null);
    }

    @Override
    public void info(String tag, String msg) {
        logInfo(tag, msg, null);
    }

    @Override
    public void debug(String tag, String msg) {
        logDebug(tag, msg, null);
    }

    @Override
    public void warning(String tag, String msg) {
        logWarning(tag, msg, null);
    }

    @Override
    public void error(String tag, String msg) {
        logError(tag, msg, null);
    }

    @Override
    public void log(int priority, String tag, String msg) {
        printLog(priority, tag, msg, false);
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        // With the default INFO level, a DEBUG message fails the first test because INFO (4) <=
        // DEBUG (3) is false. It is then written only if the tag's system setting allows DEBUG.
        return this.level <= level || Log.isLoggable(tag, level);
    }

}
