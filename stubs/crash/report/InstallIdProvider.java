// Stand-in for Crashlytics' UnityVersionProvider (com.crashlytics.sdk.android, not served), under the
// name the callers use.
package crash.report;

public interface InstallIdProvider {
    String getId();
}
