/*
 * Pairs an upcoming paper list response with a previous weekly test response, storing both as
 * given.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespGTSPreviousWeeklyTest;
import id.mivinex.learningapp.modelapi.MAPIRespGTSUpcomingPaperList;

public class ModelGTSUjianLiveHistory {


    public MAPIRespGTSUpcomingPaperList mapiRespGTSUpcomingPaperList;
    public MAPIRespGTSPreviousWeeklyTest mapiRespGTSPreviousWeeklyTest;

    public ModelGTSUjianLiveHistory(MAPIRespGTSUpcomingPaperList mapiRespGTSUpcomingPaperList, MAPIRespGTSPreviousWeeklyTest mapiRespGTSPreviousWeeklyTest) {
        this.mapiRespGTSUpcomingPaperList = mapiRespGTSUpcomingPaperList;
        this.mapiRespGTSPreviousWeeklyTest = mapiRespGTSPreviousWeeklyTest;

    }

}
