package app.sort;

import java.util.Comparator;

import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;

/**
 * Compares {@linkplain Comparable comparable} objects in natural order.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class NaturalOrderComparator implements Comparator<Comparable<Object>> {

    /**
     * An instance of {@code NaturalOrderComparator} class.
     */
    public static final NaturalOrderComparator instance = new NaturalOrderComparator();

    /**
     * Compares its two comparable arguments for order. Returns a negative integer, zero, or
     * a positive integer as the first argument is less than, equal to, or greater than the
     * second.
     *
     * @param a the first object to be compared
     * @param b the second object to be compared
     * @return a negative integer, zero, or a positive integer as the first
     * argument is less than, equal to, or greater than the second
     * @throws ClassCastException if the arguments' types prevent them from
     *                            being compared by this comparator
     */
    @Override
    public int compare(final Comparable<Object> a, final Comparable<Object> b) {
        checkNotNullParameter(a, "a");
        checkNotNullParameter(b, "b");
        // Both arguments are passed through checkNotNullParameter before compareTo is called.
        return a.compareTo(b);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        // Returns the shared reverse singleton instead of a wrapper, so reversing twice yields
        // NaturalOrderComparator.instance again.
        return (Comparator) ReverseOrderComparator.instance;
    }
}
