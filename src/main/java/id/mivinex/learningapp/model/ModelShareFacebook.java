/*
 * Wraps one url string, which the constructor sets.
 */
package id.mivinex.learningapp.model;

public class ModelShareFacebook {

    public String url;

    public ModelShareFacebook(String url) {
        this.url = url;
    }

}
