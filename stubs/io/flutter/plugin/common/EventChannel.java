// Stand-in for the Flutter embedding's EventChannel (not served); only its EventSink is used.
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

public final class EventChannel {

    /** Receives a stream of events, errors and one end of stream. */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

        void endOfStream();
    }
}
