/*
 * Carries a response code, message, result points, right and wrong scores and a challenge status,
 * all as String.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespSoalSemesterPostData extends ModelAPIResp.Success {
    public String response_code;
    public String message;
    public String result_points;
    public String right_score;
    public String wrong_score;
    public String challenge_status;
}
