/*
 * Rejects an end index past the size; toIndex equal to size passes as an exclusive bound.
 */
package app.collections;

public class IndexChecksKt {
    public static final void checkRange(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }
}
