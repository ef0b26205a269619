/*
 * Models an essay test response: paper, service and timing fields, plus a Data list. Each Data
 * item pairs its question details with a slot for the learner's written answer.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespEssay extends ModelAPIResp.Success {
    /**
     * Services and services below are two separate fields with different keys, since names are
     * case-sensitive.
     */
    public String Services;
    public String chapters;
    public String containerId;
    public ArrayList<Data> data;
    public String instruction;
    public String jeeDetailId;
    public String jeePaperId;
    public String maxMarks;
    public Paperid paperId;
    public String serviceId;
    public String serviceType;
    public String services;
    public Testtype testType;
    public int timeDuration;
    public String title;
    public int totalques;
    public String usersession;
    public String user;

    public static class Data {
        public Questiondata questionData;
        /**
         * Each Data starts with an answer slot whose useranswer is "", so an unanswered item reads
         * as empty text rather than null.
         */
        public UserAnswerData useranswerdata = new UserAnswerData();

        public static class Questiondata {
            public String chapterName;
            public String containerId;
            public String explanatation;
            public String parentQuestion;
            public String parentQuestionId;
            public String qStatus;
            public String question;
            public String questionId;
            public String questionMarks;
            public String questionType;
            public String question_average_time;
            public String sectionName;
        }

        public static class UserAnswerData {
            public String useranswer = "";
        }
    }

    public static class Testtype {
    }

    public static class Paperid {
    }
}
