/*
 * Carries the context of an adaptive question list: an LPT test response and one of its content
 * items, a dashboard subject, a subject-select content and chapter, and an adaptive response. The
 * constructor copies only references, so the object shares those responses with the caller, and
 * later changes to them show through.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespAdaptive;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;
import id.mivinex.learningapp.modelapi.MAPIRespLPTTest;

public class ModelLayoutAdaptiveQuestionList {

    public MAPIRespAdaptive mapiRespAdaptive;
    public MAPIRespLPTTest mapiRespLPTTest;
    public MAPIRespLPTTest.Content lptTestContent;
    public MAPIRespDashboarData.Content.Subject subject;
    public MAPIRespLPTSubjectSelect.Content content;
    public MAPIRespLPTSubjectSelect.Content.Chapter chapter;

    /**
     * Parameter order differs from field order, with the adaptive response last. Each argument is
     * assigned to the field of the same name.
     */
    public ModelLayoutAdaptiveQuestionList(MAPIRespLPTTest mapiRespLPTTest, MAPIRespLPTTest.Content lptTestContent,
                                           MAPIRespDashboarData.Content.Subject subject,
                                           MAPIRespLPTSubjectSelect.Content content,
                                           MAPIRespLPTSubjectSelect.Content.Chapter chapter,
                                           MAPIRespAdaptive mapiRespAdaptive) {
        this.mapiRespLPTTest = mapiRespLPTTest;
        this.subject = subject;
        this.content = content;
        this.chapter = chapter;
        this.lptTestContent = lptTestContent;
        this.mapiRespAdaptive = mapiRespAdaptive;
    }
}
