/*
 * Bundles the API responses behind a dashboard screen: the main data, a performance report, a
 * tryout chapter and two paper lists. The four constructors fill different subsets and leave the
 * rest null. isFirst becomes true only in the three- and five-argument constructors.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespSoalDashboardMain;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

public class ModelSoalDashboard {

    public MAPIRespSoalDashboardMain mapiRespSoalDashboardMain;
    public MAPIRespSoalPerformanceReport mapiRespSoalPerformanceReport;
    public MAPIRespSoalTryoutChapter mapiRespSoalTryoutChapter;
    public boolean isFirst;
    public MAPIRespSoalPaperList responseLiterasi, responseNumerasi;

    /**
     * Fills the main data and the performance report; the tryout chapter and both paper lists stay
     * null, and isFirst stays false.
     */
    public ModelSoalDashboard(MAPIRespSoalDashboardMain mapiRespSoalDashboardMain, MAPIRespSoalPerformanceReport mapiRespSoalPerformanceReport) {
        this.mapiRespSoalDashboardMain = mapiRespSoalDashboardMain;
        this.mapiRespSoalPerformanceReport = mapiRespSoalPerformanceReport;
    }

    /**
     * Adds the tryout chapter and sets isFirst; both paper lists stay null.
     */
    public ModelSoalDashboard(MAPIRespSoalDashboardMain mapiRespSoalDashboardMain, MAPIRespSoalPerformanceReport mapiRespSoalPerformanceReport, MAPIRespSoalTryoutChapter mapiRespSoalTryoutChapter) {
        this.mapiRespSoalDashboardMain = mapiRespSoalDashboardMain;
        this.mapiRespSoalPerformanceReport = mapiRespSoalPerformanceReport;
        this.mapiRespSoalTryoutChapter = mapiRespSoalTryoutChapter;
        isFirst = true;
    }

    /**
     * Fills every field and sets isFirst to true.
     */
    public ModelSoalDashboard(MAPIRespSoalDashboardMain mapiRespSoalDashboardMain, MAPIRespSoalPerformanceReport mapiRespSoalPerformanceReport, MAPIRespSoalTryoutChapter mapiRespSoalTryoutChapter, MAPIRespSoalPaperList responseLiterasi, MAPIRespSoalPaperList responseNumerasi) {
        this.mapiRespSoalDashboardMain = mapiRespSoalDashboardMain;
        this.mapiRespSoalPerformanceReport = mapiRespSoalPerformanceReport;
        this.mapiRespSoalTryoutChapter = mapiRespSoalTryoutChapter;
        isFirst = true;
        this.responseLiterasi = responseLiterasi;
        this.responseNumerasi = responseNumerasi;
    }

    /**
     * Holds only the two paper lists; the other three responses stay null and isFirst stays false.
     */
    public ModelSoalDashboard(MAPIRespSoalPaperList responseLiterasi, MAPIRespSoalPaperList responseNumerasi) {
        this.responseLiterasi = responseLiterasi;
        this.responseNumerasi = responseNumerasi;
    }

}
