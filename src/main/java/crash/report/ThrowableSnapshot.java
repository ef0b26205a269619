/*
 * Copies a throwable's localized message, class name and filtered stack trace into fields. It then
 * snapshots the cause the same way with the same filter, recursing until a throwable has no cause.
 */
package crash.report;

public class ThrowableSnapshot {

  public final String message;
  public final String typeName;
  public final StackTraceElement[] stackTrace;
  public final ThrowableSnapshot cause;

  public ThrowableSnapshot(Throwable throwable, StackTraceFilter stackTraceFilter) {
    message = throwable.getLocalizedMessage();
    typeName = throwable.getClass().getName();
    stackTrace = stackTraceFilter.filter(throwable.getStackTrace());

    Throwable cause = throwable.getCause();

    this.cause = (cause != null) ? new ThrowableSnapshot(cause, stackTraceFilter) : null;
  }
}
