/*
 * Carries the context of an MCQ question list: an LPT test response and one of its content items,
 * a dashboard subject, a subject-select content and chapter, plus the MCQ levels and MCQ questions
 * responses. The constructor copies each reference into the field of the same name.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;
import id.mivinex.learningapp.modelapi.MAPIRespLPTTest;
import id.mivinex.learningapp.modelapi.MAPIRespMCQLevels;
import id.mivinex.learningapp.modelapi.MAPIRespMCQQuestions;

public class ModelLayoutMCQQuestionList {

    public MAPIRespLPTTest mapiRespLPTTest;
    public MAPIRespLPTTest.Content lptTestContent;
    public MAPIRespDashboarData.Content.Subject subject;
    public MAPIRespLPTSubjectSelect.Content content;
    public MAPIRespLPTSubjectSelect.Content.Chapter chapter;
    public MAPIRespMCQQuestions mapiRespMCQQuestions;
    public MAPIRespMCQLevels mapiRespMCQLevels;

    /**
     * The levels response sits second, right after the test response, and the questions response
     * comes last. All seven parameter types differ, so a wrong argument order fails to compile
     * instead of mixing fields.
     */
    public ModelLayoutMCQQuestionList(MAPIRespLPTTest mapiRespLPTTest, MAPIRespMCQLevels mapiRespMCQLevels, MAPIRespLPTTest.Content lptTestContent,
                                      MAPIRespDashboarData.Content.Subject subject,
                                      MAPIRespLPTSubjectSelect.Content content,
                                      MAPIRespLPTSubjectSelect.Content.Chapter chapter,
                                      MAPIRespMCQQuestions mapiRespMCQQuestions) {
        this.mapiRespLPTTest = mapiRespLPTTest;
        this.mapiRespMCQLevels = mapiRespMCQLevels;
        this.subject = subject;
        this.content = content;
        this.chapter = chapter;
        this.lptTestContent = lptTestContent;
        this.mapiRespMCQQuestions = mapiRespMCQQuestions;
    }
}
