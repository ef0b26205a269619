/*
 * Holds a list of cities, each with an id, a city_name and a String flag named targetable. The
 * data list starts as null until filled.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespGetCity extends ModelAPIResp.Success {

    public ArrayList<Data> data = null;

    public class Data {

        public String id;
        public String city_name;
        public String targetable;
    }
}
