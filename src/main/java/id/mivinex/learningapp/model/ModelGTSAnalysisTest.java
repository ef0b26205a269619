/*
 * Pairs a previous test with its analysis response, and adds a server type, a paper type and a
 * mode int.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespGTSAnalysisTestWise;
import id.mivinex.learningapp.modelapi.MAPIRespGTSPreviousWeeklyTest;

public class ModelGTSAnalysisTest {

    /**
     * The mode values are 1 and 0; these static ints are not final, so an assignment anywhere
     * would change them for every reader.
     */
    public static int MODE_NODIFFICULTY = 1;
    public static int MODE_DIFFICULTY = 0;

    public MAPIRespGTSPreviousWeeklyTest.PreviousTest previousTest;
    public MAPIRespGTSAnalysisTestWise mapiRespGTSAnalysisTestWise;
    public int serverType;
    public int paperType;

    /**
     * Starts at 0, which equals MODE_DIFFICULTY; serverType and paperType also start at 0 because
     * the constructor leaves them alone.
     */
    public int mode = 0;

    public ModelGTSAnalysisTest(MAPIRespGTSPreviousWeeklyTest.PreviousTest previousTest, MAPIRespGTSAnalysisTestWise mapiRespGTSAnalysisTestWise) {
        this.previousTest = previousTest;
        this.mapiRespGTSAnalysisTestWise = mapiRespGTSAnalysisTestWise;
    }
}
