/*
 * Wraps one string-to-string HashMap, keeping the caller's map instance rather than a copy.
 */
package id.mivinex.learningapp.model;

import java.util.HashMap;

public class ModelNordalia {
    public HashMap<String, String> map;

    public ModelNordalia(HashMap<String, String> map) {
        this.map = map;
    }
}
