/*
 * Carries a single page number.
 */
package id.mivinex.learningapp.model;

public class EventPageChange {
    public int page;

    public EventPageChange(int page) {
        this.page = page;
    }
}
