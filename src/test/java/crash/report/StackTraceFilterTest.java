package crash.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StackTraceFilterTest {

    private static StackTraceElement frame(String name) {
        return new StackTraceElement("C", name, "C.java", 1);
    }

    private static StackTraceElement[] frames(String... names) {
        StackTraceElement[] result = new StackTraceElement[names.length];
        for (int i = 0; i < names.length; i++) result[i] = frame(names[i]);
        return result;
    }

    @Test
    public void truncatorKeepsTheHeadAndTheTail() {
        StackTraceElement[] trace = frames("1", "2", "3", "4", "5", "6", "7", "8");
        assertArrayEquals(frames("1", "2", "3", "7", "8"), new StackTraceTruncator(5).filter(trace));
        assertSame(trace, new StackTraceTruncator(8).filter(trace));
    }

    @Test
    public void collapserKeepsAtMostMaxRepeatsOfARecursion() {
        StackTraceElement[] trace = frames("a", "b", "a", "b", "a", "b", "main");
        assertArrayEquals(frames("a", "b", "a", "b", "main"), new RepeatingFrameCollapser(2).filter(trace));
        StackTraceElement[] plain = frames("a", "b", "c");
        assertSame(plain, new RepeatingFrameCollapser(2).filter(plain));
    }

    @Test
    public void snapshotFiltersEveryCauseInTheChain() {
        Exception cause = new IllegalStateException("inner");
        Exception outer = new RuntimeException("outer", cause);
        ThrowableSnapshot snapshot = new ThrowableSnapshot(outer, new StackTraceTruncator(1));
        assertEquals("outer", snapshot.message);
        assertEquals(1, snapshot.stackTrace.length);
        assertEquals(IllegalStateException.class.getName(), snapshot.cause.typeName);
        assertEquals(1, snapshot.cause.stackTrace.length);
        assertNull(snapshot.cause.cause);
    }
}
