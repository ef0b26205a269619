/*
 * Empty class with no fields or methods, so instances carry only their type.
 */
package id.mivinex.learningapp.model;

public class ModelResumeTimer {



}
