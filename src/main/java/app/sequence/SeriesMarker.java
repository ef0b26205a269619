/*
 * Series implementation with no state; the constructor ignores its firstTerm argument.
 */
package app.sequence;

public class SeriesMarker implements Series {

    public SeriesMarker(int firstTerm) {
    }
}
