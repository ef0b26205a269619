/*
 * Keeps user_details as a raw ArrayList, so its elements are Object and need casting.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespAuthInfo2 extends ModelAPIResp.Success {
    public int response_code;
    public String subscription_message;
    public ArrayList user_details;
}
