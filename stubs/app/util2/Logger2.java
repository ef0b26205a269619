// Stand-in for Fabric's Logger interface (io.fabric.sdk.android, not served), under the name and with
// the method names that its implementation AndroidLogger uses.
package app.util2;

public interface Logger2 {

    void logDebug(String tag, String msg, Throwable e);

    void logWarning(String tag, String msg, Throwable e);

    void logError(String tag, String msg, Throwable e);

    void verbose(String tag, String msg);

    void info(String tag, String msg);

    void debug(String tag, String msg);

    void warning(String tag, String msg);

    void error(String tag, String msg);

    void log(int priority, String tag, String msg);

    boolean isLoggable(String tag, int level);
}
