/*
 * Holds a list of content rows, each pairing an int usage value with board and class ids and a
 * class name.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MAPIRespSubjectWiseProgressReport extends ModelAPIResp.Success {
    public ArrayList<Content> content;

    public static class Content {
        public int usage;
        public String board_id;
        public String class_id;
        public String class_name;
    }

}
