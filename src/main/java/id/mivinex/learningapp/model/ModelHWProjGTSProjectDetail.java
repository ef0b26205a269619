/*
 * Groups a mode, a dashboard response, a key, a subject name, id and flag, and a worksheet detail
 * response into one object. The constructor copies each argument into its public field with no
 * checks.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespGTSWorksheetDetail;

public class ModelHWProjGTSProjectDetail {

    public int mode;
    public MAPIRespGTSDashboard mapiRespGTSDashboard;
    public String valueKey;
    public String subjectName;
    public String subjectId;
    public String custom_subject_flag;
    public MAPIRespGTSWorksheetDetail mapiRespGTSWorksheetDetail;

    /**
     * The four String parameters do not follow field order: custom_subject_flag comes before
     * subjectName, and subjectId is last. Swapping two of them still compiles but fills the wrong
     * fields.
     */
    public ModelHWProjGTSProjectDetail(
            int mode,
            MAPIRespGTSDashboard mapiRespGTSDashboard,
            String valueKey,
            String custom_subject_flag,
            String subjectName,
            MAPIRespGTSWorksheetDetail mapiRespGTSWorksheetDetail,
            String subjectId
    ) {
        this.mode = mode;
        this.mapiRespGTSDashboard = mapiRespGTSDashboard;
        this.mapiRespGTSWorksheetDetail = mapiRespGTSWorksheetDetail;
        this.valueKey = valueKey;
        this.subjectName = subjectName;
        this.mapiRespGTSWorksheetDetail = mapiRespGTSWorksheetDetail;
        this.subjectId = subjectId;
        this.custom_subject_flag = custom_subject_flag;
    }
}
