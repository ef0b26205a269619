/*
 * Carries a coordinate string and a character, and passes both to AppUtils.logDebug when it is
 * built.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.base.AppUtils;

public class EventTTSIntersection {

    public String coordinate, chr;

    public EventTTSIntersection(String coordinate, String chr) {
        this.coordinate = coordinate;
        this.chr = chr;

        // For coordinate "c" and chr "A", the logged text is "EventTTSIntersection:c,A".
        AppUtils.logDebug("EventTTSIntersection:" + coordinate + "," + chr);
    }
}
