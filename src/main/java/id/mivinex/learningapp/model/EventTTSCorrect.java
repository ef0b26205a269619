/*
 * Carries a list of coordinate strings; the constructor keeps the caller's own list, so later
 * changes to that list show through here.
 */
package id.mivinex.learningapp.model;

import java.util.ArrayList;

public class EventTTSCorrect {

    public ArrayList<String> correctCoordinates;

    public EventTTSCorrect(ArrayList<String> correctCoordinates) {
        this.correctCoordinates = correctCoordinates;
    }
}
