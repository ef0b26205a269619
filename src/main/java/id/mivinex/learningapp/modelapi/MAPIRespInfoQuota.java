/*
 * Holds an open flag, opening and closing times, an exceed message and a quota map keyed by
 * String. Unlike the sibling responses, it extends no base type.
 */
package id.mivinex.learningapp.modelapi;

import java.util.HashMap;

public class MAPIRespInfoQuota {
    public int is_open;
    public String time_open;
    public String time_close;
    public String message_exceed;
    public HashMap<String, Item> quota;

    public static class Item {
        public int numlimit;
        public int used;

        /**
         * Returns numlimit minus used, clamped at 0. For example, numlimit 10 and used 3 gives 7,
         * and numlimit 5 and used 7 gives 0.
         */
        public int getRemaining() {
            int limit = numlimit - used;
            if (limit <= 0) {
                return 0;
            }
            return limit;
        }
    }
}
