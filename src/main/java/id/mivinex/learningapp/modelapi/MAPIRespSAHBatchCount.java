/*
 * Holds ids and total_bathc_count as Strings, with response_code as an int defaulting to 0.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespSAHBatchCount extends ModelAPIResp.Success {
    public int response_code;
    public String  class_id;
    public String  user_id;
    public String  board_id;

    public String message;
    public String  total_bathc_count;
}
