/*
 * Describes a paged list of boards. Each Content has an id, a title and a Classes group, whose
 * options list racks with their ids, names, type ids and enable flags. Page carries the offset and
 * start ints for the listing.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespAllBoardList extends ModelAPIResp.Success {
    public ArrayList<Content> content;
    public Page page;

    public static class Page {
        public int offset;
        public int start;
    }

    public static class Content {
        public Classes classes;
        public int id;
        public String title;

        public static class Classes {
            public int child;
            public String label;
            public ArrayList<Options> options;
            public String parent;

            public static class Options {
                public int enable;
                public int rack_id;
                public String rack_name;
                public int rack_type_id;
            }
        }
    }
}
