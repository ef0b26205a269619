// Stand-in for Fabric's IdManager (io.fabric.sdk.android, not served); only its identifier type is used,
// as a map key type.
package io.fabric.sdk.android.services.common;

public class IdManager {

    public enum DeviceIdentifierType {
    }
}
