/*
 * Bundles a flash notification's title, description and image string with its
 * ModelNotificationAction, and stores all four as given.
 */
package id.mivinex.learningapp.model;

public class ModelNotificationFlash {

    public String title;
    public String description;
    public String image;
    public ModelNotificationAction modelNotificationAction;

    public ModelNotificationFlash(String title, String description, String image, ModelNotificationAction modelNotificationAction) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.modelNotificationAction = modelNotificationAction;
    }
}
