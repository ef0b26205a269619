/*
 * Declares one boolean query that implementers answer; it holds no state.
 */
package id.mivinex.learningapp.model;

public interface EventOnBackPressed {
    boolean isPreventOnBackPressedFromActivity();
}
