package id.mivinex.learningapp.model;

public class ModelContact {

    public String name, phone, email;

    /**
     * One address-book entry; the phone is held without a leading 0 or country code.
     */
    public ModelContact(String name, String phone, String email) {
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

}
