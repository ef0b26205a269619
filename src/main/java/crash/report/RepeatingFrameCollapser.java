/*
 * Shortens stack traces by keeping at most maxRepeats back-to-back copies of any repeating run of
 * frames. collapseRepeats scans the trace once. It uses a map from each frame to its last index to
 * propose a run, and isRepeatingAt to confirm the run repeats right away. filter keeps the
 * original array unless collapsing made it shorter.
 */
package crash.report;

import java.util.HashMap;
import java.util.Map;

public class RepeatingFrameCollapser implements StackTraceFilter {

  public final int maxRepeats;

  public RepeatingFrameCollapser(int maxRepeats) {
    this.maxRepeats = maxRepeats;
  }

  /**
   * True when the frames from index up to previousEnd occur again starting at previousEnd; false
   * if that second copy would pass the end of the array.
   */
  public static boolean isRepeatingAt(
      StackTraceElement[] stacktrace, int index, int previousEnd) {
    int length = previousEnd - index;

    if (previousEnd + length > stacktrace.length) {
      return false;
    }

    for (int i = 0; i < length; ++i) {
      StackTraceElement element1 = stacktrace[index + i];
      StackTraceElement element2 = stacktrace[previousEnd + i];

      if (!element1.equals(element2)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Keeps at most maxNumRepeats copies of each run of frames that repeats back to back.
   */
  public static StackTraceElement[] collapseRepeats(StackTraceElement[] stacktrace, int maxNumRepeats) {

    Map<StackTraceElement, Integer> lastSeen = new HashMap<>();

    int repeatCount = 1;
    StackTraceElement[] collapsedTrace = new StackTraceElement[stacktrace.length];
    int collapsedIdx = 0;

    for (int i = 0; i < stacktrace.length; ++i) {
      StackTraceElement element = stacktrace[i];
      int elementIndex = i;

      Integer previousIndex = lastSeen.get(element);

      // With maxNumRepeats 2 and trace A B A B A B, the chunk A B found at index 2 is copied and
      // the one at index 4 is dropped, giving A B A B.
      if (previousIndex == null || !isRepeatingAt(stacktrace, previousIndex, i)) {

        collapsedTrace[collapsedIdx++] = stacktrace[i];

        repeatCount = 1;
      } else {
        int repeatChunkSize = i - previousIndex;
        if (repeatCount < maxNumRepeats) {

          System.arraycopy(stacktrace, i, collapsedTrace, collapsedIdx, repeatChunkSize);
          collapsedIdx += repeatChunkSize;
          repeatCount++;
        }

        // Skips the chunk's remaining frames whether it was copied or dropped; the loop increment
        // then moves past its last frame.
        i += repeatChunkSize - 1;
      }

      lastSeen.put(element, elementIndex);
    }

    StackTraceElement[] result = new StackTraceElement[collapsedIdx];
    System.arraycopy(collapsedTrace, 0, result, 0, collapsedIdx);

    return result;
  }

  @Override
  public StackTraceElement[] filter(StackTraceElement[] oldStackTrace) {

    StackTraceElement[] newStackTrace = collapseRepeats(oldStackTrace, maxRepeats);

    if (newStackTrace.length < oldStackTrace.length) {
      return newStackTrace;
    } else {
      return oldStackTrace;
    }
  }
}
