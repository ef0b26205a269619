/*
 * An empty marker type whose class alone is the signal it carries.
 */
package id.mivinex.learningapp.model;

public class EventLearningObjectiveStop {
}
