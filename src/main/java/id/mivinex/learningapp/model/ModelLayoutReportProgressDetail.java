/*
 * Carries a full report response, a progress response and one subject's progress entry together
 * for a progress detail layout.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespReport;
import id.mivinex.learningapp.modelapi.MAPIRespReportProgressBelajar;

public class ModelLayoutReportProgressDetail {

    public MAPIRespReportProgressBelajar mapiRespReportProgressBelajar;
    public MAPIRespReport.ProgressBelajar.SubjectWiseProgress subjectWiseProgress;
    public MAPIRespReport mapiRespReport;

    /**
     * The parameter order differs from the field order; the report response comes first.
     */
    public ModelLayoutReportProgressDetail(MAPIRespReport mapiRespReport, MAPIRespReportProgressBelajar mapiRespReportProgressBelajar,
                                           MAPIRespReport.ProgressBelajar.SubjectWiseProgress subjectWiseProgress) {
        this.mapiRespReport = mapiRespReport;
        this.mapiRespReportProgressBelajar = mapiRespReportProgressBelajar;
        this.subjectWiseProgress = subjectWiseProgress;
    }

}
