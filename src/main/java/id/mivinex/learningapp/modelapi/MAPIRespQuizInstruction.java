/*
 * Holds instructions as a String-to-String map that starts empty and is non-null unless
 * reassigned.
 */
package id.mivinex.learningapp.modelapi;

import java.util.HashMap;

public class MAPIRespQuizInstruction extends ModelAPIResp.Success {

	public HashMap<String,String> instructions = new HashMap<String,String>();


}
