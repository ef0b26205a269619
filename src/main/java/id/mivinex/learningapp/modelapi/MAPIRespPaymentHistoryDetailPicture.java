/*
 * Adds id, category, code, vendor, ordering, description, picture and guide fields to
 * ModelAPIResp.Success; the boxed Integer fields stay null when unset instead of reading 0.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespPaymentHistoryDetailPicture extends ModelAPIResp.Success {

	public Integer 	id;
	public Integer 	id_category;
	public String  	category_code;
	public String  	code;
	public String  	vendor;
	public Integer 	is_active;
	public Integer 	idx;
	public String  	description;
	public String  	picture;
	public String  	user_guide;
	
}
