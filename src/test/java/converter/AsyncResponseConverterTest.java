package converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.FilteredDataEmitter;
import com.koushikdutta.async.future.Future;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AsyncResponseConverterTest {

    @Test
    public void collectsEveryChunkUntilTheEnd() throws Exception {
        FilteredDataEmitter emitter = new FilteredDataEmitter();
        Future<ByteBufferList> future = new AsyncResponseConverter().convert(emitter);
        emitter.getDataCallback().onDataAvailable(emitter, new ByteBufferList("ab".getBytes(StandardCharsets.UTF_8)));
        emitter.getDataCallback().onDataAvailable(emitter, new ByteBufferList("cd".getBytes(StandardCharsets.UTF_8)));
        emitter.getEndCallback().onCompleted(null);
        assertEquals("abcd", future.get().readString());
    }

    @Test
    public void anErrorEndingTheStreamFailsTheFuture() {
        FilteredDataEmitter emitter = new FilteredDataEmitter();
        Future<ByteBufferList> future = new AsyncResponseConverter().convert(emitter);
        IOException error = new IOException("reset");
        emitter.getEndCallback().onCompleted(error);
        assertSame(error, future.tryGetException());
    }
}
