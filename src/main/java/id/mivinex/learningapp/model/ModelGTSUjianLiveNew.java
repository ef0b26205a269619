/*
 * Can be built three ways: from the two list responses with a mode, from a single upcoming test
 * with its detail and list, or from a detail with the remaining duration. Each constructor fills
 * only its own fields and leaves the rest null, 0 or false, so readers must know which form they
 * hold.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespGTSPreviousWeeklyTest;
import id.mivinex.learningapp.modelapi.MAPIRespGTSTakeTestDetail;
import id.mivinex.learningapp.modelapi.MAPIRespGTSUpcomingPaperList;

public class ModelGTSUjianLiveNew {


    public MAPIRespGTSUpcomingPaperList mapiRespGTSUpcomingPaperList;
    public MAPIRespGTSPreviousWeeklyTest mapiRespGTSPreviousWeeklyTest;
    public MAPIRespGTSUpcomingPaperList.UpcomingTest upcomingTest;
    public MAPIRespGTSTakeTestDetail mapiRespGTSTakeTestDetail;
    /**
     * Set only by the third constructor; 0 otherwise.
     */
    public long durationLeft;
    /**
     * Only the list-based constructor sets this to true; the other two leave it false.
     */
    public boolean isFirst;

    public int mode;

    public ModelGTSUjianLiveNew(MAPIRespGTSUpcomingPaperList mapiRespGTSUpcomingPaperList, MAPIRespGTSPreviousWeeklyTest  mapiRespGTSPreviousWeeklyTest, int mode) {
        this.mapiRespGTSUpcomingPaperList = mapiRespGTSUpcomingPaperList;
        this.mapiRespGTSPreviousWeeklyTest = mapiRespGTSPreviousWeeklyTest;
        this.isFirst = true;

        this.mode = mode;
    }

    public ModelGTSUjianLiveNew(MAPIRespGTSUpcomingPaperList.UpcomingTest upcomingTest, MAPIRespGTSTakeTestDetail mapiRespGTSTakeTestDetail, MAPIRespGTSUpcomingPaperList mapiRespGTSUpcomingPaperList, int mode) {
        this.upcomingTest = upcomingTest;
        this.mapiRespGTSTakeTestDetail = mapiRespGTSTakeTestDetail;
        this.mapiRespGTSUpcomingPaperList = mapiRespGTSUpcomingPaperList;

        this.mode = mode;
    }

    /**
     * durationLeft is a boxed Long unboxed into a long field, so passing null throws
     * NullPointerException.
     */
    public ModelGTSUjianLiveNew(MAPIRespGTSTakeTestDetail mapiRespGTSTakeTestDetail, Long durationLeft, int mode) {
        this.mapiRespGTSTakeTestDetail = mapiRespGTSTakeTestDetail;
        this.durationLeft = durationLeft;
        this.mode = mode;
    }
}
