package app.util2;

/**
 * Receives either a result or an exception. NO_OP is raw, so it can be assigned to any Callback<T>
 * with an unchecked warning.
 */
public interface Callback<T> {

    /**
     * A {@link Callback} that ignores all results and exceptions.
     */
    public static final Callback NO_OP = new NoOpCallback();

    /**
     * Called if an exception occurs.
     *
     * @param exception occured error
     */
    void onError(Exception exception);

    /**
     * Called when an operation completes.
     *
     * @param result operation's result
     */
    void success(T result);

    /**
     * A {@link Callback} that ignores all results and exceptions.
     */
    public static class NoOpCallback implements Callback<Object> {

        public void onError(Exception exception) {
        }

        public void success(Object result) {
        }
    }

}
