/*
 * Holds class, subject and chapter ids and names, a selected id, and a question response kept as a
 * Gson JSON string.
 */
package id.mivinex.learningapp.model;

import com.google.gson.Gson;

import id.mivinex.learningapp.modelapi.MAPIRespTanyaMarksQuestion;

/**
 * berdasarkan kebutuhan <b>modelexpectation</b> memilki beberapa
 * data yang mungkin di butuhkan.
 * secara umum nama class nya di depan ada kata <b>ModelExpectation</b>
 */
public class ModelExpectationTanyaMarksChitChat {

    public int selectedId;

    public String classId, subjectId, chapterId;
    public String className, subjectName, chapterName;
    /**
     * The constructor fills this with Gson's JSON form of the question response.
     */
    public String mapiRespTanyaMarksQuestionString;
    /**
     * The constructor does not assign this field, so it stays null unless something sets it
     * directly.
     */
    public MAPIRespTanyaMarksQuestion mapiRespTanyaMarksQuestion;

    public ModelExpectationTanyaMarksChitChat(String classId, String subjectId, String chapterId, String className, String subjectName, String chapterName, MAPIRespTanyaMarksQuestion mapiRespTanyaMarksQuestion, int selectedId) {
        this.selectedId = selectedId;

        this.classId = classId;
        this.subjectId = subjectId;
        this.chapterId = chapterId;
        this.className = className;
        this.subjectName = subjectName;
        this.chapterName = chapterName;
        // Serializing here stores a snapshot, so later changes to the passed object do not appear
        // in the string.
        this.mapiRespTanyaMarksQuestionString = new Gson().toJson(mapiRespTanyaMarksQuestion);
    }
}
