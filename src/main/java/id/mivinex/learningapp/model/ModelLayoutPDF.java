/*
 * Holds a PDF url, a built file name and progress data.
 */
package id.mivinex.learningapp.model;

public class ModelLayoutPDF {

    public String url;
    public String filename;
    public ModelLayoutUpdateProgress modelLayoutUpdateProgress;

    public ModelLayoutPDF(String url, String filename, String pdf, ModelLayoutUpdateProgress modelLayoutUpdateProgress) {
        this.url = url;
        // Builds the name as filename, a dot, pdf, then ".pdf"; for example, "bab1" and "v2" give
        // "bab1.v2.pdf". A null part becomes the text "null".
        this.filename = filename + "." + pdf + ".pdf";
        this.modelLayoutUpdateProgress = modelLayoutUpdateProgress;
    }
}
