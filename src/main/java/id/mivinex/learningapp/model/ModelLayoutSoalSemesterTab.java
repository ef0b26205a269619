/*
 * Bundles the selected subject with two paper-list responses, one each for UTS and UAS, for a
 * semester tab.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

public class ModelLayoutSoalSemesterTab {
    public MAPIRespSoalPaperList mapiRespSoalPaperListUTS, mapiRespSoalPaperListUAS;
    public MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject;
    /**
     * Not set by the constructor; it stays null until assigned directly.
     */
    public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo;

    public ModelLayoutSoalSemesterTab(MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject, MAPIRespSoalPaperList mapiRespSoalPaperListUTS, MAPIRespSoalPaperList mapiRespSoalPaperListUAS) {
        this.mapiRespSoalPaperListUTS = mapiRespSoalPaperListUTS;
        this.mapiRespSoalPaperListUAS = mapiRespSoalPaperListUAS;
        this.selectedSubject = selectedSubject;
    }
}
