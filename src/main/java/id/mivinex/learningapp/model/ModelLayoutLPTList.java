/*
 * Pairs a dashboard subject with a subject-select response, storing both in public fields exactly
 * as passed.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;

public class ModelLayoutLPTList {

    public MAPIRespDashboarData.Content.Subject subject;
    public MAPIRespLPTSubjectSelect mapiRespLPTSubjectSelect;

    public ModelLayoutLPTList(MAPIRespDashboarData.Content.Subject subject, MAPIRespLPTSubjectSelect mapiRespLPTSubjectSelect) {
        this.subject = subject;
        this.mapiRespLPTSubjectSelect = mapiRespLPTSubjectSelect;
    }
}
