/*
 * Holds points gained, rank, challenge status and per-friend result rows; rank and status are ints
 * defaulting to 0.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespQuizGenerateResult extends ModelAPIResp.Success{

	public String point_gained;
	public int user_rank;
	public int challenge_status;
	/**
	 * Null until assigned, so an absent friend list must be checked before iteration.
	 */
	public ArrayList<FriendDetail> friend_details = null;


	public static class FriendDetail {


		public String friend_photo;
		public String friend_name;
		public String friend_id;
		public int friend_position;
		public int friend_wrong_answer;
		public int friend_right_answer;
		public String friend_points_gained;




	}


}
