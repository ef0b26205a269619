/*
 * Carries a page number and whether that page is marked.
 */
package id.mivinex.learningapp.model;

public class EventPageMark {

    public int page;
    public boolean isMarked;

    public EventPageMark(int page, boolean isMarked) {
        this.page = page;
        this.isMarked = isMarked;
    }
}
