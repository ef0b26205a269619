/*
 * Adds no fields to ModelAPIResp.Success, so this response carries only what that base type holds.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespGTSUjianSubmit extends ModelAPIResp.Success {
}
