/*
 * Describes a single-choice list: a title, bottom text, mode, the options, and the id selected by
 * default.
 */
package id.mivinex.learningapp.model;

import java.util.ArrayList;

public class ModelLayoutSingleChoice {
    public String title, txtBottom;

    /**
     * defaultID starts at -1, which matches no option unless an option uses -1 as its id.
     */
    public int mode, defaultID=-1;
    public ArrayList<Option> options;

    public static class Option {
        public int id;
        public String desc;

        public Option(int id, String desc) {
            this.id = id;
            this.desc = desc;
        }
    }
}
