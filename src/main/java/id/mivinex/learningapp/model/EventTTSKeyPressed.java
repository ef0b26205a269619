/*
 * Carries one string, chr, exactly as given.
 */
package id.mivinex.learningapp.model;

public class EventTTSKeyPressed {

    public String chr;

    public EventTTSKeyPressed(String chr) {
        this.chr = chr;
    }
}
