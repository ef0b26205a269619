/*
 * Carries the context of an essay question list: an LPT test response and one of its content
 * items, a dashboard subject, a subject-select content and chapter, and an essay response. The
 * constructor copies references, so the held responses are the caller's own objects.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespEssay;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;
import id.mivinex.learningapp.modelapi.MAPIRespLPTTest;

public class ModelLayoutEssayQuestionList {

    public MAPIRespEssay mapiRespEssay;
    public MAPIRespLPTTest mapiRespLPTTest;
    public MAPIRespLPTTest.Content lptTestContent;
    public MAPIRespDashboarData.Content.Subject subject;
    public MAPIRespLPTSubjectSelect.Content content;
    public MAPIRespLPTSubjectSelect.Content.Chapter chapter;

    /**
     * The essay response is the last parameter but the first field declared. The constructor
     * assigns each value by name, so the field order does not matter.
     */
    public ModelLayoutEssayQuestionList(MAPIRespLPTTest mapiRespLPTTest, MAPIRespLPTTest.Content lptTestContent,
                                        MAPIRespDashboarData.Content.Subject subject,
                                        MAPIRespLPTSubjectSelect.Content content,
                                        MAPIRespLPTSubjectSelect.Content.Chapter chapter,
                                        MAPIRespEssay mapiRespEssay) {
        this.mapiRespLPTTest = mapiRespLPTTest;
        this.subject = subject;
        this.content = content;
        this.chapter = chapter;
        this.lptTestContent = lptTestContent;
        this.mapiRespEssay = mapiRespEssay;
    }
}
