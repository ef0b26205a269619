/*
 * Holds a single int image resource value behind a getter and setter on the public field.
 */
package id.mivinex.learningapp.model;

public  class ModelImageSlider {

    public int image_drawable;

    public int getImage_drawable() {
        return image_drawable;
    }

    public void setImage_drawable(int image_drawable, String url) {
        this.image_drawable = image_drawable;
    }
}
