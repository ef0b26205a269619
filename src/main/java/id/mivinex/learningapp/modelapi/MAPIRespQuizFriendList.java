/*
 * Holds the user's point total, message and city plus a friend list that starts empty rather than
 * null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespQuizFriendList extends ModelAPIResp.Success{

    /**
     * total_points is a String here but an int in each FriendList entry.
     */
    public String total_points;
    public String message;
    public String city;

    public ArrayList<FriendList> friend_list = new ArrayList<>();
    public static class FriendList{
        public String id;
        public String name;
        public String city;
        public int total_points;
        public String user_photo;

        /**
         * Sets all five fields; with this constructor declared there is no no-argument
         * constructor. MAPIRespQuizQuestions embeds this type as its friendList field.
         */
        public FriendList(String id, String name, String city, int total_points, String user_photo) {
            this.id = id;
            this.name = name;
            this.city = city;
            this.total_points = total_points;
            this.user_photo = user_photo;
        }

    }



}
