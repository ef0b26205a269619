package converter;

import emitter.ServiceListener;

import future.Future;

import java.lang.reflect.Type;

/**
 * Turns a ServiceListener's output into a future of T. getType names T.
 */
public interface ResponseConverter<T> {

    public Type getType();

    public Future<T> convert(final ServiceListener service);
}
