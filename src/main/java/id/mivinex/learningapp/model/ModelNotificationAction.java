/*
 * Holds a notification action as plain strings: its text, activity type, page, parameter and
 * campaign id. Nothing here parses or validates them.
 */
package id.mivinex.learningapp.model;

public class ModelNotificationAction {
    public String text;
    public String activityType;
    public String page;
    public String parameter;
    public String idCampaign;

    public ModelNotificationAction(String text,  String activityType, String page, String parameter, String idCampaign) {
        this.text = text;
        this.activityType = activityType;
        this.page = page;
        this.parameter = parameter;
        this.idCampaign = idCampaign;
    }
}
