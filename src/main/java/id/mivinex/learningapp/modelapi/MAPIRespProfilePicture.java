/*
 * Extends ModelAPIResp.Success with avtar_id and url strings.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespProfilePicture extends ModelAPIResp.Success{

	public String avtar_id;
	public String url;
	
}
