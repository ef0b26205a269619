/*
 * Carries a response code, message and per-question answer entries with time taken, answer ids as
 * strings and answers as Object.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalTryoutData extends ModelAPIResp.Success {
    public String response_code;
    public String message;
    public ArrayList<QuestionAnswer> question_answer = null;

    public static class QuestionAnswer {
        public String question_id;
        public String time_taken;
        public ArrayList<String> answer_id = null;
        public ArrayList<Object> answer = null;
    }
}
