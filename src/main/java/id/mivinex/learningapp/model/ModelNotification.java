/*
 * Wraps a single notification message string.
 */
package id.mivinex.learningapp.model;

public class ModelNotification {

    public String message;

    public ModelNotification(String message) {
        this.message = message;
    }
}
