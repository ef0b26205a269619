/*
 * Groups a performance report with the literasi and numerasi paper lists; the constructor sets all
 * three from its arguments.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;

public class ModelSoalReport {

    public MAPIRespSoalPerformanceReport mapiRespSoalPerformanceReport;
    public MAPIRespSoalPaperList mapiRespSoalPaperListLiterasi, mapiRespSoalPaperListNumerasi;

    /**
     * Pass literasi before numerasi: both have the same type, so the compiler cannot catch a swap.
     */
    public ModelSoalReport(MAPIRespSoalPerformanceReport mapiRespSoalPerformanceReport, MAPIRespSoalPaperList mapiRespSoalPaperListLiterasi,
                           MAPIRespSoalPaperList mapiRespSoalPaperListNumerasi) {
        this.mapiRespSoalPerformanceReport = mapiRespSoalPerformanceReport;
        this.mapiRespSoalPaperListLiterasi = mapiRespSoalPaperListLiterasi;
        this.mapiRespSoalPaperListNumerasi = mapiRespSoalPaperListNumerasi;
    }

}
