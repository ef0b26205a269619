/*
 * Caps a stack trace at limit frames by keeping its top and bottom ends and dropping the middle.
 */
package crash.report;

public class StackTraceTruncator implements StackTraceFilter {

  public final int limit;

  public StackTraceTruncator(int size) {
    limit = size;
  }

  @Override
  public StackTraceElement[] filter(StackTraceElement[] stacktracelist) {
    if (stacktracelist.length <= limit) {
      return stacktracelist;
    }

    // Limit 5 on 8 frames keeps frames 0 to 2 and 6 to 7; the odd frame goes to the top part.
    int half = limit / 2;

    StackTraceElement[] result = new StackTraceElement[limit];

    System.arraycopy(stacktracelist, 0, result, 0, limit - half);
    System.arraycopy(stacktracelist, stacktracelist.length - half, result, limit - half, half);

    return result;
  }
}
