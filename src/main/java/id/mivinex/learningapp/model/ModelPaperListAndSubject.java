/*
 * Pairs a test response with a paper list response so both can be passed as one object. Neither is
 * checked for null.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

public class ModelPaperListAndSubject {
    public MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest;
    public MAPIRespSoalPaperList mapiRespSoalPaperList;

    public ModelPaperListAndSubject(MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest, MAPIRespSoalPaperList mapiRespSoalPaperList) {
        this.mapiRespSoalSolriroHarianTest = mapiRespSoalSolriroHarianTest;
        this.mapiRespSoalPaperList = mapiRespSoalPaperList;
    }
}
