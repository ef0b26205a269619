/*
 * Combines an upcoming test entry, its take-test detail and the upcoming paper list, plus a mode
 * int.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespGTSTakeTestDetail;
import id.mivinex.learningapp.modelapi.MAPIRespGTSUpcomingPaperList;

public class ModelGTSTakeTest {

    public MAPIRespGTSUpcomingPaperList.UpcomingTest upcomingTest;
    public MAPIRespGTSTakeTestDetail mapiRespGTSTakeTestDetail;
    public MAPIRespGTSUpcomingPaperList mapiRespGTSUpcomingPaperList;

    /**
     * The constructor leaves this at 0, so it must be assigned after construction when another
     * value is needed.
     */
    public int mode;

    public ModelGTSTakeTest(MAPIRespGTSUpcomingPaperList.UpcomingTest upcomingTest, MAPIRespGTSTakeTestDetail mapiRespGTSTakeTestDetail, MAPIRespGTSUpcomingPaperList mapiRespGTSUpcomingPaperList) {
        this.upcomingTest = upcomingTest;
        this.mapiRespGTSTakeTestDetail = mapiRespGTSTakeTestDetail;
        this.mapiRespGTSUpcomingPaperList = mapiRespGTSUpcomingPaperList;
    }
}
