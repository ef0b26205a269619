/*
 * Holds subjects, each with lists of online classes and past live lectures, and each online class
 * lists its session details. The lists start as null until filled.
 */
package id.mivinex.learningapp.modelapi;

import java.util.List;

public class MAPIRespGTSLiveSeassonList extends ModelAPIResp.Success {
    public List<Subject> subjects = null;


    public class Subject {
        public String subject_id;
        public String subject_name;
        public String color;
        public List<OnlineClass> online_classes = null;
        public List<PastLiveLecture> past_live_lectures = null;

        public class OnlineClass {
            public List<SessionDetail> session_detail;


            /**
             * SessionDetail and PastLiveLecture declare no fields, so entries in those lists carry
             * no readable values.
             */
            public class SessionDetail {
            }
        }

        public class PastLiveLecture {
        }
    }
}
