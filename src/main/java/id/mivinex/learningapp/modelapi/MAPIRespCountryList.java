/*
 * Lists countries with an id, names, a flag, phone_code and an is_city flag.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespCountryList extends ModelAPIResp.Success {
    public ArrayList<Content> content;

    public static class Content {
        public String flag;
        public int id;
        public int is_city;
        public String other;
        /**
         * Stored as an int, so a code can't keep leading zeros.
         */
        public int phone_code;
        public String short_name;
        public String title;
    }
}
