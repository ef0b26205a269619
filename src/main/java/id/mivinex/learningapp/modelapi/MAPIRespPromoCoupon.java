/*
 * Extends ModelAPIResp.Success with a single html String field.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespPromoCoupon extends ModelAPIResp.Success {

	public String html;


}
