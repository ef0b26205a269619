/*
 * Carries one flag, isClassSelect, which stays false unless the one-argument constructor sets it
 * true.
 */
package id.mivinex.learningapp.model;

public class ModelProfile {

    public boolean isClassSelect = false;

    public ModelProfile() {
        isClassSelect = false;
    }

    public ModelProfile(boolean isClassSelect) {
        this.isClassSelect = isClassSelect;
    }

}
