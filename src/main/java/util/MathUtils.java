package util;

public class MathUtils {

    /**
     * Clamps the value into the given bounds.
     */
    public static int clamp(int value, int lowerBound, int upperBound) {
        // Lower bound is checked first, so clamp(5, 10, 0) returns 10.
        if (value <= lowerBound) {
            return lowerBound;
        } else if (value >= upperBound) {
            return upperBound;
        } else {
            return value;
        }
    }
}
