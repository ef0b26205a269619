package app.image;

import static org.junit.Assert.assertEquals;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.DataSink;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.body.AsyncHttpRequestBody;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProgressTrackingSinkTest {
    /** A body of two 100-byte blocks. */
    private final AsyncHttpRequestBody<Object> body = new AsyncHttpRequestBody<Object>() {
        @Override public void write(AsyncHttpRequest request, DataSink sink, CompletedCallback completed) {
            sink.write(new ByteBufferList(new byte[100]));
            sink.write(new ByteBufferList(new byte[100]));
        }
        @Override public void parse(DataEmitter emitter, CompletedCallback completed) { }
        @Override public String getContentType() { return "image/jpeg"; }
        @Override public boolean readFullyOnRequest() { return false; }
        @Override public int length() { return 200; }
        @Override public Object get() { return null; }
    };

    /** A socket that takes 60 bytes of each write. */
    private final DataSink socket = new DataSink() {
        @Override public void write(ByteBufferList bb) { bb.get(new byte[60]); }
        @Override public void setWriteableCallback(WritableCallback handler) { }
        @Override public WritableCallback getWriteableCallback() { return null; }
        @Override public boolean isOpen() { return true; }
        @Override public void end() { }
        @Override public void setClosedCallback(CompletedCallback handler) { }
        @Override public CompletedCallback getClosedCallback() { return null; }
        @Override public AsyncServer getServer() { return null; }
    };

    @Test
    public void reportsTheBytesTheSinkTookAgainstTheBodyLength() {
        List<String> reports = new ArrayList<>();
        new ProgressTrackingSink(body, (progress, total) -> reports.add(progress + "/" + total))
                .write(null, socket, null);
        assertEquals(List.of("60/200", "120/200"), reports);
    }
}
