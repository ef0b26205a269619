/*
 * Holds cc_bins as a string-to-string map, looked up by exact key.
 */
package id.mivinex.learningapp.modelapi;

import java.util.HashMap;

public class MAPIRespCreditCardBINS extends ModelAPIResp.Success {
    public HashMap<String, String> cc_bins;
}
