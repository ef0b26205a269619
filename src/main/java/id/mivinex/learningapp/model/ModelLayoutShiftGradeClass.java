/*
 * Collects the shift-grade details, subscription list and board list needed for a grade-change
 * screen. The constructor sets these three, while nextClass and subjectLists stay null until their
 * setters are called, usually once further data has loaded.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;
import id.mivinex.learningapp.modelapi.MAPIRespMySubscriptionList;

public class ModelLayoutShiftGradeClass {

    public MAPIRespLogAppInvoke.ShiftGradeDetails shiftGradeDetail;
    public MAPIRespMySubscriptionList mapiRespMySubscriptionList;
    public MAPIRespAllBoardList mapiRespAllBoardList;

    /**
     * Null after construction; callers must check it or call setNextClass before reading it.
     */
    public MAPIRespAllBoardList.Content.Classes.Options nextClass;
    public MAPIRespDashboarData subjectLists;

    public ModelLayoutShiftGradeClass(MAPIRespLogAppInvoke.ShiftGradeDetails shiftGradeDetail, MAPIRespMySubscriptionList mapiRespMySubscriptionList, MAPIRespAllBoardList mapiRespAllBoardList) {
        this.shiftGradeDetail = shiftGradeDetail;
        this.mapiRespMySubscriptionList = mapiRespMySubscriptionList;
        this.mapiRespAllBoardList = mapiRespAllBoardList;
    }

    public void setNextClass(MAPIRespAllBoardList.Content.Classes.Options nextClass) {
        this.nextClass = nextClass;
    }

    /**
     * Replaces any earlier value without merging; passing null clears it.
     */
    public void setSubjectLists(MAPIRespDashboarData subjectLists) {
        this.subjectLists = subjectLists;
    }

}
