/*
 * Holds a chapter list reply: content groups a subject's chapters, each with progress, purchase
 * state, lpt_status and a topic list, alongside paging, three progress percentages, prices as a
 * list of lists and an lpt_sequence of dashboard groups.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;
import java.util.List;

public class MAPIRespSoalChapterAndTopicList extends ModelAPIResp.Success {

    public String response_code;
    public String message;
    public Page page;
    public ProgrssPercent progrssPercent;
    /**
     * Nested lists: each outer element is itself a list of Price.
     */
    public List<List<Price>> price;
    public List<LptSequence> lpt_sequence;
    public List<Content> content;


    public static class Content {

        public String title;
        public String id;
        public String subject_name;
        public String header_bg;
        public String animation_count;
        public String test_count;
        public ArrayList<Content.Chapter> chapter;


        public static class Chapter {

            public int id;
            public String title;
            public String chapter_name;
            /**
             * free, enable and is_topic_exist are ints, not booleans, so test them against a
             * number.
             */
            public int free;
            public int enable;
            public int is_topic_exist;
            public String icon;
            public int position;
            public String is_purchase;
            public String lpt_status;
            public List<Content.Chapter.Topic> topic;
            public double chapter_progress;

            public class Topic {



            }



        }

    }

    /**
     * LptSequence, Page, Price and ProgrssPercent are non-static inner classes, so constructing
     * one directly needs an enclosing response instance.
     */
    public class LptSequence {

        public String product_board_id;
        public String group_color;
        public String group_name;
        public String dashboard_group_id;
        public String order;

    }

    public class Page {

        public String start;
        public String offset;

    }

    public class Price {


    }

    public class ProgrssPercent {

        public int test;
        public int learn;
        public int practice;

    }
}
