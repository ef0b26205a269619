// Stand-in for Fabric's Fabric class (io.fabric.sdk.android, not served), under the name the callers
// use; it only hands out the shared logger, an AndroidLogger.
package app.util2;

public class CrashReporter {

    private static final Logger2 logger = new AndroidLogger();

    public static Logger2 getLogger() {
        return logger;
    }
}
