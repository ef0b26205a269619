package app.net;

import java.util.concurrent.TimeUnit;

import static app.lang.Checks.checkParam;

/**
 * Holds a {@link app.pool.PoolDelegate}.
 */
public final class ConnectionPoolHolder {

    public final app.pool.PoolDelegate delegate;

    public ConnectionPoolHolder(final app.pool.PoolDelegate delegate) {
        checkParam(delegate, "delegate");
        // getDelegate returns this same instance, and the field is never reassigned.
        this.delegate = delegate;
    }

    /**
     * Constructs a new {@code ConnectionPoolHolder} using the provided parameters.
     */
    public ConnectionPoolHolder(final int maxIdleConnections, final long keepAliveDuration, final TimeUnit timeUnit) {
        this(new app.pool.PoolDelegate(t8.e_2.h, maxIdleConnections, keepAliveDuration, timeUnit));
    }

    /**
     * Constructs a new {@code ConnectionPoolHolder} with the values 5, 5 and {@link TimeUnit#MINUTES}.
     */
    public ConnectionPoolHolder() {
        // At most 5 idle connections, each kept alive for 5 minutes.
        this(5, 5L, TimeUnit.MINUTES);
    }

    public final app.pool.PoolDelegate getDelegate() {
        return delegate;
    }
}
