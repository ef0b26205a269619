/*
 * Holds a submission with per-question answers and time taken. The caller fills every field, and
 * both list fields stay null until the caller assigns them.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * No constructor exists, so action, apikey and checksum all start null.
 */
public class MAPIReqSoalSemesterPostData {
    public String action;
    public String apikey;
    public String checksum;
    public String service;
    public String service_id;
    public String setID;
    public ArrayList<String> timeTakenPerQuestion = null;
    public String timeDuration;
    public String timeTaken;
    public String title;
    public String user_id;
    public ArrayList<UserData> userData = null;

    public static class UserData {
        public ArrayList<String> answerIds = null;
        public String questionid;
        public String questionmarks;
    }
}
