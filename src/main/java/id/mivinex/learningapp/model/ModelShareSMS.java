/*
 * Pairs a phone number with a message text, both set by the constructor.
 */
package id.mivinex.learningapp.model;

public class ModelShareSMS {

    public String phone, message;

    public ModelShareSMS(String phone, String message) {
        this.phone = phone;
        this.message = message;
    }

}
