/*
 * Has no fields and no behavior, and the constructor does nothing.
 */
package id.mivinex.learningapp.model;

public class ModelPauseTimer {
    public ModelPauseTimer()
    {

    }
}
