package converter;

import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.future.Future;

import java.lang.reflect.Type;

/**
 * Turns a DataEmitter's output into a future of T. getType names T.
 */
public interface ResponseConverter<T> {

    public Type getType();

    public Future<T> convert(final DataEmitter service);
}
