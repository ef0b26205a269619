/*
 * Wraps a single URL string and holds no other state.
 */
package id.mivinex.learningapp.model;

public class ModelNativeBrowser {
    public String url;
    public ModelNativeBrowser(String url) {
        this.url = url;
    }
}
