/*
 * Carries one date-picker value as a string, stored exactly as given.
 */
package id.mivinex.learningapp.model;

public class EventDatePicker {

    public String valeuDatePicker;

    public EventDatePicker(String valeuDatePicker) {
        this.valeuDatePicker = valeuDatePicker;
    }
}
