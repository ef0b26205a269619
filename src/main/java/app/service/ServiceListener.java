/*
 * Callback pair notified when a ServiceBinding is attached and when it is detached.
 */
package app.service;

import androidx.annotation.NonNull;

public interface ServiceListener {

    void onAttachedToService(@NonNull ServiceBinding service);

    void onServiceDetached();
}
