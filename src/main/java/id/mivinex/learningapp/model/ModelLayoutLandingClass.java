/*
 * Holds a keyword and title set by the constructor. isEnabled starts false and id starts 0 until
 * assigned.
 */
package id.mivinex.learningapp.model;

public class ModelLayoutLandingClass {

    public String keyword;
    public String title;
    public boolean isEnabled;
    public int id;

    public ModelLayoutLandingClass(String keyword, String title) {
        this.keyword = keyword;
        this.title = title;
    }
}
