/*
 * Bundles a subject, its content and one chapter, and adds slots for two layout models and four
 * response objects. Only the first three are set by the constructor.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespLormeVo;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaJawab;
import id.mivinex.learningapp.modelapi.MAPIRespVBQ;
import id.mivinex.learningapp.modelapi.MAPIRespWorkSheet;

/**
 * berdasarkan kebutuhan <b>modelexpectation</b> memilki beberapa
 * data yang mungkin di butuhkan.
 * secara umum nama class nya di depan ada kata <b>ModelExpectation</b>
 */
public class ModelExpectationLPTChapter {

    public MAPIRespDashboarData.Content.Subject subject;
    public MAPIRespLPTSubjectSelect.Content content;
    public MAPIRespLPTSubjectSelect.Content.Chapter chapter;

    /**
     * The constructor does not set these six fields, so they stay null until assigned and readers
     * must check for null.
     */
    public ModelLayoutLPT modelLayoutLPT;
    public ModelLayoutUpdateProgress modelLayoutUpdateProgress;

    public MAPIRespWorkSheet mapiRespWorkSheet;
    public MAPIRespTanyaJawab mapiRespTanyaJawab;
    public MAPIRespVBQ mapiRespVBQ;
    public MAPIRespLormeVo mapiRespLormeVo;

    /**
     * Stores the three references as given, without any null checks.
     */
    public ModelExpectationLPTChapter(MAPIRespDashboarData.Content.Subject subject, MAPIRespLPTSubjectSelect.Content content, MAPIRespLPTSubjectSelect.Content.Chapter chapter){
        this.subject = subject;
        this.content = content;
        this.chapter = chapter;
    }
}
