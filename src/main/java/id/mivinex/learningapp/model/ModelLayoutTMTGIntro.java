/*
 * Holds the class, subject and chapter ids and names passed to an intro layout, all as Strings.
 */
package id.mivinex.learningapp.model;

public class ModelLayoutTMTGIntro {

    public String idClass, idSubject, idChapter, subjectName, chapterName;

    public ModelLayoutTMTGIntro(String idClass, String idSubject, String idChapter, String subjectName, String chapterName) {
        this.idClass = idClass;
        this.idSubject = idSubject;
        this.idChapter = idChapter;
        this.subjectName = subjectName;
        this.chapterName = chapterName;
    }

}
