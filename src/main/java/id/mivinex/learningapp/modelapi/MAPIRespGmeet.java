/*
 * Holds one scheduled meeting in data: mentor and section details, title, start and end dates,
 * duration, school and language ids, the gmeet_link, and creation and update times.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespGmeet extends ModelAPIResp.Success {


    public Data data;

    public class Data {

        public Integer id;
        public Integer mentor_id;
        public String mentor_name;
        public String mentor_email;
        public Integer section_id;
        public String section_name;
        public Integer board;
        public String schedule_title;
        public String start_date;
        public String end_date;
        public Integer duration;
        public Integer school_id;
        public Integer subjectContainerId;
        public Integer language_id;
        public String requestor;
        public String gmeet_link;
        public Integer kp_schedule_id;
        public String message;
        public String conferenceId;
        /**
         * published, recorded_status and recorded_available_time are typed Object, so check their
         * runtime type before use.
         */
        public Object published;
        public String time_create;
        public String time_update;
        public Object recorded_status;
        public Object recorded_available_time;
    }
}
