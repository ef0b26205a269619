/*
 * Pairs two paper-list responses, one stored as literasi and one as numerasi, so both travel
 * together. Nothing rejects a null for either.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;

public class ModelLayoutAKMTab {

    public MAPIRespSoalPaperList responseLiterasi;
    public MAPIRespSoalPaperList responseNumerasi;

    public ModelLayoutAKMTab(MAPIRespSoalPaperList responseLiterasi, MAPIRespSoalPaperList responseNumerasi) {
        this.responseLiterasi = responseLiterasi;
        this.responseNumerasi = responseNumerasi;
    }
}
