/*
 * Holds a list of entries, each with an id, a state_id and a state_name. The data list starts as
 * null until filled.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespGetProv extends ModelAPIResp.Success {

    public ArrayList<Data> data = null;

    public class Data {
        public String id;
        public String state_id;
        public String state_name;
    }
}
