package id.mivinex.learningapp.modelapi;

/**
 * Description : ModelApi for Soal Tryout Test Submit
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
public class MAPIRespSoalTryoutSubmit extends ModelAPIResp.Success {
    public String response_code;
    public String message;
    /**
     * Scores come as strings; parse them before comparing or adding.
     */
    public String right_score;
    public String wrong_score;
    public String result_points;
    public String challenge_status;
}
