/*
 * Maps a chapter list response where each chapter holds its topics, time values and locking flags
 * as strings.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class ModelAPIRespChapterTopicList extends ModelAPIResp.Success {

    public ArrayList<ChapterList> chapter_list;

    public static class ChapterList {
        public String chapter_name;
        public String rack_id;
        public ArrayList<TopicList> topic_list ;
        public int singleChapterTime;
        public String singleLocking;
        public String multipleLocking;

        public String practicelocking;
        public int practicePaperTime;
        /**
         * Separate from rack_id; each is filled only when the JSON uses that exact key.
         */
        public String rackId;

        public static class TopicList {
            public String topic_name;
            public int topic_id;
        }
    }
}
