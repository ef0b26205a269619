/*
 * Returns a master class id, a message and an attendee list, each entry with an id, a name and a
 * URL.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespGTSAddStudentImpartus extends ModelAPIResp.Success {
    public ArrayList<AttendeeList> attendee_list;
    public String master_class_id;
    public String message;

    public class AttendeeList {
        public String attendee_id;
        public String attendee_name;
        public String attendee_url;

        public AttendeeList() {
        }
    }
}
