/*
 * Pairs a display title with the ModelLayoutShiftGradeClass data it belongs to.
 */
package id.mivinex.learningapp.model;

public class ModelLayoutShiftGradeSubject {

    public ModelLayoutShiftGradeClass modelLayoutShiftGradeClass;
    public String title;

    public ModelLayoutShiftGradeSubject(String title, ModelLayoutShiftGradeClass modelLayoutShiftGradeClass) {
        this.title = title;
        this.modelLayoutShiftGradeClass = modelLayoutShiftGradeClass;
    }

}
