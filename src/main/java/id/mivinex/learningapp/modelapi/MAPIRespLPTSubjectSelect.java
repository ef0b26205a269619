/*
 * Describes a subject choice. Each Content entry is a subject record with display fields and
 * String counts, and it holds a list of Chapter entries. Each Chapter has a float chapter_progress
 * and int flags such as free, enable and is_topic_exist.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MAPIRespLPTSubjectSelect extends ModelAPIResp.Success {
    public ArrayList<Content> content;

    public static class Content {
        public ArrayList<Chapter> chapter;
        public String header_bg;
        public String subject_name;
        public String id;
        public String subject_icon;
        public String title;
        public String test_count;
        public String animation_count;

        public static class Chapter {
            public String lpt_status;
            public float chapter_progress;
            public int free;
            public String title;
            public String icon;
            public String is_purchase;
            public String chapter_name;
            public ArrayList<Topic> topic;
            public int id;
            public int enable;
            public int is_topic_exist;

            /**
             * Topic declares no fields, so each element of a chapter's topic list carries no data.
             */
            public static class Topic {
            }
        }
    }
}
