// Stand-in for Fabric's RetryPolicy (io.fabric.sdk.android, not served), under the name the callers
// use; used only as a type.
package app.sequence;

public interface Series {
}
