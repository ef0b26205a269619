package app.sequence;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TermCursorTest {

    @Test
    public void stepsThroughGeometricBackoffTermsAndResets() {
        TermCursor cursor = new TermCursor(new GeometricTermFunction(3, 2), new SeriesMarker(0));
        assertEquals(3, cursor.currentValue());
        TermCursor third = cursor.next().next();
        assertEquals(12, third.currentValue());
        assertEquals(48, third.next().next().currentValue());
        assertEquals(3, third.reset().currentValue());
        assertEquals(3, cursor.currentValue());
    }
}
