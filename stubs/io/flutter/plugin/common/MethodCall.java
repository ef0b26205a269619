// Stand-in for the Flutter embedding's MethodCall (not served): a method name with its arguments.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(@NonNull String method, @Nullable Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument when the arguments are a map; null when there are no arguments. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T argument(@NonNull String key) {
        if (arguments == null) {
            return null;
        } else if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        } else {
            throw new ClassCastException();
        }
    }
}
