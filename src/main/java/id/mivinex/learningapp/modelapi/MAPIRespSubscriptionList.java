package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * Description : ModelApi for Subscription List
 */
@SuppressWarnings("unused")
public class MAPIRespSubscriptionList extends ModelAPIResp.Success {

    /**
     * array : Subscription list details
     */
    public ArrayList<List> lists;

    /**
     * This nested List shadows java.util.List inside the class, so ArrayList<List> holds these
     * entries.
     */
    public static class List {
        public String class_id;
        public String board_id;
        public String subject_ids;
    }
}
