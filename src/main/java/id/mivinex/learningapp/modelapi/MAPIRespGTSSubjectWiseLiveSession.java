/*
 * Holds an Integer status and a list of subjects. Each subject has untyped lists of online classes
 * and past live lectures, and all of these lists start as null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.List;

public class MAPIRespGTSSubjectWiseLiveSession extends ModelAPIResp.Success {


    public Integer status;
    public List<Subject> subjects = null;

    public class Subject {
        public String subject_id;
        public String subject_name;
        public String color;
        public List<Object> online_classes = null;
        public List<Object> past_live_lectures = null;

    }
}
