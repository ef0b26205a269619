/*
 * A marker type with no fields; its class is the whole message.
 */
package id.mivinex.learningapp.model;

public class EventTTSClearChar {

    public EventTTSClearChar() {

    }
}
