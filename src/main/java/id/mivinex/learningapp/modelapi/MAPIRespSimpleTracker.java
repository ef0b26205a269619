/*
 * Unlike most sibling replies it extends ModelAPIResp.SuccessV2, and it carries one string, data.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespSimpleTracker extends ModelAPIResp.SuccessV2 {
    public String data;
}
