/*
 * Collects registration form values: name, email, password, class id and an optional phone.
 */
package id.mivinex.learningapp.model;

public class ModelUserRegister {

    public String valueName, valueEmail, valuePass, valuePhone;
    public int valueClassId;

    /**
     * Leaves valuePhone null; use the five-argument form when a phone number is given.
     */
    public ModelUserRegister(String valueName, String valueEmail, String valuePass, int valueClassId) {
        this.valueName = valueName;
        this.valueEmail = valueEmail;
        this.valuePass = valuePass;
        this.valueClassId = valueClassId;
    }

    /**
     * Same as the four-argument form, with the phone passed last.
     */
    public ModelUserRegister(String valueName, String valueEmail, String valuePass, int valueClassId, String valuePhone) {
        this.valueName = valueName;
        this.valueEmail = valueEmail;
        this.valuePass = valuePass;
        this.valueClassId = valueClassId;
        this.valuePhone = valuePhone;
    }

}
