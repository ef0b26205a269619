/*
 * Holds one picture value for a preview item.
 */
package id.mivinex.learningapp.model;

public class ModelLayoutTanyaMarksPreview {

    public String picture;

    public ModelLayoutTanyaMarksPreview(String picture) {
        this.picture = picture;
    }

}
