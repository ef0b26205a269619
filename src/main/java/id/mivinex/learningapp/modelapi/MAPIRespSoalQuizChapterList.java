/*
 * Lists chapters, each a rack with its type id and name plus a topics list whose entries repeat
 * the same rack fields and add their own rack_id. Both lists start null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalQuizChapterList extends ModelAPIResp.Success {
    public String message;
    public String response_code;
    public ArrayList<ChapterList> chapter_list = null;

    public static class ChapterList {
        public String rack_name;
        public String rack_type_id;
        public String rack_type_name;
        public ArrayList<Topic> topics = null;

        public static class Topic {
            public String rack_id;
            public String rack_name;
            public String rack_type_id;
            public String rack_type_name;
        }
    }
}
