/*
 * Holds a dashboard response, a rack name, one homework entry and the homework detail response,
 * plus an isFirst flag.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkDetail;

public class ModelGTSDownload {

    public MAPIRespGTSDashboard mapiRespGTSDashboard;
    public String rackName;
    public MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWorkList;

    public MAPIRespGTSHomeworkDetail mapiRespGTSHomeworkDetail;
    /**
     * Starts false because the constructor does not touch it.
     */
    public boolean isFirst;

    public ModelGTSDownload(MAPIRespGTSDashboard mapiRespGTSDashboard, String rackName, MAPIRespGTSHomeworkDetail.Subject.HomeWork homeWorkList, MAPIRespGTSHomeworkDetail mapiRespGTSHomeworkDetail) {
        this.mapiRespGTSDashboard = mapiRespGTSDashboard;
        this.rackName = rackName;
        this.homeWorkList = homeWorkList;
        this.mapiRespGTSHomeworkDetail = mapiRespGTSHomeworkDetail;
    }
}
