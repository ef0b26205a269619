/*
 * Pairs an int current value with a list of ModelCoinPackage entries.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.model.ModelCoinPackage;

import java.util.List;

public class MAPIRespCoinPackage {
    public int current;
    public List<ModelCoinPackage> packages;
}
