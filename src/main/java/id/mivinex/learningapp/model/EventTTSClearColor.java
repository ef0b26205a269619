/*
 * Carries a caller reference typed as Object, so a sender of any type fits.
 */
package id.mivinex.learningapp.model;

public class EventTTSClearColor {

    public Object caller;

    public EventTTSClearColor(Object caller) {
        this.caller = caller;
    }
}
