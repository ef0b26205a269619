/*
 * Carries only the integer id returned for a sent challenge, which reads 0 until assigned.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespSendChallenge extends ModelAPIResp.Success {

    public int challenge_id;

}
