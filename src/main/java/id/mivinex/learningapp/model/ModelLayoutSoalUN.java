/*
 * Bundles one paper-list response with the subject it belongs to, built either from a dashboard
 * subject or from performance info.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

public class ModelLayoutSoalUN {
    public MAPIRespSoalPaperList mapiRespSoalPaperList;
    public MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject;
    public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo;

    /**
     * Leaves subjectsPerformanceInfo null.
     */
    public ModelLayoutSoalUN(MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject, MAPIRespSoalPaperList mapiRespSoalPaperList) {
        this.mapiRespSoalPaperList = mapiRespSoalPaperList;
        this.selectedSubject = selectedSubject;
    }

    /**
     * Builds selectedSubject from the performance info, so this constructor throws a
     * NullPointerException if subjectsPerformanceInfo is null.
     */
    public ModelLayoutSoalUN(MAPIRespSoalPaperList mapiRespSoalPaperList, MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo) {
        this.mapiRespSoalPaperList = mapiRespSoalPaperList;
        this.subjectsPerformanceInfo = subjectsPerformanceInfo;
        // Concatenating with "" turns subject_id into a String, for example 12 becomes "12".
        this.selectedSubject = new MAPIRespSoalSubjectDasboard.Content.Subject("" + subjectsPerformanceInfo.subject_id, subjectsPerformanceInfo.subject_name);
        this.selectedSubject.icon = subjectsPerformanceInfo.subject_icon;
        // The one subject_icon value fills both icon fields.
        this.selectedSubject.icon_lpt = subjectsPerformanceInfo.subject_icon;
    }

}
