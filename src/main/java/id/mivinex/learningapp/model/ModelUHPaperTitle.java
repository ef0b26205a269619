/*
 * Wraps a raw, untyped ArrayList of paper titles as a successful API response; its elements come
 * out as Object.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.util.ArrayList;

public class ModelUHPaperTitle extends ModelAPIResp.Success {

    public ArrayList paperTitle;

    public ModelUHPaperTitle(ArrayList paperTitle) {
        this.paperTitle = paperTitle;
    }

}
