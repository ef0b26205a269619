package app.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TimingTest {

    @Test
    public void indexedFlagsKeepValuesAndFlagsPerIndex() {
        IndexedFlags settings = new IndexedFlags().put(1, 0, 4096).put(10, 1, 5);
        IndexedFlags other = new IndexedFlags().put(7, 3, 65535);
        settings.copyFrom(other);
        assertEquals(4096, settings.secondValue());
        assertEquals(65535, settings.seventhOrDefault(0));
        assertEquals(3, settings.flagsAt(7));
        assertEquals(2, settings.count());
        assertFalse(settings.isPresent(10));
        assertEquals(42, new IndexedFlags().seventhOrDefault(42));
    }

    @Test
    public void stopWatchStopsOnceAfterStartAndReleasesItsLatch() {
        StopWatch watch = new StopWatch();
        try {
            watch.stop();
            throw new AssertionError("stop before start");
        } catch (IllegalStateException expected) {
        }
        watch.start();
        watch.stop();
        assertEquals(0, watch.doneLatch.getCount());
    }
}
