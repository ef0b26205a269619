/*
 * Bundles the data one test screen needs: a chosen subject, a chapter in one of several API
 * shapes, and one or more API responses. Each constructor fills only its own subset of the public
 * fields and leaves the rest null or 0, so code reading an instance must know which constructor
 * built it. Four constructors fix paperType themselves (13, 9, 9 and 100), three take it as an
 * argument, and the three taking a MAPIRespSoalTryoutChapter leave it at 0.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespQuizChapterList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizQuestions;
import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPracticeService;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

public class ModelLayoutSolriroHarianTest {

    /**
     * Values meant for mode. mode starts at 0, which equals MODE_DIFFICULTY, and no constructor
     * here writes mode.
     */
    public static int MODE_DIFFICULTY = 0;
    public static int MODE_NODIFFICULTY = 1;
    public int mode = 0;
    /**
     * Passed in, fixed at 13, 9 or 100, or left at the default 0, depending on the constructor
     * used.
     */
    public int paperType;

    public MAPIRespQuizQuestions mapiRespQuizQuestions;
    public MAPIRespQuizChapterList.Data.ChapterList chapterList;
    /**
     * Only the quiz constructor sets this, from its mode argument. It is separate from the mode
     * field above.
     */
    public int challengeMode;

    public MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject;
    public MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest;
    public MAPIRespSoalChapterAndTopicList.Content.Chapter chapter;
    public MAPIRespSoalPracticeService mapiRespSoalPracticeService;
    /**
     * Filled from chapterCodeAkm by the first two constructors only, and null otherwise.
     */
    public String pckAKM;

    public MAPIRespSoalTryoutChapter mapiRespSoalTryoutChapter;
    public MAPIRespSoalDifficultyWiseQuestionAnalysisReport mapiRespSoalDifficultyWiseQuestionAnalysisReport;
    public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo;

    public MAPIRespSoalPaperList.PaperList paperList;

    /**
     * The caller supplies the paper type. paperList, chapter and the report fields stay null.
     */
    public ModelLayoutSolriroHarianTest(MAPIRespSoalSubjectDasboard.Content.Subject subject, MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest, int paperType, String chapterCodeAkm) {
        selectedSubject = subject;
        this.mapiRespSoalSolriroHarianTest = mapiRespSoalSolriroHarianTest;
        this.paperType = paperType;
        pckAKM = chapterCodeAkm;
    }

    /**
     * Same as the constructor above, but it also keeps the selected paper list entry.
     */
    public ModelLayoutSolriroHarianTest(MAPIRespSoalSubjectDasboard.Content.Subject subject, MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest, int paperType, String chapterCodeAkm, MAPIRespSoalPaperList.PaperList paperList) {
        selectedSubject = subject;
        this.mapiRespSoalSolriroHarianTest = mapiRespSoalSolriroHarianTest;
        this.paperType = paperType;
        pckAKM = chapterCodeAkm;
        this.paperList = paperList;
    }

    /**
     * Fixes paperType to 13 and pairs a chapter-and-topic chapter with the test response and a
     * subject performance entry. pckAKM stays null.
     */
    public ModelLayoutSolriroHarianTest(MAPIRespSoalSubjectDasboard.Content.Subject subject, MAPIRespSoalChapterAndTopicList.Content.Chapter chapter, MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest, MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo) {
        selectedSubject = subject;
        this.chapter = chapter;
        this.mapiRespSoalSolriroHarianTest = mapiRespSoalSolriroHarianTest;
        this.paperType = 13;
        this.subjectsPerformanceInfo = subjectsPerformanceInfo;
    }

    /**
     * Fixes paperType to 9 and stores a practice-service response in place of a test response, so
     * mapiRespSoalSolriroHarianTest stays null.
     */
    public ModelLayoutSolriroHarianTest(MAPIRespSoalSubjectDasboard.Content.Subject subject, MAPIRespSoalChapterAndTopicList.Content.Chapter chapter, MAPIRespSoalPracticeService mapiRespSoalPracticeService) {
        selectedSubject = subject;
        this.chapter = chapter;
        this.mapiRespSoalPracticeService = mapiRespSoalPracticeService;
        this.paperType = 9;
    }

    /**
     * Same as the constructor above, plus a subject performance entry.
     */
    public ModelLayoutSolriroHarianTest(MAPIRespSoalSubjectDasboard.Content.Subject subject, MAPIRespSoalChapterAndTopicList.Content.Chapter chapter, MAPIRespSoalPracticeService mapiRespSoalPracticeService, MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo) {
        selectedSubject = subject;
        this.chapter = chapter;
        this.mapiRespSoalPracticeService = mapiRespSoalPracticeService;
        this.paperType = 9;
        this.subjectsPerformanceInfo = subjectsPerformanceInfo;
    }

    /**
     * Identifies the subject only by its id string, so selectedSubject stays null. subjectid is
     * declared further down, and Java allows assigning it here.
     */
    public ModelLayoutSolriroHarianTest(String subjectId, MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest, int paperType) {
        this.subjectid = subjectId;
        this.mapiRespSoalSolriroHarianTest = mapiRespSoalSolriroHarianTest;
        this.paperType = paperType;
    }

    /**
     * Takes a tryout chapter rather than a chapter-and-topic chapter. It does not touch paperType,
     * which therefore stays 0.
     */
    public ModelLayoutSolriroHarianTest(MAPIRespSoalSubjectDasboard.Content.Subject subject, MAPIRespSoalTryoutChapter chapter, MAPIRespSoalSolriroHarianTest mapiRespSoalSolriroHarianTest) {
        selectedSubject = subject;
        this.mapiRespSoalTryoutChapter = chapter;
        this.mapiRespSoalSolriroHarianTest = mapiRespSoalSolriroHarianTest;
    }

    /**
     * Stores a difficulty-wise analysis report in place of the test response, so
     * mapiRespSoalSolriroHarianTest stays null and paperType stays 0.
     */
    public ModelLayoutSolriroHarianTest(MAPIRespSoalSubjectDasboard.Content.Subject subject, MAPIRespSoalTryoutChapter chapter, MAPIRespSoalDifficultyWiseQuestionAnalysisReport mapiRespSoalDifficultyWiseQuestionAnalysisReport) {
        selectedSubject = subject;
        this.mapiRespSoalTryoutChapter = chapter;
        this.mapiRespSoalDifficultyWiseQuestionAnalysisReport = mapiRespSoalDifficultyWiseQuestionAnalysisReport;
    }

    public ModelLayoutSolriroHarianTest(MAPIRespSoalSubjectDasboard.Content.Subject subject, MAPIRespSoalTryoutChapter chapter, MAPIRespSoalDifficultyWiseQuestionAnalysisReport mapiRespSoalDifficultyWiseQuestionAnalysisReport, MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo) {
        selectedSubject = subject;
        this.mapiRespSoalTryoutChapter = chapter;
        this.mapiRespSoalDifficultyWiseQuestionAnalysisReport = mapiRespSoalDifficultyWiseQuestionAnalysisReport;
        this.subjectsPerformanceInfo = subjectsPerformanceInfo;
    }

    /**
     * No constructor here assigns subjectname or serverType. Only the id-based constructor sets
     * subjectid.
     */
    public String subjectname;
    public int serverType;
    public String subjectid;

    /**
     * Fixes paperType to 100 and stores quiz data: the quiz chapter list and questions together
     * with the test response. Its mode argument goes to challengeMode, not to mode.
     */
    public ModelLayoutSolriroHarianTest(MAPIRespSoalSubjectDasboard.Content.Subject subject, MAPIRespQuizChapterList.Data.ChapterList chapterList, MAPIRespSoalSolriroHarianTest itemUhtData, MAPIRespQuizQuestions soalQuizQuestions, int mode) {
        selectedSubject = subject;
        this.mapiRespSoalSolriroHarianTest = itemUhtData;
        this.chapterList = chapterList;
        this.paperType = 100;
        this.mapiRespQuizQuestions = soalQuizQuestions;
        this.challengeMode = mode;
    }
}
