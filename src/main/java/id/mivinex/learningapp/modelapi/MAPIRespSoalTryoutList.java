/*
 * Holds the tryout list response: a response code and message, plus tryout entries. Each tryout
 * carries an enable key and three lists: ongoing papers, next papers and per-paper instruction
 * details. Every list starts null and stays null until something fills it, so callers check before
 * iterating.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * Description : ModelApi for Soal Tryout Test List
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
@SuppressWarnings("unused")
public class MAPIRespSoalTryoutList extends ModelAPIResp.Success {


    /**
     * array : tryout
     */
    public ArrayList<Tryout> tryout = null;

    /**
     * string : response_code
     * string : message
     */

    public String response_code;
    public String message;

    /**
     * array : ongoing
     * array : next_tryout
     * array : instructions_info
     * string : is_enable_key
     */
    public static class Tryout {
        public String is_enable_key;

        public ArrayList<Ongoing> ongoing = null;
        public ArrayList<NextTryout> next_tryout = null;
        public ArrayList<InstructionsInfo> instructions_info = null;

        public static class Ongoing {
            /**
             * string : paper_id
             * string : paper_name
             * string : date_schedule
             * string : paper_status
             * string : is_user_subscribed
             */
            public String paper_id;
            public String paper_name;
            public String date_schedule;
            public String paper_status;
            public String is_user_subscribed;

        }

        /**
         * Has the same five fields as Ongoing but is a separate type, so the two lists cannot be
         * mixed in one typed list.
         */
        public static class NextTryout {
            public String paper_id;
            public String paper_name;
            public String date_schedule;
            public String paper_status;
            public String is_user_subscribed;
        }

        public static class InstructionsInfo {
            public String paper_id;
            public String paper_title;
            public String paper_title_;
            public String instruction;
            public String year;
            public String set;
            public String max_marks;
            public String max_time;
        }
    }
}
