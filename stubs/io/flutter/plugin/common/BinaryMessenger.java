// Stand-in for the Flutter embedding's BinaryMessenger (not served). No Dart runs, so messages travel
// as MethodCall objects rather than encoded bytes.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BinaryMessenger {

    /** Sends a call towards Dart on the channel. */
    void send(@NonNull String channel, @NonNull MethodCall call);

    /** Sets (or, with null, removes) the handler for calls arriving from Dart on the channel. */
    void setMessageHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler);
}
