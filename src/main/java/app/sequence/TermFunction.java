/*
 * Returns a sequence term's long value for a given index count.
 */
package app.sequence;

public interface TermFunction {

    public long termAt(int count);
}
