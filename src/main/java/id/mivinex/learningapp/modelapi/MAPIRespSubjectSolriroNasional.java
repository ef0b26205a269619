package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSubjectSolriroNasional extends ModelAPIResp.Success {
    /**
     * string : message
     * array : subjects
     */

    public String message;

    public ArrayList<Subject> subjects;

    /**
     * Non-static inner class, so an instance needs an enclosing MAPIRespSubjectSolriroNasional.
     */
    public class Subject {
        /**
         * string : subject_id
         * string : subject_name
         * string : subject_icon
         * string : color_code
         */
        public String subject_id;
        public String subject_name;
        public String subject_icon;
        public String color_code;
    }


}
