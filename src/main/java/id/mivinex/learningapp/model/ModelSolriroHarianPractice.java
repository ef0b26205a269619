/*
 * Ties together a chapter model, one chapter entry from a chapter-and-topic list and a practice
 * service response. The constructor stores all three as passed, and the chapter model keeps the
 * subject and the full topic list for the chosen chapter.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPracticeService;

public class ModelSolriroHarianPractice {

    public ModelSolriroHarianChapter modelSolriroHarianChapter;
    public MAPIRespSoalChapterAndTopicList.Content.Chapter chapter;
    public MAPIRespSoalPracticeService practice;

    public ModelSolriroHarianPractice(ModelSolriroHarianChapter modelSolriroHarianChapter, MAPIRespSoalChapterAndTopicList.Content.Chapter chapter, MAPIRespSoalPracticeService practice) {
        this.chapter = chapter;
        this.practice = practice;
        this.modelSolriroHarianChapter = modelSolriroHarianChapter;
    }

}
