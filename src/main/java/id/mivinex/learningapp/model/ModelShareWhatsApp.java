/*
 * Pairs a phone number with a message, both set by the constructor, like the SMS model.
 */
package id.mivinex.learningapp.model;

public class ModelShareWhatsApp {

    public String phone, message;

    public ModelShareWhatsApp(String phone, String message) {
        this.phone = phone;
        this.message = message;
    }

}
