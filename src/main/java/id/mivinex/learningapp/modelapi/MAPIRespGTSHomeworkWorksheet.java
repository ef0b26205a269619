/*
 * Holds a service_id and service_name together with the subjects listed under it. Each subject has
 * rack fields, a color code, and the String flags is_custom_rack and isNew.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespGTSHomeworkWorksheet extends ModelAPIResp.Success {
    public ArrayList<Subject> subjects;
    public String service_id;
    public String service_name;


    public class Subject {
        public String rack_id;
        public String rack_name;
        public String color_code;
        public String rack_type_id;
        public String is_custom_rack;
        public String rack_icon;
        public String isNew;
    }
}
