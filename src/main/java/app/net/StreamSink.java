/*
 * Implements Closeable and Flushable, with flush and close both empty.
 */
package app.net;

import java.io.Closeable;
import java.io.Flushable;

public final class StreamSink implements Closeable, Flushable {

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
