/*
 * Holds the next pack, next class and expiry date of a grade shift, all as strings.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespShiftGrade extends ModelAPIResp.Success {
    public String nextpack;
    public String nextclass;
    public String expdate;
}
