/*
 * Holds packages as a String-to-String map, with keys and values left as text.
 */
package id.mivinex.learningapp.modelapi;

import java.util.HashMap;

@SuppressWarnings("unused")
public class MAPIRespPackageGroup extends ModelAPIResp.Success {
    public HashMap<String, String> packages;
}
