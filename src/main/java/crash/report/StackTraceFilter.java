/*
 * Turns one stack trace array into another, shortened or otherwise changed.
 */
package crash.report;

public interface StackTraceFilter {

  StackTraceElement[] filter(StackTraceElement[] stacktrace);
}
