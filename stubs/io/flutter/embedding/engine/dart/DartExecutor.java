// Stand-in for the Flutter embedding's DartExecutor (not served). No Dart runs: it keeps the handler
// that the native side registers for each channel, records each call the native side sends towards
// Dart, and lets whatever plays the Dart side deliver a call to a channel's handler.
package io.flutter.embedding.engine.dart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** Calls sent towards Dart, per channel, in the order sent. */
    public final Map<String, List<MethodCall>> sentToDart = new HashMap<>();

    @NonNull
    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(@NonNull String channel, @NonNull MethodCall call) {
        List<MethodCall> calls = sentToDart.get(channel);
        if (calls == null) {
            calls = new ArrayList<>();
            sentToDart.put(channel, calls);
        }
        calls.add(call);
    }

    @Override
    public void setMessageHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Delivers a call from the Dart side; false when no handler is registered on the channel. */
    public boolean dispatch(@NonNull String channel, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, result);
        return true;
    }
}
