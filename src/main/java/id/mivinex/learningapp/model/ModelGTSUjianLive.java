/*
 * Holds a mode and the upcoming paper list, plus either the previous weekly test or the take-test
 * detail, depending on which constructor is used; the other one stays null.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespGTSPreviousWeeklyTest;
import id.mivinex.learningapp.modelapi.MAPIRespGTSTakeTestDetail;
import id.mivinex.learningapp.modelapi.MAPIRespGTSUpcomingPaperList;

public class ModelGTSUjianLive {


    public MAPIRespGTSUpcomingPaperList mapiRespGTSUpcomingPaperList;
    public MAPIRespGTSPreviousWeeklyTest mapiRespGTSPreviousWeeklyTest;
    public MAPIRespGTSTakeTestDetail mapiRespGTSTakeTestDetail;

    public int mode;

    public ModelGTSUjianLive(int mode, MAPIRespGTSUpcomingPaperList mapiRespGTSUpcomingPaperList, MAPIRespGTSPreviousWeeklyTest mapiRespGTSPreviousWeeklyTest) {
        this.mode = mode;
        this.mapiRespGTSUpcomingPaperList = mapiRespGTSUpcomingPaperList;
        this.mapiRespGTSPreviousWeeklyTest = mapiRespGTSPreviousWeeklyTest;
    }

    /**
     * The two constructors differ only in the type of their third parameter, so passing a bare
     * null there will not compile without a cast.
     */
    public ModelGTSUjianLive(int mode, MAPIRespGTSUpcomingPaperList mapiRespGTSUpcomingPaperList, MAPIRespGTSTakeTestDetail mapiRespGTSTakeTestDetail) {
        this.mode = mode;
        this.mapiRespGTSUpcomingPaperList = mapiRespGTSUpcomingPaperList;
        this.mapiRespGTSTakeTestDetail = mapiRespGTSTakeTestDetail;
    }
}
