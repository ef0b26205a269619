/*
 * Holds a social-login profile; the constructor sets six fields and strips unwanted characters
 * from the name.
 */
package id.mivinex.learningapp.model;

public class ModelLayoutSocmed {
    public String access, name, email, avatar, token, socmed_id, phone, location, location_id;

    public ModelLayoutSocmed(String access, String socmed_id, String avatar, String email, String name, String token) {
        this.email = email;
        // Removes every character outside letters, digits, whitespace, underscore and hyphen.
        // Java's \w is ASCII-only here, so "José O'Neil" becomes "Jos ONeil". A null name throws a
        // NullPointerException.
        this.name = name.replaceAll("[^a-zA-Z0-9\\w\\s_-]","");
        this.token = token;
        this.avatar = avatar;
        this.access = access;
        this.socmed_id = socmed_id;
    }
}
