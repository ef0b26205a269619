/*
 * Carries the same single string date value as EventDatePicker, but as a separate type so the two
 * can be told apart by class.
 */
package id.mivinex.learningapp.model;

public class EventDatePickerProject {

    public String valeuDatePicker;

    public EventDatePickerProject(String valeuDatePicker) {
        this.valeuDatePicker = valeuDatePicker;
    }
}
