// Stand-in for Fabric's Kit (io.fabric.sdk.android, not served), under the name the callers use:
// a named, versioned SDK part that initializes to a result.
package app.util2;

public abstract class KitBase<T> {

    public abstract String getVersion();

    public abstract String getIdentifier();

    public abstract T initialize();
}
