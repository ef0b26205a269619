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
        return (long) (initialTerm * Math.pow(ratio, count));
    }
}
