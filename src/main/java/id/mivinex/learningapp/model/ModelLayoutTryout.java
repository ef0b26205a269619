/*
 * Bundles the tryout chapter detail, the chapter response, the selected subject, a difficulty-wise
 * analysis report and a paper type for a tryout layout. The constructor stores each argument as
 * given, without checks, so any field may be null if the caller passes null.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapterDetail;

public class ModelLayoutTryout {

    public MAPIRespSoalTryoutChapterDetail mapiRespSoalTryoutChapterDetail;
    public MAPIRespSoalTryoutChapter chapter;
    public MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject;
    public MAPIRespSoalDifficultyWiseQuestionAnalysisReport mapiRespSoalDifficultyWiseQuestionAnalysisReport;

    /**
     * Stored unchanged with no range check; the values it may hold are defined by the callers.
     */
    public int paperType;

    public ModelLayoutTryout(MAPIRespSoalTryoutChapterDetail mapiRespSoalTryoutChapterDetail,
                             MAPIRespSoalTryoutChapter chapter,
                             MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject,
                             MAPIRespSoalDifficultyWiseQuestionAnalysisReport mapiRespSoalDifficultyWiseQuestionAnalysisReport, int paperType) {
        this.mapiRespSoalTryoutChapterDetail = mapiRespSoalTryoutChapterDetail;
        this.chapter = chapter;
        this.selectedSubject = selectedSubject;
        this.mapiRespSoalDifficultyWiseQuestionAnalysisReport = mapiRespSoalDifficultyWiseQuestionAnalysisReport;
        this.paperType = paperType;
    }

}
