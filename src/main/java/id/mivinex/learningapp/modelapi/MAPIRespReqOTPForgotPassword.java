/*
 * Holds a message plus a Data block with an int user id, email, phone, password and an int
 * usernameBy; data starts null.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespReqOTPForgotPassword extends ModelAPIResp.Success{

	public String message;
	public Data data;

	public static class Data{
		public int user_id;
		public String email;
		public String phone;
		public String password;
		public int usernameBy;

	}
}
