/*
 * Extends ModelAPIResp.Success with two popup URL strings and a message.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespPopupCampign extends ModelAPIResp.Success {

	public String url_popup;
	public String url_popup_mobile;
	public String message;


}
