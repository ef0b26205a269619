package id.mivinex.learningapp.modelapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Description : ModelApi for SyncContactList
 * <p>
 *     Tag:SyncContactList
 * </p>
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
@SuppressWarnings("unused")
public class MAPIRespSyncContactList extends ModelAPIResp.Success {
    /**
     * object : user contact summary
     */

    @SerializedName("user contact summary")
    public UserContactSummary user_contact_summary;

    /**
     * Read from the key "user contact summary", which contains spaces, so the field depends on its
     * SerializedName rather than its own name.
     */
    public static class UserContactSummary {
        /**
         * string : user_id
         * array : synced_contact_list
         */

        public String user_id;
        /**
         * Starts empty rather than null, so it can be iterated unless something replaces it.
         */
        public ArrayList<SyncedContactList> synced_contact_list = new ArrayList<>();

        public static class SyncedContactList {
            /**
             * string : profile_pic
             * string : name
             * string : points
             * string : mobile_no
             * string : user_id
             */
            public String profile_pic;
            public String name;
            /**
             * points is a string; parse it before sorting or adding.
             */
            public String points;
            public String mobile_no;
            public String user_id;

        }
    }
}
