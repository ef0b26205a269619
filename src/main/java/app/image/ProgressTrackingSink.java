package app.image;

import com.koushikdutta.async.AsyncServer;

import body.RequestBody;

import callback.CloseCallback;
import callback.WriteCallback;

import http.HttpRequest;

import stream.OutputSink;

/**
 * Wraps a RequestBody so every write reports cumulative progress to the listener. All other calls
 * pass straight through to the delegate or the sink.
 */
public class ProgressTrackingSink implements RequestBody {
    public ProgressListener progressListener;
    public RequestBody delegate;

    public ProgressTrackingSink(RequestBody sink, ProgressListener progressListener) {
        delegate = sink;
        this.progressListener = progressListener;
    }

    @Override
    public void write(HttpRequest headers, final OutputSink sink, CloseCallback closeCallback) {
        // The total is read once, before writing starts.
        final int total = delegate.length();
        delegate.write(headers, new OutputSink() {
            public int sent = 0;

            @Override
            public void end() {
                sink.end();
            }

            @Override
            public AsyncServer getServer() {
                return sink.getServer();
            }

            @Override
            public void setWriteCallback(WriteCallback handler) {
                sink.setWriteCallback(handler);
            }

            @Override
            public boolean isOpen() {
                return sink.isOpen();
            }

            @Override
            public void setClosedCallback(CloseCallback handler) {
                sink.setClosedCallback(handler);
            }

            @Override
            public WriteCallback getWriteCallback() {
                return sink.getWriteCallback();
            }

            @Override
            public void write(com.koushikdutta.async.c_2 bb) {
                // sent grows by the drop in bb.C() across the write. For example, 100 before and
                // 40 after adds 60. The listener is called on every write, even when nothing was
                // taken.
                int remaining = bb.C();
                sink.write(bb);
                sent += remaining - bb.C();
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
        return delegate.length();
    }
}
