// Stand-in for Fabric's DeviceIdentifierProvider (io.fabric.sdk.android, not served).
package io.fabric.sdk.android.services.common;

import java.util.Map;

public interface DeviceIdentifierProvider {
    Map<IdManager.DeviceIdentifierType, String> getDeviceIdentifiers();
}
