package app.net;

import java.util.concurrent.TimeUnit;

import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;

/**
 * Holds a {@link RealConnectionPool}.
 */
public final class ConnectionPoolHolder {

    public final RealConnectionPool delegate;

    public ConnectionPoolHolder(final RealConnectionPool delegate) {
        checkNotNullParameter(delegate, "delegate");
        // getDelegate returns this same instance, and the field is never reassigned.
        this.delegate = delegate;
    }

    /**
     * Constructs a new {@code ConnectionPoolHolder} using the provided parameters.
     */
    public ConnectionPoolHolder(final int maxIdleConnections, final long keepAliveDuration, final TimeUnit timeUnit) {
        this(new RealConnectionPool(TaskRunner.INSTANCE, maxIdleConnections, keepAliveDuration, timeUnit));
    }

    /**
     * Constructs a new {@code ConnectionPoolHolder} with the values 5, 5 and {@link TimeUnit#MINUTES}.
     */
    public ConnectionPoolHolder() {
        // At most 5 idle connections, each kept alive for 5 minutes.
        this(5, 5L, TimeUnit.MINUTES);
    }

    public final RealConnectionPool getDelegate() {
        return delegate;
    }
}
