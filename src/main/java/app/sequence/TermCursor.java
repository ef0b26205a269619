package app.sequence;

/** Keeps track of a term of a series by storing the index of the term. **/
public class TermCursor {
    public final int index;
    public final TermFunction term;
    public final Series series;

    public TermCursor(TermFunction term, Series series) {
        this(0, term, series);
    }

    public TermCursor(int index, TermFunction term, Series series) {
        this.index = index;
        this.term = term;
        this.series = series;
    }

    public long currentValue() {
        return term.termAt(index);
    }


    /**
     * Returns to index 0 while keeping the same function and series.
     */
    public TermCursor reset() {
        return new TermCursor(term, series);
    }

    /**
     * Cursors are immutable, so this cursor stays unchanged.
     */
    public TermCursor next() {
        return new TermCursor(index + 1, term, series);
    }


}
