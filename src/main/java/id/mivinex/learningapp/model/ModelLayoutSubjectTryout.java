/*
 * Holds tryout and quiz data for one subject screen. Each of the four constructors fills a
 * different group of fields and leaves the rest null, so readers must know which constructor built
 * the object. The fields are public and nothing here checks them.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespQuizChapterList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizFriendList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryout;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import java.util.List;

public class ModelLayoutSubjectTryout {
    public MAPIRespSoalTryoutChapter mapiRespSoalTryoutChapter;
    public MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject;
    /**
     * A raw List, so its element type is not checked when it is compiled.
     */
    public List liveList;
    public MAPIRespSoalTryout mapiRespSoalTryout;

    public MAPIRespQuizChapterList mapiRespQuizChapterList;
    public MAPIRespQuizFriendList.FriendList friendList;

    public MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo;

    /**
     * Holds a String despite its response-style name; only the fourth constructor sets it.
     */
    public String mapiRespSoalPerformanceReport;

    /**
     * Tryout form: sets the chapter response, subject, live list and tryout response; the quiz and
     * performance fields stay null.
     */
    public ModelLayoutSubjectTryout(MAPIRespSoalTryoutChapter mapiRespSoalTryoutChapter, MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject, List liveList, MAPIRespSoalTryout mapiRespSoalTryout) {
        this.mapiRespSoalTryoutChapter = mapiRespSoalTryoutChapter;
        this.selectedSubject = selectedSubject;
        this.liveList = liveList;
        this.mapiRespSoalTryout = mapiRespSoalTryout;
    }

    /**
     * Quiz form: sets the subject, quiz chapter list and friend list; the tryout fields stay null.
     */
    public ModelLayoutSubjectTryout(MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject,
                                    MAPIRespQuizChapterList mapiRespQuizChapterList,
                                    MAPIRespQuizFriendList.FriendList friendList) {
        this.selectedSubject = selectedSubject;
        this.mapiRespQuizChapterList = mapiRespQuizChapterList;
        this.friendList = friendList;
    }

    /**
     * Performance form: selectedSubject stays null, so code that reads it must allow for this
     * form.
     */
    public ModelLayoutSubjectTryout(MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subjectsPerformanceInfo,
                                    MAPIRespSoalTryout mapiRespSoalTryout) {
        this.subjectsPerformanceInfo = subjectsPerformanceInfo;
        this.mapiRespSoalTryout = mapiRespSoalTryout;
    }

    /**
     * Same as the performance form, but the report arrives as a String, and
     * subjectsPerformanceInfo and selectedSubject stay null.
     */
    public ModelLayoutSubjectTryout(String mapiRespSoalPerformanceReport, MAPIRespSoalTryout mapiRespSoalTryout) {
        this.mapiRespSoalPerformanceReport = mapiRespSoalPerformanceReport;
        this.mapiRespSoalTryout = mapiRespSoalTryout;
    }

}
