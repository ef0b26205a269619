/*
 * Holds the subscription list response: test services, live lectures, quizzes and tryouts as four
 * lists, plus a response code and message. Each list starts null and stays null until something
 * fills it. Quiz and Tryout have identical fields but are separate types. TestService matches them
 * except that its key field is service_enablekey rather than enable_key.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * <p>Description : ModelApi for Subscription List
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
@SuppressWarnings({"unused", "modelApiHandler()"})
public class MAPIRespSubscriptionListV2 extends ModelAPIResp.Success {

    /**
     * array : test_services
     * array : liveLectures
     * array : quiz
     * array : tryout
     * string : response_code
     * string : message
     */
    public ArrayList<TestService> test_services = null;
    public ArrayList<LiveLecture> liveLectures = null;
    public ArrayList<Quiz> quiz = null;
    public ArrayList<Tryout> tryout = null;
    public String response_code;
    public String message;

    public static class TestService {
        public String service_id;
        public String service_name;
        public String service_icon;
        public String service_enablekey;
    }

    public static class LiveLecture {
        public String faculty_name;
        public String alarm_status;
        public String video_url;
        public String duration;
        /**
         * Each session detail names its subject by sub_id and sub_name, alongside the session id,
         * type and title.
         */
        public ArrayList<SessionDetail> session_deatils = null;

        public static class SessionDetail {
            public String sub_id;
            public String session_type;
            public String title;
            public String session_id;
            public String sub_name;

        }
    }

    public static class Quiz {
        public String service_id;
        public String service_name;
        public String service_icon;
        public String enable_key;

    }

    public static class Tryout {
        public String service_id;
        public String service_name;
        public String service_icon;
        public String enable_key;
    }
}
