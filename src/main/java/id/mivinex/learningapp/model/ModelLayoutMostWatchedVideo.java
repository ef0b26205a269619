/*
 * Holds five strings describing one video entry: url, video, chapter, subject and type, all stored
 * exactly as passed.
 */
package id.mivinex.learningapp.model;

public class ModelLayoutMostWatchedVideo {

    public String url;
    public String video;
    public String chapter;
    public String subject;
    public String type;

    public ModelLayoutMostWatchedVideo(String url, String video, String chapter, String subject, String type) {
        this.url = url;
        this.chapter = chapter;
        this.subject = subject;
        this.type = type;
        this.video = video;
    }
}
