/*
 * Holds one paper from a paper list together with a harian test response, an int paperType and an
 * AKMType string.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

public class ModelLayoutEssayAKM {

    public MAPIRespSoalPaperList.PaperList paperList;
    public MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest;
    public int paperType;
    public String AKMType;

    /**
     * All four values are stored as given; nothing checks paperType and AKMType against each
     * other.
     */
    public ModelLayoutEssayAKM(MAPIRespSoalPaperList.PaperList paperList, MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest, int paperType, String AKMType) {
        this.paperList = paperList;
        this.mapiRespSoalSolriroHarianTest = mapiRespSoalSolriroHarianTest;
        this.paperType = paperType;
        this.AKMType = AKMType;
    }
}
