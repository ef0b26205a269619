/*
 * Groups three test-report API responses with an already built ModelLayoutReportAfterTest into one
 * object, so a layout can read all of them together.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

public class ModelLayoutReportAfterTestAKM {

    public MAPIRespSoalPaperSubmit mAPIRespSoalPaperSubmit;
    public MAPIRespSoalDifficultyWiseQuestionAnalysisReport mapiRespSoalDifficultyWiseQuestionAnalysisReport;
    public MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest;
    public ModelLayoutReportAfterTest modelLayoutReportAfterTest;

    /**
     * Stores the given references as they are, without copying or null checks; any of them may be
     * null if the caller passes null.
     */
    public ModelLayoutReportAfterTestAKM(MAPIRespSoalPaperSubmit mAPIRespSoalPaperSubmit,
                                         MAPIRespSoalDifficultyWiseQuestionAnalysisReport mapiRespSoalDifficultyWiseQuestionAnalysisReport,
                                         MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest,
                                         ModelLayoutReportAfterTest modelLayoutReportAfterTest) {
        this.mAPIRespSoalPaperSubmit = mAPIRespSoalPaperSubmit;
        this.mapiRespSoalDifficultyWiseQuestionAnalysisReport = mapiRespSoalDifficultyWiseQuestionAnalysisReport;
        this.mapiRespSoalSolriroHarianTest = mapiRespSoalSolriroHarianTest;
        this.modelLayoutReportAfterTest = modelLayoutReportAfterTest;
    }
}
