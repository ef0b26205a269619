/*
 * Extends ModelAPIResp.Success with friend scores, challenge status, message and points gained,
 * all held as Strings.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespQuizSubmit extends ModelAPIResp.Success{

	public String friend_right_score;
	public String challenge_status;
	public String friend_wrong_score;
	public String message;
	public String point_gained;

}
