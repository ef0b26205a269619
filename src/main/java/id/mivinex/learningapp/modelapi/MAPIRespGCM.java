/*
 * Adds no fields, so it carries only what ModelAPIResp.Success declares.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespGCM extends ModelAPIResp.Success {
}
