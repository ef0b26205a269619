package converter;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;

import java.lang.reflect.Type;

public class AsyncResponseConverter implements ResponseConverter<ByteBufferList> {
    /**
     * Collects everything the {@link DataEmitter} emits into one {@link ByteBufferList}.
     *
     * @param service The {@link DataEmitter} to read from
     * @return A future completed with the collected data, or with the error that ended the stream
     */
    @Override
    public Future<ByteBufferList> convert(final DataEmitter service){
        final ByteBufferList response = new ByteBufferList();
        final SimpleFuture<ByteBufferList> future = new SimpleFuture<ByteBufferList>() {
            @Override
            public void cancelCleanup() {
                // Cancelling the future closes the service, so no more data flows into the buffer.
                service.close();
            }
        };

        service.setDataCallback(new DataCallback(){
            @Override
            public void onDataAvailable(DataEmitter sender, ByteBufferList bb) {
                // Moves bb's bytes onto the end of response, keeping the chunks in arrival order.
                bb.get(response);
            }
        });

        service.setEndCallback(new CompletedCallback(){
            @Override
            public void onCompleted(Exception error) {
                // An error fails the future and discards the bytes collected so far.
                if(error != null){
                    future.setComplete(error);
                }
                else{
                    try {
                        // If complete throws, the catch turns it into a failure so it doesn't
                        // escape the end callback.
                        future.setComplete(response);
                    } catch (Exception e) {
                        future.setComplete(e);
                    }
                }
            }
        });

        return future;
    }

    /**
     * Gets the desired data type.
     *
     * @return type
     */
    @Override
    public Type getType() {
        return ByteBufferList.class;
    }
}
