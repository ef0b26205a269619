// Stand-in for the Flutter embedding's MethodChannel (not served): a named channel on a BinaryMessenger.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(@NonNull BinaryMessenger messenger, @NonNull String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(@Nullable MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(@NonNull String method, @Nullable Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(@NonNull MethodCall call, @NonNull Result result);
    }

    /** The reply to one method call. */
    public interface Result {
        void success(@Nullable Object result);

        void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);
    }
}
