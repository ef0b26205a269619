package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilsTest {

    @Test
    public void clampsIntoTheBounds() {
        assertEquals(5, MathUtils.clamp(5, 0, 10));
        assertEquals(0, MathUtils.clamp(-1, 0, 10));
        assertEquals(PercentLimits.MAX_PERCENT, MathUtils.clamp(130, 0, PercentLimits.MAX_PERCENT));
    }
}
