package app.sort;

import java.util.Comparator;

import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;

/**
 * Compares {@linkplain Comparable comparable} objects in reverse natural order.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ReverseOrderComparator implements Comparator<Comparable<Object>> {

    /**
     * An instance of {@code ReverseOrderComparator} class.
     */
    public static final ReverseOrderComparator instance = new ReverseOrderComparator();

    /**
     * Compares its two comparable arguments for order. Returns a negative integer, zero, or a
     * positive integer as the first argument is greater than, equal to, or less than the second.
     *
     * @param a the first object to be compared
     * @param b the second object to be compared
     * @return a negative integer, zero, or a positive integer as the first
     * argument is greater than, equal to, or less than the second
     * @throws ClassCastException if the arguments' types prevent them from
     *                            being compared by this comparator
     */
    @Override
    public int compare(final Comparable<Object> a, final Comparable<Object> b) {
        checkNotNullParameter(a, "a");
        checkNotNullParameter(b, "b");
        // Swaps the operands instead of negating the result, since negating Integer.MIN_VALUE
        // overflows; e.g. compare(1, 2) is positive.
        return b.compareTo(a);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        // Returns the shared natural-order singleton, so reversing twice gives this instance back.
        return (Comparator) NaturalOrderComparator.instance;
    }
}
