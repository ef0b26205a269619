/*
 * Carries a response code, message and the gained marks, all as String.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespSoalPracticeSubmit extends ModelAPIResp.Success {
    public String response_code;
    public String message;
    public String marks_gained;
}
