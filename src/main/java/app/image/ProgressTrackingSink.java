/*
 * Reports upload progress for a request body by wrapping it. write hands the delegate a DataSink
 * that forwards every call to the real sink. On each write it adds the bytes the sink consumed and
 * calls progressListener with the running count and the delegate's length.
 */
package app.image;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.DataSink;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.body.AsyncHttpRequestBody;

/**
 * Wraps a request body so every write reports cumulative progress to the listener. All other calls
 * pass straight through to the delegate or the sink.
 */
public class ProgressTrackingSink implements AsyncHttpRequestBody {
    public ProgressListener progressListener;
    public AsyncHttpRequestBody delegate;

    public ProgressTrackingSink(AsyncHttpRequestBody sink, ProgressListener progressListener) {
        delegate = sink;
        this.progressListener = progressListener;
    }

    @Override
    public void write(AsyncHttpRequest headers, final DataSink sink, CompletedCallback closeCallback) {
        // The total is read once from the delegate before writing starts, and every progress call
        // pairs it with the running count.
        final int total = delegate.length();
        delegate.write(headers, new DataSink() {
            // The counter lives in a wrapper made on each write call, so every call to write
            // counts from zero.
            public int sent = 0;

            @Override
            public void end() {
                // Ending the stream makes no extra progress call.
                sink.end();
            }

            @Override
            public AsyncServer getServer() {
                return sink.getServer();
            }

            @Override
            public void setWriteableCallback(WritableCallback handler) {
                // Writable callbacks are set on the real sink, so the delegate's flow control is
                // unchanged.
                sink.setWriteableCallback(handler);
            }

            @Override
            public boolean isOpen() {
                return sink.isOpen();
            }

            @Override
            public void setClosedCallback(CompletedCallback handler) {
                sink.setClosedCallback(handler);
            }

            @Override
            public CompletedCallback getClosedCallback() {
                return sink.getClosedCallback();
            }

            @Override
            public WritableCallback getWriteableCallback() {
                return sink.getWriteableCallback();
            }

            @Override
            public void write(ByteBufferList bb) {
                // sent grows by the drop in bb.remaining() across the write. For example, 100 before and
                // 40 after adds 60. The listener is called on every write, even when nothing was
                // taken.
                int remaining = bb.remaining();
                sink.write(bb);
                sent += remaining - bb.remaining();
                progressListener.onProgress(sent, total);
            }
        }, closeCallback);
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public int length() {
        // Returns the delegate's length, so the wrapper reports the same size as the body it
        // wraps.
        return delegate.length();
    }

    @Override
    public void parse(DataEmitter emitter, CompletedCallback completed) {
        delegate.parse(emitter, completed);
    }

    @Override
    public boolean readFullyOnRequest() {
        return delegate.readFullyOnRequest();
    }

    @Override
    public Object get() {
        return delegate.get();
    }
}
