/*
 * Lists challenges, each with its subject, chapter and position, plus the friends taking part with
 * their points, status and photo.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespChallengeList extends ModelAPIResp.Success {
    /**
     * Starts empty, so code can iterate it before anything is added; friend_details below does the
     * same for each item.
     */
    public ArrayList<Data> data = new ArrayList<>();

    public static class Data {
        public String challenge;
        public String challenge_id;
        public String chapter_id;
        public String chapter_name;
        public ArrayList<FriendDetail> friend_details = new ArrayList<>();
        public int position;
        public String subject_id;
        public String subject_name;

        public static class FriendDetail {
            public String created_on;
            public String friend_city;
            public String friend_id;
            public String friend_name;
            public int friend_total_points;
            public String status;
            public String user_photo;
        }
    }
}
