/*
 * Pairs a chapter-and-topic list with a subject, taken either from a subject dashboard entry or
 * built from a performance-report entry.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

public class ModelSolriroHarianChapter {

    public MAPIRespSoalChapterAndTopicList content;
    public MAPIRespSoalSubjectDasboard.Content.Subject subject;
    public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo;

    /**
     * Leaves subjectsPerformanceInfo null.
     */
    public ModelSolriroHarianChapter(MAPIRespSoalChapterAndTopicList content, MAPIRespSoalSubjectDasboard.Content.Subject subject) {
        this.content = content;
        this.subject = subject;
    }

    /**
     * Builds subject from the performance entry, so the argument must not be null. Concatenation
     * turns subject_id into text, so an id of 7 becomes "7", and subject_icon fills both icon and
     * icon_lpt.
     */
    public ModelSolriroHarianChapter(MAPIRespSoalChapterAndTopicList content, MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo) {
        this.content = content;
        this.subjectsPerformanceInfo = subjectsPerformanceInfo;
        subject = new MAPIRespSoalSubjectDasboard.Content.Subject("" + subjectsPerformanceInfo.subject_id, subjectsPerformanceInfo.subject_name);
        subject.icon = subjectsPerformanceInfo.subject_icon;
        subject.icon_lpt = subjectsPerformanceInfo.subject_icon;
    }

}
