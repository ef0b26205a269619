/*
 * Holds a list of states, each with an int id, a title and one extra text field.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MAPIRespStateList extends ModelAPIResp.Success {

    public ArrayList<Content> content;

    public static class Content {
        public int id;
        public String title;
        public String other;
    }



}
