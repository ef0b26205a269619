/*
 * Bundles a dashboard response with recorded and live session list responses and an isFirst flag.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespGTSLiveSeassonList;
import id.mivinex.learningapp.modelapi.MAPIRespGTSRecordedSessionList;

public class ModelGTSDashboard {

    public MAPIRespGTSDashboard mapiRespGTSDashboard;
    public MAPIRespGTSRecordedSessionList mapiRespGTSRecordedSessionList;
    public MAPIRespGTSLiveSeassonList mapiRespGTSLiveSeassonList;
    /**
     * The constructor does not set this, so it starts false until assigned.
     */
    public boolean isFirst;

    public ModelGTSDashboard(MAPIRespGTSDashboard mapiRespGTSDashboard, MAPIRespGTSRecordedSessionList mapiRespGTSRecordedSessionList, MAPIRespGTSLiveSeassonList mapiRespGTSLiveSeassonList) {
        this.mapiRespGTSDashboard = mapiRespGTSDashboard;
        this.mapiRespGTSRecordedSessionList = mapiRespGTSRecordedSessionList;
        this.mapiRespGTSLiveSeassonList = mapiRespGTSLiveSeassonList;
    }
}
