/*
 * Bundles an integer mode, a dashboard response, a worksheet response and two strings for
 * submitted and pending values into one object. The constructor sets each public field once,
 * exactly as passed.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkWorksheet;

public class ModelHWProjGTS {

    /**
     * Mode is stored without a range check, so callers decide which values mean something.
     */
    public int mode;
    public MAPIRespGTSDashboard mapiRespGTSDashboard;
    public String valueSubmited;
    public String valuePending;
    public MAPIRespGTSHomeworkWorksheet mapiRespGTSHomeworkWorksheet;

    public ModelHWProjGTS(
            int mode,
            MAPIRespGTSDashboard mapiRespGTSDashboard,
            String valueSubmited,
            String valuePending,
            MAPIRespGTSHomeworkWorksheet mapiRespGTSHomeworkWorksheet
    ) {
        this.mode = mode;
        this.mapiRespGTSDashboard = mapiRespGTSDashboard;
        this.valueSubmited = valueSubmited;
        this.valuePending = valuePending;
        this.mapiRespGTSHomeworkWorksheet = mapiRespGTSHomeworkWorksheet;
    }
}
