/*
 * Carries the option chosen on a page and the duration recorded for it, all as ints.
 */
package id.mivinex.learningapp.model;

public class EventPageAnswer {

    public int page;
    public int optionId;
    public int duration;

    public EventPageAnswer(int page, int optionId, int duration) {
        this.page = page;
        this.optionId = optionId;
        this.duration = duration;
    }
}
