/*
 * Lists cities with an id, a name and a targetable value, all kept as strings.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespCityList extends ModelAPIResp.Success {
    public ArrayList<Content> content;

    public static class Content {
        public String city_name;
        public String id;
        public String targetable;
    }

    public static class ArrayWrapper {
        public ArrayList<Content> arrayList;

        /**
         * Keeps the given list reference, so later changes to that list show through the wrapper.
         */
        public ArrayWrapper(ArrayList<Content> arrayList) {
            this.arrayList = arrayList;
        }
    }
}
