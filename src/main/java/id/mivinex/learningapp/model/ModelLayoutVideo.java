/*
 * Pairs a video URL with a progress report builder for it, and stores both as given.
 */
package id.mivinex.learningapp.model;

public class ModelLayoutVideo {
    public String url;
    public ModelLayoutUpdateProgress modelLayoutUpdateProgress;

    public ModelLayoutVideo(String urlVideo, ModelLayoutUpdateProgress modelLayoutUpdateProgress) {
        this.url = urlVideo;
        this.modelLayoutUpdateProgress = modelLayoutUpdateProgress;
    }
}
