/*
 * Holds a quiz: header values such as title, instructions, duration and per-question timer, then
 * one Data entry per question bundling its question, options and right answers. It extends no base
 * class, and every numeric-looking value stays a String.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalQuizQuestionList {

    public String response_code;
    public String message;
    public String title;
    public String services;
    public String instructions;
    public String testType;
    public String type;
    public String level;
    public String friend_score;
    /**
     * timeDuration and per_question_timer are text, so any countdown must parse them first.
     */
    public String timeDuration;
    public String per_question_timer;
    public String setID;
    public ArrayList<Data> data = null;

    public static class Data {
        public QuestionData questiondata;
        public OptionData optiondata;
        public RightAnswerData rightanswerdata;

        public static class QuestionData {

            /**
             * The three booleans are the only non-String values in the question data.
             */
            public boolean skillAndApplication;
            public boolean knowledgeAndUnderstanding;
            public boolean explanatation_type;
            public String questionallowtime;
            public String questiontype;
            /**
             * Marks, allowed time and difficulty values are all String.
             */
            public String questionmarks;
            public String questionid;
            public String explanatation;
            public String question;
            public String ques_difficulty;
            public String difficulty_category;
            public String adaptive_difficulty_category;
            public String question_average_time;
            public String service_name;

        }

        public static class OptionData {
            public ArrayList<Option> options = null;

            public static class Option {
                public String optionid;
                public String optiontext;
                public String anstype;

            }
        }

        /**
         * Right answers carry their own order value and are kept apart from the options list.
         */
        public static class RightAnswerData {
            public ArrayList<RightAnswer> rightanswer = null;

            public static class RightAnswer {
                public String answerid;
                public String answer;
                public String order;

            }
        }
    }
}
