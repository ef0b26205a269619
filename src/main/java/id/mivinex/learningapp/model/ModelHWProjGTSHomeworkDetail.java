/*
 * Groups a mode, a dashboard response, a key, a subject name and flag, and a homework detail
 * response into one object. The constructor fills the public fields as given.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkDetail;

public class ModelHWProjGTSHomeworkDetail {

    public int mode;
    public MAPIRespGTSDashboard mapiRespGTSDashboard;
    public String valueKey;
    public String subjectName;
    public MAPIRespGTSHomeworkDetail mapiRespGTSHomeworkDetail;
    public String custom_subject_flag;

    /**
     * custom_subject_flag comes before subjectName here, unlike the field order. Callers passing
     * positional strings must follow this parameter order, or the two values swap silently.
     */
    public ModelHWProjGTSHomeworkDetail(
            int mode,
            MAPIRespGTSDashboard mapiRespGTSDashboard,
            String valueKey,
            String custom_subject_flag,
            String subjectName,
            MAPIRespGTSHomeworkDetail mapiRespGTSHomeworkDetail
    ) {
        this.mode = mode;
        this.mapiRespGTSDashboard = mapiRespGTSDashboard;
        this.valueKey = valueKey;
        this.subjectName = subjectName;
        this.mapiRespGTSHomeworkDetail = mapiRespGTSHomeworkDetail;
        this.custom_subject_flag = custom_subject_flag;
    }
}
