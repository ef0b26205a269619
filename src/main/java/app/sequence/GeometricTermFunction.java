package app.sequence;

public class GeometricTermFunction implements TermFunction {
    public final long initialTerm;
    public final int ratio;

    public GeometricTermFunction(long initialTerm, int ratio) {
        this.initialTerm = initialTerm;
        this.ratio = ratio;
    }

    @Override
    public long termAt(int count) {
        // The result is initialTerm * ratio^count. For example, 3 with ratio 2 at count 4 gives
        // 48.
        if (count >= 0) {
            try {
                return Math.multiplyExact(initialTerm, power(ratio, count));
            } catch (ArithmeticException e) {
                // A term past the range of a long is clamped by the double cast below, rather
                // than wrapped round to a wrong, possibly negative value.
            }
        }
        return (long) (initialTerm * Math.pow(ratio, count));
    }

    private static long power(long base, int exponent) {
        long result = 1;
        while (exponent > 0) {
            if ((exponent & 1) != 0) {
                result = Math.multiplyExact(result, base);
            }
            exponent >>= 1;
            if (exponent > 0) {
                base = Math.multiplyExact(base, base);
            }
        }
        return result;
    }
}
