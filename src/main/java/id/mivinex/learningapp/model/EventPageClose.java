/*
 * A marker type with no fields; constructing it records nothing beyond its class.
 */
package id.mivinex.learningapp.model;

public class EventPageClose {
    public EventPageClose() {

    }
}
