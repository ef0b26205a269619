/*
 * Holds either practice or learn content for one entry, marked by an int type. Each constructor
 * fills one content object and its media list, and leaves the other pair null.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespLPTLearn;
import id.mivinex.learningapp.modelapi.MAPIRespLPTPractice;

import java.util.ArrayList;

public class ModelLayoutLPT {

    public ArrayList<MAPIRespLPTPractice.Content.ContentData.MediaData> arrayListPractice;
    public MAPIRespLPTPractice.Content contentPractice;
    public MAPIRespLPTLearn.Content contentLearn;
    public ArrayList<MAPIRespLPTLearn.Content.ContentData.MediaData> arrayListLearn;
    public int type;

    /**
     * Practice constructor. The overloads are chosen by the type of the content argument, so
     * passing a practice Content sets only the practice pair.
     */
    public ModelLayoutLPT(int type, MAPIRespLPTPractice.Content contentPractice, ArrayList<MAPIRespLPTPractice.Content.ContentData.MediaData> arrayListPractice) {
        this.type = type;
        this.contentPractice = contentPractice;
        this.arrayListPractice = arrayListPractice;
    }

    /**
     * Learn constructor: contentPractice and arrayListPractice stay null.
     */
    public ModelLayoutLPT(int type, MAPIRespLPTLearn.Content contentLearn, ArrayList<MAPIRespLPTLearn.Content.ContentData.MediaData> arrayListLearn) {
        this.type = type;
        this.contentLearn = contentLearn;
        this.arrayListLearn = arrayListLearn;
    }
}
