/*
 * Holds a message plus a Data block with a double resendOtpIn, a blockedRequest flag, and a String
 * map paramAPI that starts null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.HashMap;

public class MAPIRespReqOTPRegistration extends ModelAPIResp.Success{

	public String message;
	public Data data;

	public static class Data{
		public double resendOtpIn;
		public boolean blockedRequest;
		public HashMap<String,String> paramAPI;

	}
}
