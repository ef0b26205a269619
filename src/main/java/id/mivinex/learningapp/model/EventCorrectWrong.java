/*
 * Carries a page number and whether the answer on that page was correct.
 */
package id.mivinex.learningapp.model;

public class EventCorrectWrong {

    public int page;
    public boolean isCorret;

    public EventCorrectWrong(int page, boolean isCorret) {
        this.page = page;
        this.isCorret = isCorret;
    }
}
