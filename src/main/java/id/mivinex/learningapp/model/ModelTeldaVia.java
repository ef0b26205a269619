/*
 * Pairs a mode int with a dashboard response, both stored as given by the constructor.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;

public class ModelTeldaVia {
    public int mode;
    public MAPIRespGTSDashboard mapiRespGTSDashboard;

    public ModelTeldaVia(int mode, MAPIRespGTSDashboard mapiRespGTSDashboard) {
        this.mapiRespGTSDashboard = mapiRespGTSDashboard;
        this.mode = mode;
    }
}
